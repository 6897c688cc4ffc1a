/*
 * Bean for one home-page carousel slide: title, title image, community id, target object id,
 * external link and type, all as Strings.
 */
package com.yd.entity;

/**
 * 首页轮播图
 */
public class Home_pic_entity {

	private String communityId;
	private String externalLink;
	private String objectId;
	private String title;
	private String titleImage;
	/**
	 * Type is kept as raw text, and nothing here ties it to objectId or externalLink, so the
	 * caller decides which target to open for a slide.
	 */
	private String type;

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getExternalLink() {
		return externalLink;
	}

	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
