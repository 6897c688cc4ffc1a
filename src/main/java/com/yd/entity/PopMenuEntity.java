/*
 * Holds one popup menu item's text, set by the constructor, and an int resId that stays 0 until
 * setResId is called.
 */
package com.yd.entity;

public class PopMenuEntity {
	private int resId;
	private String menuItem;

	public PopMenuEntity(String menuItem) {
		this.menuItem = menuItem;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(String menuItem) {
		this.menuItem = menuItem;
	}

}
