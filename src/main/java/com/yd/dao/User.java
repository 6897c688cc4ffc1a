/*
 * A plain holder for the logged-in user's stored fields, all strings apart from the key; UserDao
 * copies each one to its own column.
 */
package com.yd.dao;

/**
 * greenDAO entity of table USER: the one logged-in user, kept at key 1.
 */
public class User {

	/**
	 * Null until an insert assigns one; UserDao writes it back.
	 */
	private Long id;
	private String userId;
	private String phone;
	/**
	 * Kept exactly as set; UserDao stores whatever string is here.
	 */
	private String passWord;
	private String communityId;
	private String communityName;
	/** "" until set: a registered user has none, and callers compare it with equals(""). */
	private String realname = "";
	/** "" until set, as realname. */
	private String address = "";
	/**
	 * Image path and nick name default to null, unlike realname and address.
	 */
	private String headImagePath;
	private String nickName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getRealname() {
		return realname;
	}

	/**
	 * A null passed here is stored as NULL and read back as null, not as the "" default; the same
	 * holds for setAddress.
	 */
	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHeadImagePath() {
		return headImagePath;
	}

	public void setHeadImagePath(String headImagePath) {
		this.headImagePath = headImagePath;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
