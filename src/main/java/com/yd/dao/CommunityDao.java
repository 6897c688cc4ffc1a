/*
 * Binds Community objects to table COMMUNITY and back: one key column written by bindValues, read
 * by the readers at the cursor offset they are given, and set on the object by
 * updateKeyAfterInsert after each insert.
 */
package com.yd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of table COMMUNITY. The key column is INTEGER PRIMARY KEY without AUTOINCREMENT, so after
 * deleteAll the next insert gets key 1 again.
 */
public class CommunityDao extends AbstractDao<Community, Long> {

	public static final String TABLENAME = "COMMUNITY";

	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
	}

	public CommunityDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists false, CREATE fails if the table is already there.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'COMMUNITY' (" +
				"'_id' INTEGER PRIMARY KEY);");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMUNITY'");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Community entity) {
		// Clears the last entity's values from the reused statement, so a null id binds as NULL.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			// An unbound id makes SQLite assign max key + 1, which insert then hands to
			// updateKeyAfterInsert.
			stmt.bindLong(1, id);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected Community readEntity(Cursor cursor, int offset) {
		Community entity = new Community();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, Community entity, int offset) {
		// NULL in the column becomes a null id rather than 0.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
	}

	@Override
	protected Long updateKeyAfterInsert(Community entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(Community entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
