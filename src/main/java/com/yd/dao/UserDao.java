/*
 * Maps User objects to table USER: bindValues writes ten columns into the reused insert statement,
 * readEntity rebuilds a User from ten cursor columns starting at offset, and updateKeyAfterInsert
 * stores the key SQLite chose. Properties ties each field to its ordinal and column name; ordinal,
 * bind index and cursor offset must stay aligned.
 */
package com.yd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of table USER. The key column is INTEGER PRIMARY KEY without AUTOINCREMENT, so after
 * deleteAll the next insert gets key 1 again.
 */
public class UserDao extends AbstractDao<User, Long> {

	public static final String TABLENAME = "USER";

	public static class Properties {
		/**
		 * For ordinal n the bind index is n+1 and the cursor column is offset+n: PassWord is
		 * ordinal 3, bound at 4 and read at offset + 3.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
		public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
		public final static Property PassWord = new Property(3, String.class, "passWord", false, "PASS_WORD");
		public final static Property CommunityId = new Property(4, String.class, "communityId", false, "COMMUNITY_ID");
		public final static Property CommunityName = new Property(5, String.class, "communityName", false, "COMMUNITY_NAME");
		public final static Property Realname = new Property(6, String.class, "realname", false, "REALNAME");
		public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
		public final static Property HeadImagePath = new Property(8, String.class, "headImagePath", false, "HEAD_IMAGE_PATH");
		public final static Property NickName = new Property(9, String.class, "nickName", false, "NICK_NAME");
	}

	public UserDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Column order matches the Properties ordinals; a new column needs a new ordinal, a bind
		// index and a cursor read, plus a SCHEMA_VERSION rise, since onUpgrade is what recreates
		// the tables.
		db.execSQL("CREATE TABLE " + constraint + "'USER' (" +
				"'_id' INTEGER PRIMARY KEY," +
				"'USER_ID' TEXT," +
				"'PHONE' TEXT," +
				"'PASS_WORD' TEXT," +
				"'COMMUNITY_ID' TEXT," +
				"'COMMUNITY_NAME' TEXT," +
				"'REALNAME' TEXT," +
				"'ADDRESS' TEXT," +
				"'HEAD_IMAGE_PATH' TEXT," +
				"'NICK_NAME' TEXT);");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, User entity) {
		// Without clearing, a null field would keep the value bound for the previous user.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			// A null id stays unbound and SQLite assigns the key; an id already set is written as
			// is, so inserting id 1 while row 1 exists fails.
			stmt.bindLong(1, id);
		}
		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(2, userId);
		}
		String phone = entity.getPhone();
		if (phone != null) {
			stmt.bindString(3, phone);
		}
		String passWord = entity.getPassWord();
		if (passWord != null) {
			stmt.bindString(4, passWord);
		}
		String communityId = entity.getCommunityId();
		if (communityId != null) {
			stmt.bindString(5, communityId);
		}
		String communityName = entity.getCommunityName();
		if (communityName != null) {
			stmt.bindString(6, communityName);
		}
		String realname = entity.getRealname();
		if (realname != null) {
			// User starts realname at "", which binds as empty text, not NULL; only an explicit
			// null is stored as NULL.
			stmt.bindString(7, realname);
		}
		String address = entity.getAddress();
		if (address != null) {
			stmt.bindString(8, address);
		}
		String headImagePath = entity.getHeadImagePath();
		if (headImagePath != null) {
			stmt.bindString(9, headImagePath);
		}
		String nickName = entity.getNickName();
		if (nickName != null) {
			stmt.bindString(10, nickName);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected User readEntity(Cursor cursor, int offset) {
		User entity = new User();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, User entity, int offset) {
		// Each read maps NULL to null, so a stored NULL realname or address comes back null, not
		// the "" default.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setPassWord(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setCommunityId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setCommunityName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setRealname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setHeadImagePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setNickName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
	}

	@Override
	protected Long updateKeyAfterInsert(User entity, long rowId) {
		// The row id SQLite assigned on insert becomes the entity's key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(User entity) {
		// Null for a null entity or an unsaved one.
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Returns true, so USER rows may be updated through this DAO.
		return true;
	}

}
