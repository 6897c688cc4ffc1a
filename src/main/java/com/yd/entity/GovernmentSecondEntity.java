/*
 * Plain holder for one government-affairs item: a title and content, the affairs type id, a
 * submenu id, and the same external-link flag and URL pair. All fields are Strings and stay null
 * until set.
 */
package com.yd.entity;

public class GovernmentSecondEntity {
	private String affairsId;// 传过来的政务l类型值
	private String externalLink;//外部链接的url
	private String externalStatus;//是否是外部链接,0代表不是外部链接，1代表是外部链接
	private String submenuId;//　二三级部门id
	private String title;//标题 
	private String content;//内容
	/**
	 * 传过来的政务l类型值
	 * @return
	 */
	public String getAffairsId() {
		return affairsId;
	}
	public void setAffairsId(String affairsId) {
		this.affairsId = affairsId;
	}
	public String getExternalLink() {
		return externalLink;
	}
	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}
	public String getExternalStatus() {
		return externalStatus;
	}
	public void setExternalStatus(String externalStatus) {
		this.externalStatus = externalStatus;
	}
	/**
	 * Field names and types match those on GovernemtTwoEntity, so submenuId and the link pair copy
	 * across one to one.
	 */
	public String getSubmenuId() {
		return submenuId;
	}
	public void setSubmenuId(String submenuId) {
		this.submenuId = submenuId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
