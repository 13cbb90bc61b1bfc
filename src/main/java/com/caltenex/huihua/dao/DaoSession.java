/*
 * Builds one greenDAO session: it copies each DAO's config from the master's map, gives each copy
 * an identity scope of the requested type, creates one DAO per entity on top of this session, and
 * registers each DAO under its entity class. The base session's generic entity methods find a DAO
 * through that registration, while the getters hand out the same DAO instances for the session's
 * life. clear empties the per-DAO caches without touching the database. All DAOs share the single
 * database given to the constructor.
 */
package com.caltenex.huihua.dao;

import android.database.sqlite.SQLiteDatabase;

import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.Address;
import com.caltenex.huihua.entity.Ca;
import com.caltenex.huihua.entity.Company;
import com.caltenex.huihua.entity.CompanyContact;
import com.caltenex.huihua.entity.Da;
import com.caltenex.huihua.entity.DownloadInfo;
import com.caltenex.huihua.entity.Invited;
import com.caltenex.huihua.entity.OftenApp;
import com.caltenex.huihua.entity.Profit;
import com.caltenex.huihua.entity.Reward;
import com.caltenex.huihua.entity.RightReward;
import com.caltenex.huihua.entity.RightRewardBatch;
import com.caltenex.huihua.entity.Task;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.entity.UserSetting;
import com.caltenex.huihua.entity.UserSettingWallpaperRelation;
import com.caltenex.huihua.entity.Wallpaper;
import com.caltenex.huihua.entity.WeekStat;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each owns the identity scope that clear()
     * empties, so sessions do not share cached entities.
     */
    private final DaoConfig userSettingDaoConfig;
    private final DaoConfig wallpaperDaoConfig;
    private final DaoConfig userSettingWallpaperRelationDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig adDaoConfig;
    private final DaoConfig daDaoConfig;
    private final DaoConfig caDaoConfig;
    private final DaoConfig rewardDaoConfig;
    private final DaoConfig profitDaoConfig;
    private final DaoConfig weekStatDaoConfig;
    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig oftenAppDaoConfig;
    private final DaoConfig invitedDaoConfig;
    private final DaoConfig rightRewardDaoConfig;
    private final DaoConfig rightRewardBatchDaoConfig;
    private final DaoConfig addressDaoConfig;
    private final DaoConfig companyDaoConfig;
    private final DaoConfig companyContactDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and returned unchanged by the getters
     * below.
     */
    private final UserSettingDao userSettingDao;
    private final WallpaperDao wallpaperDao;
    private final UserSettingWallpaperRelationDao userSettingWallpaperRelationDao;
    private final UserDao userDao;
    private final TaskDao taskDao;
    private final AdDao adDao;
    private final DaDao daDao;
    private final CaDao caDao;
    private final RewardDao rewardDao;
    private final ProfitDao profitDao;
    private final WeekStatDao weekStatDao;
    private final DownloadInfoDao downloadInfoDao;
    private final OftenAppDao oftenAppDao;
    private final InvitedDao invitedDao;
    private final RightRewardDao rightRewardDao;
    private final RightRewardBatchDao rightRewardBatchDao;
    private final AddressDao addressDao;
    private final CompanyDao companyDao;
    private final CompanyContactDao companyContactDao;

    /**
     * Must receive a map holding an entry for every DAO class below, as DaoMaster's constructor
     * provides; type decides whether this session caches loaded entities.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so initIdentityScope does not alter the
        // master's shared config or other sessions; if the class was never registered, get returns
        // null and the clone call throws NullPointerException.
        userSettingDaoConfig = daoConfigMap.get(UserSettingDao.class).clone();
        // Set before the DAO is built, so the DAO picks up the scope chosen for this session.
        userSettingDaoConfig.initIdentityScope(type);

        wallpaperDaoConfig = daoConfigMap.get(WallpaperDao.class).clone();
        wallpaperDaoConfig.initIdentityScope(type);

        userSettingWallpaperRelationDaoConfig = daoConfigMap.get(UserSettingWallpaperRelationDao.class).clone();
        userSettingWallpaperRelationDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        adDaoConfig = daoConfigMap.get(AdDao.class).clone();
        adDaoConfig.initIdentityScope(type);

        daDaoConfig = daoConfigMap.get(DaDao.class).clone();
        daDaoConfig.initIdentityScope(type);

        caDaoConfig = daoConfigMap.get(CaDao.class).clone();
        caDaoConfig.initIdentityScope(type);

        rewardDaoConfig = daoConfigMap.get(RewardDao.class).clone();
        rewardDaoConfig.initIdentityScope(type);

        profitDaoConfig = daoConfigMap.get(ProfitDao.class).clone();
        profitDaoConfig.initIdentityScope(type);

        weekStatDaoConfig = daoConfigMap.get(WeekStatDao.class).clone();
        weekStatDaoConfig.initIdentityScope(type);

        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        oftenAppDaoConfig = daoConfigMap.get(OftenAppDao.class).clone();
        oftenAppDaoConfig.initIdentityScope(type);

        invitedDaoConfig = daoConfigMap.get(InvitedDao.class).clone();
        invitedDaoConfig.initIdentityScope(type);

        rightRewardDaoConfig = daoConfigMap.get(RightRewardDao.class).clone();
        rightRewardDaoConfig.initIdentityScope(type);

        rightRewardBatchDaoConfig = daoConfigMap.get(RightRewardBatchDao.class).clone();
        rightRewardBatchDaoConfig.initIdentityScope(type);

        addressDaoConfig = daoConfigMap.get(AddressDao.class).clone();
        addressDaoConfig.initIdentityScope(type);

        companyDaoConfig = daoConfigMap.get(CompanyDao.class).clone();
        companyDaoConfig.initIdentityScope(type);

        companyContactDaoConfig = daoConfigMap.get(CompanyContactDao.class).clone();
        companyContactDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is prepared; each gets its own config and this
        // session as owner.
        userSettingDao = new UserSettingDao(userSettingDaoConfig, this);
        wallpaperDao = new WallpaperDao(wallpaperDaoConfig, this);
        userSettingWallpaperRelationDao = new UserSettingWallpaperRelationDao(userSettingWallpaperRelationDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        adDao = new AdDao(adDaoConfig, this);
        daDao = new DaDao(daDaoConfig, this);
        caDao = new CaDao(caDaoConfig, this);
        rewardDao = new RewardDao(rewardDaoConfig, this);
        profitDao = new ProfitDao(profitDaoConfig, this);
        weekStatDao = new WeekStatDao(weekStatDaoConfig, this);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        oftenAppDao = new OftenAppDao(oftenAppDaoConfig, this);
        invitedDao = new InvitedDao(invitedDaoConfig, this);
        rightRewardDao = new RightRewardDao(rightRewardDaoConfig, this);
        rightRewardBatchDao = new RightRewardBatchDao(rightRewardBatchDaoConfig, this);
        addressDao = new AddressDao(addressDaoConfig, this);
        companyDao = new CompanyDao(companyDaoConfig, this);
        companyContactDao = new CompanyContactDao(companyContactDaoConfig, this);

        // Maps entity class to DAO so that generic session calls such as insert or load, given an
        // entity or its class, reach the right DAO; an entity left out here is usable only through
        // its getter.
        registerDao(UserSetting.class, userSettingDao);
        registerDao(Wallpaper.class, wallpaperDao);
        registerDao(UserSettingWallpaperRelation.class, userSettingWallpaperRelationDao);
        registerDao(User.class, userDao);
        registerDao(Task.class, taskDao);
        registerDao(Ad.class, adDao);
        registerDao(Da.class, daDao);
        registerDao(Ca.class, caDao);
        registerDao(Reward.class, rewardDao);
        registerDao(Profit.class, profitDao);
        registerDao(WeekStat.class, weekStatDao);
        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(OftenApp.class, oftenAppDao);
        registerDao(Invited.class, invitedDao);
        registerDao(RightReward.class, rightRewardDao);
        registerDao(RightRewardBatch.class, rightRewardBatchDao);
        registerDao(Address.class, addressDao);
        registerDao(Company.class, companyDao);
        registerDao(CompanyContact.class, companyContactDao);
    }
    
    /**
     * Empties every cached entity so later loads reread rows; cached objects otherwise keep their
     * old field values after rows change outside these DAOs.
     */
    public void clear() {
        userSettingDaoConfig.getIdentityScope().clear();
        wallpaperDaoConfig.getIdentityScope().clear();
        userSettingWallpaperRelationDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        taskDaoConfig.getIdentityScope().clear();
        adDaoConfig.getIdentityScope().clear();
        daDaoConfig.getIdentityScope().clear();
        caDaoConfig.getIdentityScope().clear();
        rewardDaoConfig.getIdentityScope().clear();
        profitDaoConfig.getIdentityScope().clear();
        weekStatDaoConfig.getIdentityScope().clear();
        downloadInfoDaoConfig.getIdentityScope().clear();
        oftenAppDaoConfig.getIdentityScope().clear();
        invitedDaoConfig.getIdentityScope().clear();
        rightRewardDaoConfig.getIdentityScope().clear();
        rightRewardBatchDaoConfig.getIdentityScope().clear();
        addressDaoConfig.getIdentityScope().clear();
        companyDaoConfig.getIdentityScope().clear();
        companyContactDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so repeated calls give the same
     * instance bound to this session.
     */
    public UserSettingDao getUserSettingDao() {
        return userSettingDao;
    }

    public WallpaperDao getWallpaperDao() {
        return wallpaperDao;
    }

    public UserSettingWallpaperRelationDao getUserSettingWallpaperRelationDao() {
        return userSettingWallpaperRelationDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public AdDao getAdDao() {
        return adDao;
    }

    public DaDao getDaDao() {
        return daDao;
    }

    public CaDao getCaDao() {
        return caDao;
    }

    public RewardDao getRewardDao() {
        return rewardDao;
    }

    public ProfitDao getProfitDao() {
        return profitDao;
    }

    public WeekStatDao getWeekStatDao() {
        return weekStatDao;
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public OftenAppDao getOftenAppDao() {
        return oftenAppDao;
    }

    public InvitedDao getInvitedDao() {
        return invitedDao;
    }

    public RightRewardDao getRightRewardDao() {
        return rightRewardDao;
    }

    public RightRewardBatchDao getRightRewardBatchDao() {
        return rightRewardBatchDao;
    }

    public AddressDao getAddressDao() {
        return addressDao;
    }

    public CompanyDao getCompanyDao() {
        return companyDao;
    }

    /**
     * Last of the nineteen getters; a new entity needs a field, config clone, DAO, registration,
     * clear entry and getter here.
     */
    public CompanyContactDao getCompanyContactDao() {
        return companyContactDao;
    }
}
