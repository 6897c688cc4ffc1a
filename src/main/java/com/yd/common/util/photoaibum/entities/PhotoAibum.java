/*
 * Mutable record of one picture in the album grid, read and updated by PhotoAibumAdapter.
 */
package com.yd.common.util.photoaibum.entities;

/**
 * 相册图片
 */
public class PhotoAibum {

	/**
	 * An int key, not an image: the adapter turns it into the string key of the selected map.
	 */
	private int bitmap;
	/**
	 * Null marks an entry the adapter shows blank and unclickable.
	 */
	private String path;
	private String thumbnailPath;
	private int rotate;
	private boolean selected;

	public int getBitmap() {
		return bitmap;
	}

	public void setBitmap(int bitmap) {
		this.bitmap = bitmap;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
