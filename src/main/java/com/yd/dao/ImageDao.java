/*
 * Maps Image objects to table IMAGE: bindValues writes the key and three text columns into the
 * insert statement, the readers rebuild an Image from four cursor columns starting at offset, and
 * updateKeyAfterInsert stores the new row id in the object.
 */
package com.yd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of table IMAGE. The key column is INTEGER PRIMARY KEY without AUTOINCREMENT, so after
 * deleteAll the next insert gets key 1 again.
 */
public class ImageDao extends AbstractDao<Image, Long> {

	public static final String TABLENAME = "IMAGE";

	public static class Properties {
		/**
		 * Ordinal n is bind index n+1 and cursor column offset+n; e.g. LinkUrl is ordinal 2, bound
		 * at 3 and read at offset + 2. The three must change together.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property ImgPath = new Property(1, String.class, "imgPath", false, "IMG_PATH");
		public final static Property LinkUrl = new Property(2, String.class, "linkUrl", false, "LINK_URL");
		public final static Property ModuleType = new Property(3, String.class, "moduleType", false, "MODULE_TYPE");
	}

	public ImageDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'IMAGE' (" +
				"'_id' INTEGER PRIMARY KEY," +
				"'IMG_PATH' TEXT," +
				"'LINK_URL' TEXT," +
				"'MODULE_TYPE' TEXT);");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMAGE'");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Image entity) {
		// The statement is reused, so bindings from the previous entity are cleared first.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String imgPath = entity.getImgPath();
		// Each null field stays unbound and is stored as NULL; an empty string is stored as empty
		// text.
		if (imgPath != null) {
			stmt.bindString(2, imgPath);
		}
		String linkUrl = entity.getLinkUrl();
		if (linkUrl != null) {
			stmt.bindString(3, linkUrl);
		}
		String moduleType = entity.getModuleType();
		if (moduleType != null) {
			stmt.bindString(4, moduleType);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected Image readEntity(Cursor cursor, int offset) {
		Image entity = new Image();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, Image entity, int offset) {
		// Every column is null-checked, so a NULL comes back as null.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setImgPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setLinkUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setModuleType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	protected Long updateKeyAfterInsert(Image entity, long rowId) {
		// Called with the row id of the new row; after this the entity carries its key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(Image entity) {
		// Null for a null entity and for one not yet inserted.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
