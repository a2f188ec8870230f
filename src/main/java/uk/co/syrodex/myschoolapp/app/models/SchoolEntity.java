package uk.co.syrodex.myschoolapp.app.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

/**
 * A school the user has joined, kept by greenDAO in the legacy "myschool" table `school`, which
 * DatabaseHelper creates (hence createInDb = false).
 */
@Entity(nameInDb = "school", createInDb = false)
public class SchoolEntity {

    /**
     * The key is a primitive long, so an unsaved entity has id 0, not null.
     */
    @Id
    @Property(nameInDb = "id")
    private long schoolId;

    /**
     * Only the DAO's bind enforces NotNull; the setter and the no-argument constructor leave the
     * name null.
     */
    @NotNull
    @Property(nameInDb = "name")
    private String schoolName;

    public SchoolEntity(long schoolId, @NotNull String schoolName) {
        this.schoolId = schoolId;
        this.schoolName = schoolName;
    }

    public SchoolEntity() {
    }

    public long getSchoolId() {
        return this.schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return this.schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
