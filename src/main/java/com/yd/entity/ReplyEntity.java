/*
 * Bean for one reply under a neighbourhood post: replier nickname and avatar, reply text and
 * creation time, all as plain Strings. TopicEntity keeps a list of these in its replyList.
 */
package com.yd.entity;

/**
 * 邻里说回复
 */
public class ReplyEntity {

	private String nickName;
	private String headImg;
	private String replyContent;
	private String createTime;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
