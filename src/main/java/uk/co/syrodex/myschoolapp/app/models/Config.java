/*
 * Describes one named setting row for the uitoolkit2 database layer, holding either a string or a
 * long value depending on which constructor built it.
 */
package uk.co.syrodex.myschoolapp.app.models;

import com.tordaren.uitoolkit2.db.DbField;
import com.tordaren.uitoolkit2.db.DbTable;

@DbTable(name = "Config")
public class Config {

    @DbField(isPrimaryKey = true, name = "_id")
    public int _id = -1;

    @DbField(name = "value_name")
    public String value_name;
    public String value_str;
    public Long value_int;
    public Integer value_id;
    public Long createDate;

    public Config(){}

    public Config(String name, String value) {
        this.value_name = name;
        this.value_str = value;
    }

    public Config(String name, int value) {
        this.value_name = name;
        this.value_int = (long) value;
    }

    public Config(String name, long value) {
        this.value_name = name;
        this.value_int = value;
    }

    public String getValueS() {
        return value_str;
    }

    public Integer getValueI() {
        // Narrows the stored long to int, keeping the low 32 bits (4294967297L gives 1); throws
        // NullPointerException when value_int is null, as after the String constructor.
        return (int) value_int.longValue();
    }

    public Long getValueL() {
        return value_int;
    }
}
