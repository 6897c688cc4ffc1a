/*
 * Loads, raw-queries, saves and deletes Province rows through the ProvinceDao taken from the
 * application's DaoSession. getInstance fills in the session and the DAO, and every other method
 * forwards to that DAO. getInstance is therefore the only way to get a working object. Saves use
 * insertOrReplace, so an existing key is overwritten instead of producing a second row.
 */
package com.yd.service;

import android.content.Context;

import com.yd.application.MyApplication;
import com.yd.dao.DaoSession;
import com.yd.dao.Province;
import com.yd.dao.ProvinceDao;

import java.util.List;

public class ProvinceDbService {
	
	private static Context appContext;
	private DaoSession mDaoSession;

	private ProvinceDao provinceDao;

	/**
	 * 获取数据库操作对象
	 * 
	 * @return
	 */
	public static ProvinceDbService getInstance(Context context) {
		// Each call returns a new wrapper; appContext is only set the first time.
		ProvinceDbService provinceDbService = new ProvinceDbService();
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
		provinceDbService.mDaoSession = MyApplication.getDaoSession(context);
		provinceDbService.provinceDao = provinceDbService.mDaoSession.getProvinceDao();
		return provinceDbService;
	}

	/**
	 * 根据id获取省份信息
	 * @param userId 省份id
	 * @return
	 */
	public Province loadProvince(long userId) {
		// Returns null when no province has this key.
		return provinceDao.load(userId);
	}
	
	/**
	 *  返回所有省份
	 * @return
	 */
	public List<Province> loadAllProvince() {
		return provinceDao.loadAll();
	}

	/**
	 * 保存省份对象
	 * @param basedata
	 * @return
	 */
	public long saveProvince(Province basedata) {
		return provinceDao.insertOrReplace(basedata);
	}
	
	/**
	 * 批量保存省份信息
	 * @param list
	 */
	public void saveProvinceLists(final List<Province> list) {
		if(list != null && !list.isEmpty()){
			// All inserts run in one transaction, so a failure part way keeps none of them; a null
			// or empty list does nothing.
			provinceDao.getSession().runInTx(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						Province province = list.get(i);
						provinceDao.insertOrReplace(province);
					}
				}
			});
		}
	}
	
	/**
	 * 删除所有数据
	 */
	public void deleteAllProvince(){
		provinceDao.deleteAll();
	}
	
	/**
	 * 根据id删除省份信息
	 * @param image_id
	 */
	public void deleteProvince(long image_id){
		provinceDao.deleteByKey(image_id);
	}
	
	/**
	 * 根据实体类删除省份信息
	 * @param province
	 */
	public void deleteProvince(Province province){
		provinceDao.delete(province);
	}

	public List<Province> queryProvince(String where, String... params) {
		// greenDAO appends where to its SELECT of all Province columns, so it holds a clause such
		// as a WHERE with ? placeholders, each bound in order to the next params value.
		return provinceDao.queryRaw(where, params);
	}
	
	
	
	
}
