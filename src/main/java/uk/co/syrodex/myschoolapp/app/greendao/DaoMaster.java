package uk.co.syrodex.myschoolapp.app.greendao;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 7), in the form greenDAO 3.3 generates. It creates no tables:
 * DatabaseHelper owns the "myschool" file and its schema.
 */
public class DaoMaster extends AbstractDaoMaster {
    // The version of the "myschool" file the tables come from (DatabaseHelper).
    public static final int SCHEMA_VERSION = 7;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up each DAO's config by class, so any DAO it builds must be registered
        // here first.
        registerDaoClass(SchoolEntityDao.class);
        registerDaoClass(ReadMessageDao.class);
    }

    /**
     * Session scope: loading the same row twice in one session returns the same object until
     * clear().
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
