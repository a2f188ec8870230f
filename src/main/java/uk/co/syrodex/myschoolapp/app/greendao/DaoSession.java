/*
 * Builds per-session greenDAO objects for SchoolEntity and ReadMessage from the configs that
 * DaoMaster registered. Each shared config is cloned and given its own identity scope of the
 * requested type. It is then wrapped in a DAO and registered against its entity class, so the base
 * session's generic entity methods can find it. clear() empties both identity caches.
 */
package uk.co.syrodex.myschoolapp.app.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import uk.co.syrodex.myschoolapp.app.messages.ReadMessage;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;

/**
 * Session over the greenDAO DAOs of the "myschool" file, in the form greenDAO 3.3 generates.
 * DaoConfig here is greenDAO's, not the app's db.DaoConfig.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig schoolEntityDaoConfig;
    private final DaoConfig readMessageDaoConfig;

    private final SchoolEntityDao schoolEntityDao;
    private final ReadMessageDao readMessageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from the master's template and from
        // other sessions. If DaoMaster did not register a DAO class, get returns null and this
        // line throws.
        schoolEntityDaoConfig = daoConfigMap.get(SchoolEntityDao.class).clone();
        schoolEntityDaoConfig.initIdentityScope(type);

        readMessageDaoConfig = daoConfigMap.get(ReadMessageDao.class).clone();
        readMessageDaoConfig.initIdentityScope(type);

        schoolEntityDao = new SchoolEntityDao(schoolEntityDaoConfig, this);
        readMessageDao = new ReadMessageDao(readMessageDaoConfig, this);

        registerDao(SchoolEntity.class, schoolEntityDao);
        registerDao(ReadMessage.class, readMessageDao);
    }

    /**
     * After this, entities are read fresh from the database instead of being returned from the
     * cache.
     */
    public void clear() {
        schoolEntityDaoConfig.clearIdentityScope();
        readMessageDaoConfig.clearIdentityScope();
    }

    public SchoolEntityDao getSchoolEntityDao() {
        return schoolEntityDao;
    }

    public ReadMessageDao getReadMessageDao() {
        return readMessageDao;
    }
}
