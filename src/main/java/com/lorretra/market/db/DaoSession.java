/*
 * Gives one session's access to the DownloadTask table through a single DownloadTaskDao. The
 * constructor takes the master's shared per-DAO config, clones it, and gives the clone an identity
 * scope of the requested type. Because of the clone, each session caches entities apart from other
 * sessions.
 */
package com.lorretra.market.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lorretra.xymarket.mobile.database.bean.DownloadTask;

import com.lorretra.market.db.DownloadTaskDao;

// Written by hand as greenDAO 3.3.0's generator writes it for the DownloadTask entity.

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadTaskDaoConfig;

    private final DownloadTaskDao downloadTaskDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from the config map shared by the
        // master and other sessions.
        downloadTaskDaoConfig = daoConfigMap.get(DownloadTaskDao.class).clone();
        downloadTaskDaoConfig.initIdentityScope(type);

        downloadTaskDao = new DownloadTaskDao(downloadTaskDaoConfig, this);

        // Registering the entity class lets the session's generic entity methods find this DAO for
        // DownloadTask objects.
        registerDao(DownloadTask.class, downloadTaskDao);
    }
    
    /**
     * Empties this session's identity scope, so later loads read rows afresh instead of returning
     * cached objects.
     */
    public void clear() {
        downloadTaskDaoConfig.clearIdentityScope();
    }

    public DownloadTaskDao getDownloadTaskDao() {
        return downloadTaskDao;
    }

}
