/*
 * Plain holder for one department menu entry: its intro text, name, id, level id, overall id, and
 * an external-link flag with its URL. Every field is a String that starts null and changes only
 * through its setter, with no checks.
 */
package com.yd.entity;

public class GovernemtTwoEntity {
	private String introduction;
	private String submenuName;//二三级部门名称 
	private String submenuId;//　二三级部门id
	private String typeId;//判断是几级部门id
	private String affairsId;//所有的部门id
	private String externalStatus;//是否是外部链接,0代表不是外部链接，1代表是外部链接
	private String externalLink;//外部链接的url
	 /** 简介 **/
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getSubmenuId() {
		return submenuId;
	}
	public void setSubmenuId(String submenuId) {
		this.submenuId = submenuId;
	}
	public String getSubmenuName() {
		return submenuName;
	}
	public void setSubmenuName(String submenuName) {
		this.submenuName = submenuName;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getAffairsId() {
		return affairsId;
	}
	public void setAffairsId(String affairsId) {
		this.affairsId = affairsId;
	}
	/**
	 * The flag is text, so compare it as a string, for example "1".equals(getExternalStatus()),
	 * which also copes with an unset null value.
	 */
	public String getExternalStatus() {
		return externalStatus;
	}
	public void setExternalStatus(String externalStatus) {
		this.externalStatus = externalStatus;
	}
	public String getExternalLink() {
		return externalLink;
	}
	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}
}
