/*
 * Thin wrapper over the UserDao from the DaoSession that MyApplication supplies; each method
 * forwards to one greenDAO call.
 */
package com.yd.service;

import android.content.Context;

import com.yd.application.MyApplication;
import com.yd.dao.DaoSession;
import com.yd.dao.User;
import com.yd.dao.UserDao;

import java.util.List;

public class UserDbService {

	private static Context appContext;
	private DaoSession mDaoSession;

	private UserDao userDao;

	/**
	 * 获取数据库操作对象
	 * 
	 * @return
	 */
	public static UserDbService getInstance(Context context) {
		// A new wrapper is made on every call. The static appContext is set only by the first
		// caller and kept from then on.
		UserDbService userDbService = new UserDbService();
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
		userDbService.mDaoSession = MyApplication.getDaoSession(context);
		userDbService.userDao = userDbService.mDaoSession.getUserDao();
		return userDbService;
	}

	/**
	 * 根据id获取用户信息（没有时返回null）
	 * @param id 用户id
	 * @return
	 */
	public User loadUser(long id) {
		return userDao.load(id);
	}

	/**
	 * 获取所有用户
	 * @return
	 */
	public List<User> loadAllUser() {
		return userDao.loadAll();
	}

	/**
	 * 保存用户信息（有相同id时替换）
	 * @param user
	 * @return
	 */
	public long saveUser(User user) {
		// Returns the row id of the inserted or replaced row.
		return userDao.insertOrReplace(user);
	}

	/**
	 * 删除所有用户
	 */
	public void deleteAllUser() {
		userDao.deleteAll();
	}

}
