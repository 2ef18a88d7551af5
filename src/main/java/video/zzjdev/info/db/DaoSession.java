/*
 * Builds the DAOs for three entity tables from a shared map of table configurations and registers
 * each one against its entity class, so the base session can route entity operations to the
 * matching DAO. The constructor clones each configuration before giving it an identity scope, then
 * creates the DAOs from those clones. clear empties the in-memory caches without touching stored
 * rows.
 */
package video.zzjdev.info.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import video.zzjdev.info.mvp.model.entity.ClickRecord;
import video.zzjdev.info.mvp.model.entity.ComicsReadHistory;
import video.zzjdev.info.mvp.model.entity.PlayHistory;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig adClickHistoryDaoConfig;
    private final DaoConfig comicsReadHistoryDaoConfig;
    private final DaoConfig playHistoryDaoConfig;

    private final AdClickHistoryDao adClickHistoryDao;
    private final ComicsReadHistoryDao comicsReadHistoryDao;
    private final PlayHistoryDao playHistoryDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session, so sessions built from the
        // same map do not share cached entities. A missing map entry makes get return null and the
        // clone call throw.
        adClickHistoryDaoConfig = daoConfigMap.get(AdClickHistoryDao.class).clone();
        adClickHistoryDaoConfig.initIdentityScope(type);

        comicsReadHistoryDaoConfig = daoConfigMap.get(ComicsReadHistoryDao.class).clone();
        comicsReadHistoryDaoConfig.initIdentityScope(type);

        playHistoryDaoConfig = daoConfigMap.get(PlayHistoryDao.class).clone();
        playHistoryDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its scope, because each DAO takes its
        // identity scope from the config it is given.
        adClickHistoryDao = new AdClickHistoryDao(adClickHistoryDaoConfig, this);
        comicsReadHistoryDao = new ComicsReadHistoryDao(comicsReadHistoryDaoConfig, this);
        playHistoryDao = new PlayHistoryDao(playHistoryDaoConfig, this);

        // Registration is keyed by entity class, and the click-history DAO is the one that stores
        // ClickRecord entities.
        registerDao(ClickRecord.class, adClickHistoryDao);
        registerDao(ComicsReadHistory.class, comicsReadHistoryDao);
        registerDao(PlayHistory.class, playHistoryDao);
    }

    /**
     * Only cached entity instances are dropped, so later loads read rows from the database again.
     */
    public void clear() {
        adClickHistoryDaoConfig.clearIdentityScope();
        comicsReadHistoryDaoConfig.clearIdentityScope();
        playHistoryDaoConfig.clearIdentityScope();
    }

    public AdClickHistoryDao getAdClickHistoryDao() {
        return adClickHistoryDao;
    }

    public ComicsReadHistoryDao getComicsReadHistoryDao() {
        return comicsReadHistoryDao;
    }

    public PlayHistoryDao getPlayHistoryDao() {
        return playHistoryDao;
    }

}
