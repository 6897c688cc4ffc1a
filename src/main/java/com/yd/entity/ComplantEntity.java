/*
 * Bean for one complaint with its id, title, content, creation time, handling status and
 * evaluation, each kept as the String it was set to.
 */
package com.yd.entity;

/**
 * 投诉
 */
public class ComplantEntity {

	private String complainId;
	private String complainTitle;
	private String complainContent;
	private String createTime;
	/**
	 * Status and evaluation are free text here, with no values checked or mapped, so callers
	 * decide what each string means and must allow for null.
	 */
	private String status;
	private String evaluation;

	public String getComplainId() {
		return complainId;
	}

	public void setComplainId(String complainId) {
		this.complainId = complainId;
	}

	public String getComplainTitle() {
		return complainTitle;
	}

	public void setComplainTitle(String complainTitle) {
		this.complainTitle = complainTitle;
	}

	public String getComplainContent() {
		return complainContent;
	}

	public void setComplainContent(String complainContent) {
		this.complainContent = complainContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

}
