/*
 * Bean for one group-buy product: id, title, title image, price, order count, end time and an over
 * flag.
 */
package com.yd.entity;

/**
 * 团购商品
 */
public class CommunityShopEntity {

	private String commodityId;
	private String orderNumber;
	private String overTime;
	/**
	 * Price, order count, end time and isOver are all Strings, so any arithmetic or date check
	 * must first parse them in the caller; null means the setter was never called.
	 */
	private String price;
	private String title;
	private String titleImg;
	private String isOver;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOverTime() {
		return overTime;
	}

	public void setOverTime(String overTime) {
		this.overTime = overTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getIsOver() {
		return isOver;
	}

	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}

}
