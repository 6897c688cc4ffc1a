/*
 * Creates one greenDAO session over an open SQLiteDatabase for six entity types and exposes one
 * DAO per type. The constructor copies each type's shared DaoConfig, gives the copy an identity
 * scope of the requested type, builds the DAO on it, and registers the DAO under its entity class
 * so generic session calls find it. clear() empties those six identity scopes without touching the
 * database.
 */
package com.yd.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the configs; each carries this session's identity scope,
     * which clear() empties.
     */
    private final DaoConfig provinceDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig imageDaoConfig;
    private final DaoConfig versionInfoDaoConfig;
    private final DaoConfig communityDaoConfig;

    private final ProvinceDao provinceDao;
    private final CityDao cityDao;
    private final UserDao userDao;
    private final ImageDao imageDao;
    private final VersionInfoDao versionInfoDao;
    private final CommunityDao communityDao;

    /**
     * daoConfigMap must hold an entry for each of the six DAO classes; if one is missing, get
     * returns null and clone throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each DAO works on a clone, so the identity scope set up on the next line belongs to this
        // session's copy.
        provinceDaoConfig = daoConfigMap.get(ProvinceDao.class).clone();
        provinceDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        imageDaoConfig = daoConfigMap.get(ImageDao.class).clone();
        imageDaoConfig.initIdentityScope(type);

        versionInfoDaoConfig = daoConfigMap.get(VersionInfoDao.class).clone();
        versionInfoDaoConfig.initIdentityScope(type);

        communityDaoConfig = daoConfigMap.get(CommunityDao.class).clone();
        communityDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, and each DAO receives
        // this session.
        provinceDao = new ProvinceDao(provinceDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        imageDao = new ImageDao(imageDaoConfig, this);
        versionInfoDao = new VersionInfoDao(versionInfoDaoConfig, this);
        communityDao = new CommunityDao(communityDaoConfig, this);

        // Registration maps each entity class to its DAO, so the session's generic insert, load
        // and delete calls can route to it.
        registerDao(Province.class, provinceDao);
        registerDao(City.class, cityDao);
        registerDao(User.class, userDao);
        registerDao(Image.class, imageDao);
        registerDao(VersionInfo.class, versionInfoDao);
        registerDao(Community.class, communityDao);
    }
    
    /**
     * This drops cached entity objects from all six scopes; rows in the database are unchanged,
     * and later loads read them again.
     */
    public void clear() {
        provinceDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        imageDaoConfig.getIdentityScope().clear();
        versionInfoDaoConfig.getIdentityScope().clear();
        communityDaoConfig.getIdentityScope().clear();
    }

    public ProvinceDao getProvinceDao() {
        return provinceDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ImageDao getImageDao() {
        return imageDao;
    }

    public VersionInfoDao getVersionInfoDao() {
        return versionInfoDao;
    }

    public CommunityDao getCommunityDao() {
        return communityDao;
    }

}
