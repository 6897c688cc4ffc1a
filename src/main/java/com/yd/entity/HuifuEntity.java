/*
 * Bean for one activity reply: author avatar and nickname, reply text, and start, end and creation
 * times, all plain Strings.
 */
package com.yd.entity;

/**
 * 活动回复
 */
public class HuifuEntity {

	private String headImage;
	private String nickName;
	private String replyContent;
	private String startTime;
	private String endTime;
	/**
	 * All three times are stored exactly as set; nothing here checks that start comes before end.
	 */
	private String createTime;

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
