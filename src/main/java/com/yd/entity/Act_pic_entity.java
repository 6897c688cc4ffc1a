/*
 * Holds one activity cover image: its path plus creation, start and end times, each kept as the
 * String passed to its setter.
 */
package com.yd.entity;

/**
 * 活动封面图
 */
public class Act_pic_entity {

	private String createTime;
	private String endTime;
	private String imgPath;
	private String startTime;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
