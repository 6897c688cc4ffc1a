/*
 * Plain holder for one VERSION_INFO row. VersionInfoDao fills it from a cursor and binds it back.
 * The id stays null until an insert writes the new row id into it.
 */
package com.yd.dao;

/**
 * greenDAO entity of table VERSION_INFO.
 */
public class VersionInfo {

	private Long id;
	private String type;
	private String versionno;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersionno() {
		return versionno;
	}

	public void setVersionno(String versionno) {
		this.versionno = versionno;
	}

}
