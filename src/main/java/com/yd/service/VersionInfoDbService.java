/*
 * Stores and reads VersionInfo rows through the VersionInfoDao from the application's DaoSession,
 * with two extra helpers keyed by the Type column. getInstance sets up the session and the DAO, so
 * the object must be created through it. queryVersionNo and updateVersionInfoByType run the same
 * Type query and act only on the first match. Both therefore expect at least one row to exist for
 * the given type.
 */
package com.yd.service;

import android.content.Context;
import android.util.Log;

import com.yd.application.MyApplication;
import com.yd.dao.DaoSession;
import com.yd.dao.VersionInfo;
import com.yd.dao.VersionInfoDao;

import java.util.List;

public class VersionInfoDbService {
	
	

	private static Context appContext;
	private DaoSession mDaoSession;

	private VersionInfoDao versionInfoDao;

	/**
	 * 获取数据库操作对象
	 * 
	 * @return
	 */
	public static VersionInfoDbService getInstance(Context context) {
		// A new wrapper on every call; appContext is only filled the first time.
		VersionInfoDbService versionInfoDbService = new VersionInfoDbService();
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
		versionInfoDbService.mDaoSession = MyApplication.getDaoSession(context);
		versionInfoDbService.versionInfoDao = versionInfoDbService.mDaoSession.getVersionInfoDao();
		return versionInfoDbService;
	}

	/**
	 * 根据id获取版本信息
	 * @param userId 版本信息id
	 * @return
	 */
	public VersionInfo loadVersionInfoList(long userId) {
		// Returns null when no row has this key.
		return versionInfoDao.load(userId);
	}
	
	/**
	 * 获取所有数据
	 * @return
	 */
	public List<VersionInfo> loadAllVersionInfoList() {
		return versionInfoDao.loadAll();
	}

	/**
	 * 根据raw条件返回搜索结果
	 * @param raw
	 * @param values
	 * @return
	 */
	public List<VersionInfo> queryVersionInfoList(String raw, String... values) {
		// greenDAO prefixes raw with its SELECT of all VersionInfo columns; each ? is bound in
		// order from values.
		return versionInfoDao.queryRaw(raw, values);
	}
	
	/**
	 * 保存版本信息
	 * @param info
	 * @return
	 */
	public long saveVersionInfoList(VersionInfo info) {
		return versionInfoDao.insertOrReplace(info);
	}
	
	/**
	 * 批量保存版本信息
	 * @param list
	 */
	public void saveMVersionInfoLists(final List<VersionInfo> list) {
		if(list != null && !list.isEmpty()){
			// One transaction for the whole list, so a failed insert keeps none of them; a null or
			// empty list is skipped.
			versionInfoDao.getSession().runInTx(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						VersionInfo versioninfo = list.get(i);
						versionInfoDao.insertOrReplace(versioninfo);
					}
				}
			});
		}
	}
	
	/**
	 * 删除所有数据
	 */
	public void deleteAllSVersionInfoList(){
		versionInfoDao.deleteAll();
	}
	
	/**
	 * 根据id删除版本信息
	 * @param image_id
	 */
	public void deleteVersionInfoList(long image_id){
		versionInfoDao.deleteByKey(image_id);
	}
	
	/**
	 * 根据实体类删除版本信息
	 * @param versioninfo
	 */
	public void deleteVersionInfoList(VersionInfo versioninfo){
		versionInfoDao.delete(versioninfo);
	}
	
	
	/**
	 * 根据类型查询版本号
	 * @param type
	 * @return
	 */
	public String queryVersionNo(String type){
		List<VersionInfo> list = versionInfoDao.queryBuilder().where(VersionInfoDao.Properties.Type.eq(type)).list();
		// An empty result makes get(0) throw IndexOutOfBoundsException; when several rows share
		// the type, only the first one returned is used.
		VersionInfo info = list.get(0);
		Log.d("ver", "ver:"+info.getVersionno());
		return info.getVersionno();
	}
	
	/**
	 * 根据类型查询修改版本号
	 * @param type
	 * @param versionNo
	 */
	public void updateVersionInfoByType(String type,String versionNo){
		List<VersionInfo> list = versionInfoDao.queryBuilder().where(VersionInfoDao.Properties.Type.eq(type)).list();
		VersionInfo info = list.get(0);
		// Changes the fetched entity in memory; insertOrReplace then writes it back under its
		// existing key, so that row is updated instead of a new one being added.
		info.setVersionno(versionNo);
		versionInfoDao.insertOrReplace(info);
	}
	
	
}
