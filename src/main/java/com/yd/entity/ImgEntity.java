/*
 * Serializable holder for one neighbourhood-post image path and its creation time.
 */
package com.yd.entity;

import java.io.Serializable;

/**
 * 邻里说图片
 */
public class ImgEntity implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable after compatible edits to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String imgPath;
	private String createTime;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
