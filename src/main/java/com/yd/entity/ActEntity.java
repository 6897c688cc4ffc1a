/*
 * Plain bean for one activity entry: id, status, flag, title, title image and link. All are kept
 * as Strings exactly as set, with no parsing or checking, so any comparison of status or flag
 * happens in the code that reads them.
 */
package com.yd.entity;

/**
 * 活动
 */
public class ActEntity {

	private String actId;
	private String status;
	private String titleImg;
	private String title;
	private String flag;
	private String linkUrl;

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

}
