/*
 * Pairs a decoded Bitmap with its id and image URL, so one object carries both the picture to show
 * and the strings that identify it.
 */
package com.yd.entity;

import android.graphics.Bitmap;

/**
 * 已选图片
 */
public class CheckedImgs {

	private Bitmap bitmap;
	private String id;
	private String imgurl;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

}
