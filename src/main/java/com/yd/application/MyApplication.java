/*
 * Opens the local database once per process and hands out a single shared session. onCreate opens
 * it eagerly, while getDaoSession opens it on demand if the static is still empty, so both paths
 * go through openSession.
 */
package com.yd.application;

import android.app.Application;
import android.content.Context;

import com.yd.dao.DaoMaster;
import com.yd.dao.DaoSession;

/**
 * The application: opens the local database once and shares its session.
 */
public class MyApplication extends Application {

	private static final String DB_NAME = "smartcommunity-db";

	/**
	 * Static so any component can reach the session; it is replaced only when null.
	 */
	private static DaoSession daoSession;

	@Override
	public void onCreate() {
		super.onCreate();
		// A new application (a new process) opens its own session.
		daoSession = openSession(this);
	}

	/**
	 * 获取数据库会话
	 */
	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			// The application context is used, so the helper does not keep the calling component
			// referenced.
			daoSession = openSession(context.getApplicationContext());
		}
		return daoSession;
	}

	private static DaoSession openSession(Context context) {
		DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME, null);
		// Opened writable; the session built here is the one every caller shares.
		return new DaoMaster(helper.getWritableDatabase()).newSession();
	}

}
