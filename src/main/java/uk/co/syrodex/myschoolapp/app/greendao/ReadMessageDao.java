/*
 * Maps rows of the read_message table to ReadMessage objects and back for greenDAO. AbstractDao
 * calls these hooks: bindValues fills insert and update statements, readKey and readEntity turn a
 * cursor row back into a key or an entity, and updateKeyAfterInsert writes the new row id back
 * onto the object. The table has one column, id, which is also the primary key, so a row holds
 * nothing beyond the message id.
 */
package uk.co.syrodex.myschoolapp.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import uk.co.syrodex.myschoolapp.app.messages.ReadMessage;

/**
 * DAO for table "read_message", in the form greenDAO 3.3 generates (no createTable: DatabaseHelper
 * creates the table).
 */
public class ReadMessageDao extends AbstractDao<ReadMessage, Long> {

    public static final String TABLENAME = "read_message";

    /**
     * Properties of entity ReadMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column index 0, primary key, stored under the column name "id". The index must agree
         * with the offset + 0 reads and the bind position 1 below.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
    }

    public ReadMessageDao(DaoConfig config) {
        super(config);
    }

    public ReadMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadMessage entity) {
        stmt.clearBindings();
        // Statement bindings count from 1, so column index 0 is bound at position 1.
        stmt.bindLong(1, entity.getId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadMessage entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which may carry other
        // columns before them.
        return cursor.getLong(offset + 0);
    }

    @Override
    public ReadMessage readEntity(Cursor cursor, int offset) {
        ReadMessage entity = new ReadMessage( //
            cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadMessage entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReadMessage entity, long rowId) {
        // The row id SQLite assigned on insert replaces the entity's id and is returned as its
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReadMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadMessage entity) {
        // The id is a primitive long with no null state, so there is no way to tell a new entity
        // from a stored one, and the question is refused with an exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
