/*
 * One row of table IMAGE: a key plus three text columns, any of which may be null.
 */
package com.yd.dao;

/**
 * greenDAO entity of table IMAGE.
 */
public class Image {

	private Long id;
	private String imgPath;
	private String linkUrl;
	/**
	 * Nulls in these fields are stored as NULL and read back as null.
	 */
	private String moduleType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

}
