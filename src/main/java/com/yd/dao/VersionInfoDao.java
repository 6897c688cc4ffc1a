/*
 * Maps VersionInfo objects to VERSION_INFO rows for greenDAO's AbstractDao, which calls these
 * overrides to bind, read and key entities. Three orderings must agree: the Properties ordinals 0
 * to 2, the SQLite bind indexes 1 to 3 in bindValues, and the cursor columns offset to offset+2 in
 * readEntity. Reordering one of them without the others mixes up id, type and versionno.
 */
package com.yd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of table VERSION_INFO. The key column is INTEGER PRIMARY KEY without AUTOINCREMENT, so after
 * deleteAll the next insert gets key 1 again.
 */
public class VersionInfoDao extends AbstractDao<VersionInfo, Long> {

	public static final String TABLENAME = "VERSION_INFO";

	/**
	 * Column metadata for greenDAO queries; only Id is the primary key, and it maps to the "_id"
	 * column.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
		public final static Property Versionno = new Property(2, String.class, "versionno", false, "VERSIONNO");
	}

	public VersionInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'VERSION_INFO' (" +
				"'_id' INTEGER PRIMARY KEY," +
				"'TYPE' TEXT," +
				"'VERSIONNO' TEXT);");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VERSION_INFO'");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, VersionInfo entity) {
		// The compiled statement keeps its earlier bindings, so clearing first makes every null
		// field below bind as SQL NULL instead of the previous entity's value.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id leaves the key NULL, which lets SQLite pick the row id for the INTEGER PRIMARY
		// KEY.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String type = entity.getType();
		if (type != null) {
			stmt.bindString(2, type);
		}
		String versionno = entity.getVersionno();
		if (versionno != null) {
			stmt.bindString(3, versionno);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected VersionInfo readEntity(Cursor cursor, int offset) {
		VersionInfo entity = new VersionInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, VersionInfo entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setVersionno(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected Long updateKeyAfterInsert(VersionInfo entity, long rowId) {
		// Writes the row id SQLite chose back into the entity, so later updates and deletes find
		// the same row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(VersionInfo entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
