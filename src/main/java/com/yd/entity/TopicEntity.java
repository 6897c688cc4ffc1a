/*
 * Bean for one neighbourhood post with its author, text, time, like state and like count. It also
 * holds nested lists of ImgEntity images and ReplyEntity replies.
 */
package com.yd.entity;

import java.util.List;

/**
 * 邻里说话题
 */
public class TopicEntity {

	private String topicId;
	private String userId;
	private String nickName;
	private String headImg;
	private String content;
	private String createTime;
	private String isSupport;
	/**
	 * The like count is a String, so adding one after a like means parsing it, e.g. "4" to 4, then
	 * storing "5" back.
	 */
	private String supportCount;
	/**
	 * Both lists are null until set. The getters return the same list objects that were set, not
	 * copies, so adding to a returned list changes this entity.
	 */
	private List<ImgEntity> imageList;
	private List<ReplyEntity> replyList;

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

	public void setIsSupport(String isSupport) {
		this.isSupport = isSupport;
	}

	public String getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}

	public List<ImgEntity> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImgEntity> imageList) {
		this.imageList = imageList;
	}

	public List<ReplyEntity> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ReplyEntity> replyList) {
		this.replyList = replyList;
	}

}
