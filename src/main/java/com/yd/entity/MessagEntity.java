/*
 * Bean for one entry in the user's message list: a title, a time and a status, all kept as Strings
 * with no parsing.
 */
package com.yd.entity;

/**
 * 我的消息
 */
public class MessagEntity {

	private String status;
	private String time;
	private String title;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
