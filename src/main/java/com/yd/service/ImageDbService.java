/*
 * Wraps the greenDAO ImageDao with load, query, save and delete calls for Image rows. getInstance
 * pulls the DAO out of the session that MyApplication.getDaoSession returns, and every other
 * method forwards to that DAO. A wrapper made with new instead of getInstance has a null DAO, so
 * every call on it throws NullPointerException. Single and batch saves both use insertOrReplace,
 * so a row whose key already exists is overwritten rather than duplicated.
 */
package com.yd.service;

import android.content.Context;

import com.yd.application.MyApplication;
import com.yd.dao.DaoSession;
import com.yd.dao.Image;
import com.yd.dao.ImageDao;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class ImageDbService {
	
	

	private static Context appContext;
	private DaoSession mDaoSession;

	private ImageDao imageDao;

	/**
	 * 获取数据库操作对象
	 * 
	 * @return
	 */
	public static ImageDbService getInstance(Context context) {
		// Each call builds a fresh wrapper rather than a cached one; appContext is only set on the
		// first call.
		ImageDbService imageDbService = new ImageDbService();
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
		imageDbService.mDaoSession = MyApplication.getDaoSession(context);
		imageDbService.imageDao = imageDbService.mDaoSession.getImageDao();
		return imageDbService;
	}

	/**
	 * 根据id获取图片信息
	 * @param userId 图片id
	 * @return
	 */
	public Image loadImageList(long userId) {
		// greenDAO returns null when no row has this key.
		return imageDao.load(userId);
	}
	
	/**
	 * 获取模块类型为AD的图片信息（参数未使用）
	 * @param moduletype 模块类型
	 * @return
	 */
	public List<Image> queryImage(String moduletype){
		Query<Image> query = imageDao.queryBuilder().where(
				ImageDao.Properties.ModuleType.eq("AD")
		).build();
		
		return query.list();
	}
	
	/**
	 * 获取所有数据
	 * @return
	 */
	public List<Image> loadAllImageList() {
		return imageDao.loadAll();
	}

	/**
	 * 根据raw条件返回搜索结果
	 * @param raw
	 * @param values
	 * @return
	 */
	public List<Image> queryImageList(String raw, String... values) {
		// greenDAO puts raw after its own SELECT of all Image columns, and each ? placeholder
		// binds, in order, to the next entry of values.
		return imageDao.queryRaw(raw, values);
	}
	
	/**
	 * 保存图片信息
	 * @param image
	 * @return
	 */
	public long saveImageList(Image image) {
		return imageDao.insertOrReplace(image);
	}
	
	/**
	 * 批量保存图片信息
	 * @param list
	 */
	public void saveMImageLists(final List<Image> list) {
		if(list != null && !list.isEmpty()){
			// runInTx puts every insert in one transaction, so if one insert fails none of the
			// rows are kept; a null or empty list skips the database entirely.
			imageDao.getSession().runInTx(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						Image image = list.get(i);
						imageDao.insertOrReplace(image);
					}
				}
			});
		}
	}
	
	/**
	 * 删除所有数据
	 */
	public void deleteAllSImageList(){
		imageDao.deleteAll();
	}
	
	/**
	 * 根据id删除图片信息
	 * @param image_id
	 */
	public void deleteImageList(long image_id){
		imageDao.deleteByKey(image_id);
	}
	
	/**
	 * 根据实体类删除图片信息
	 * @param image
	 */
	public void deleteImageList(Image image){
		imageDao.delete(image);
	}
	
	
	
	
}
