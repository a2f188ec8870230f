/*
 * Marks a field for column mapping. Runtime retention lets Dao read it by reflection, and isUsed
 * false leaves the field out.
 */
package com.tordaren.uitoolkit2.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbField {
    String name() default "";

    String type() default "";

    boolean isUsed() default true;

    boolean isPrimaryKey() default false;
}
