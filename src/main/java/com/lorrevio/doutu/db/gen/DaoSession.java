/*
 * Builds one database session on the greenDAO base for three entity DAOs. For each DAO it clones
 * the shared DaoConfig out of the map, gives the clone an identity scope of the requested type,
 * wraps it in a DAO bound to this session, and registers that DAO under its entity class. The base
 * session can then route generic calls by entity class, and the getters hand out these same
 * instances for the session's life.
 */
package com.lorrevio.doutu.db.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lorrevio.doutu.base.db.CollectionExp;
import com.lorrevio.doutu.base.db.CollectionExpPackage;
import com.lorrevio.doutu.base.db.DiyExp;

// Written by hand in the form greenDAO's generator produces (no greenDAO Gradle plugin here).

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig collectionExpDaoConfig;
    private final DaoConfig collectionExpPackageDaoConfig;
    private final DaoConfig diyExpDaoConfig;

    private final CollectionExpDao collectionExpDao;
    private final CollectionExpPackageDao collectionExpPackageDao;
    private final DiyExpDao diyExpDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each session sets its identity scope on its own copy rather than on the shared map
        // entry. A map without one of the three DAO classes makes get return null, and the clone
        // call then throws.
        collectionExpDaoConfig = daoConfigMap.get(CollectionExpDao.class).clone();
        collectionExpDaoConfig.initIdentityScope(type);

        collectionExpPackageDaoConfig = daoConfigMap.get(CollectionExpPackageDao.class).clone();
        collectionExpPackageDaoConfig.initIdentityScope(type);

        diyExpDaoConfig = daoConfigMap.get(DiyExpDao.class).clone();
        diyExpDaoConfig.initIdentityScope(type);

        // The DAOs are built only once all three configs are ready. Registering them below lets
        // generic session calls such as insert(entity) find the DAO from the entity's class.
        collectionExpDao = new CollectionExpDao(collectionExpDaoConfig, this);
        collectionExpPackageDao = new CollectionExpPackageDao(collectionExpPackageDaoConfig, this);
        diyExpDao = new DiyExpDao(diyExpDaoConfig, this);

        registerDao(CollectionExp.class, collectionExpDao);
        registerDao(CollectionExpPackage.class, collectionExpPackageDao);
        registerDao(DiyExp.class, diyExpDao);
    }

    public CollectionExpDao getCollectionExpDao() {
        return collectionExpDao;
    }

    public CollectionExpPackageDao getCollectionExpPackageDao() {
        return collectionExpPackageDao;
    }

    public DiyExpDao getDiyExpDao() {
        return diyExpDao;
    }

}
