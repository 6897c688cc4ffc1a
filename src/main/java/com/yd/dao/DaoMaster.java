/*
 * Registers one DAO per table with AbstractDaoMaster and creates or drops all six tables together;
 * OpenHelper uses the static helpers when the database file is created or upgraded, and each
 * newSession shares this master's database and DAO configs.
 */
package com.yd.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry point of the database: registers the six DAOs and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

	public static final int SCHEMA_VERSION = 1;

	/**
	 * The CREATE statements have no cross-table references, so the order is free.
	 */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		ProvinceDao.createTable(db, ifNotExists);
		CityDao.createTable(db, ifNotExists);
		UserDao.createTable(db, ifNotExists);
		ImageDao.createTable(db, ifNotExists);
		VersionInfoDao.createTable(db, ifNotExists);
		CommunityDao.createTable(db, ifNotExists);
	}

	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		ProvinceDao.dropTable(db, ifExists);
		CityDao.dropTable(db, ifExists);
		UserDao.dropTable(db, ifExists);
		ImageDao.dropTable(db, ifExists);
		VersionInfoDao.dropTable(db, ifExists);
		CommunityDao.dropTable(db, ifExists);
	}

	/**
	 * Creates the tables on first open; a newer schema version drops and recreates them.
	 */
	public static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// False is right for a new database: each CREATE would throw if the table already
			// existed.
			createAllTables(db, false);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// IF EXISTS keeps a missing table from failing the drop; all rows in all six tables
			// are lost.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(ProvinceDao.class);
		registerDaoClass(CityDao.class);
		registerDaoClass(UserDao.class);
		registerDaoClass(ImageDao.class);
		registerDaoClass(VersionInfoDao.class);
		registerDaoClass(CommunityDao.class);
	}

	public DaoSession newSession() {
		// Session identity scope by default; the other overload lets the caller choose.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}
