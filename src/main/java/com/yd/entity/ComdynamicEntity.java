/*
 * Bean for one community news entry with id, title, body, title image and creation time, all as
 * Strings.
 */
package com.yd.entity;

/**
 * 社区动态
 */
public class ComdynamicEntity {

	private String comdynamicId;
	private String content;
	/**
	 * Kept as given; nothing here parses it, so sorting or formatting by date depends on the text
	 * format the setter receives.
	 */
	private String createTime;
	private String title;
	private String titleImg;

	public String getComdynamicId() {
		return comdynamicId;
	}

	public void setComdynamicId(String comdynamicId) {
		this.comdynamicId = comdynamicId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

}
