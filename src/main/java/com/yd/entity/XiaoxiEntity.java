/*
 * Bean for one notice: its content text and its time, both kept as the Strings set.
 */
package com.yd.entity;

/**
 * 公告
 */
public class XiaoxiEntity {

	private String content;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
