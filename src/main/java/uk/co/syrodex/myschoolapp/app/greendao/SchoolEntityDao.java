/*
 * Maps rows of the school table (columns id and name) to SchoolEntity objects and back for
 * greenDAO. The Properties indexes, the bind positions and the cursor offsets all follow the same
 * order: id first, then name. Changing a column means changing all three places together.
 */
package uk.co.syrodex.myschoolapp.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;

/**
 * DAO for table "school", in the form greenDAO 3.3 generates (no createTable: DatabaseHelper
 * creates the table).
 */
public class SchoolEntityDao extends AbstractDao<SchoolEntity, Long> {

    public static final String TABLENAME = "school";

    /**
     * Properties of entity SchoolEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java field is schoolId, but the database column is "id". It sits at index 0 and is
         * the primary key.
         */
        public final static Property SchoolId = new Property(0, long.class, "schoolId", true, "id");
        /**
         * The Java field is schoolName, but the database column is "name". It sits at index 1 and
         * is not a key.
         */
        public final static Property SchoolName = new Property(1, String.class, "schoolName", false, "name");
    }

    public SchoolEntityDao(DaoConfig config) {
        super(config);
    }

    public SchoolEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SchoolEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSchoolId());
        // The name is bound without a null check, so it is expected to be non-null, as
        // SchoolEntity's @NotNull marks it.
        stmt.bindString(2, entity.getSchoolName());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SchoolEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSchoolId());
        stmt.bindString(2, entity.getSchoolName());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public SchoolEntity readEntity(Cursor cursor, int offset) {
        // offset + 0 is the id and offset + 1 is the name, matching the Properties indexes.
        SchoolEntity entity = new SchoolEntity( //
            cursor.getLong(offset + 0), // schoolId
            cursor.getString(offset + 1) // schoolName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SchoolEntity entity, int offset) {
        // Overwrites both fields of an existing object instead of making a new one.
        entity.setSchoolId(cursor.getLong(offset + 0));
        entity.setSchoolName(cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(SchoolEntity entity, long rowId) {
        // After an insert, the row id SQLite assigned becomes schoolId and is returned as the key.
        entity.setSchoolId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SchoolEntity entity) {
        if (entity != null) {
            return entity.getSchoolId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SchoolEntity entity) {
        // schoolId is a primitive long with no null state, so whether an entity is already stored
        // cannot be told from it, and the call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
