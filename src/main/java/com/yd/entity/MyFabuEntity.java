/*
 * Bean for one of the user's own posts: topic id, author user id, text, creation time and avatar,
 * all Strings. It carries no images or replies; TopicEntity holds those for a full post.
 */
package com.yd.entity;

/**
 * 我的发布
 */
public class MyFabuEntity {

	private String topicId;
	private String userId;
	private String content;
	private String createTime;
	private String headImg;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

}
