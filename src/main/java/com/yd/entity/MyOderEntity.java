/*
 * Bean for one of the user's orders: order and product ids, title, title image, quantity, price,
 * status, creation time and an over flag.
 */
package com.yd.entity;

/**
 * 我的订单
 */
public class MyOderEntity {

	private String orderId;
	private String commodityId;
	private String title;
	private String titleImg;
	/**
	 * The quantity is the only int field, so it is 0 until set, while every String field starts as
	 * null.
	 */
	private int number;
	/**
	 * Price stays a String, so a line total such as number 3 times price "12.5" needs the caller
	 * to parse it first.
	 */
	private String price;
	private String status;
	private String createTime;
	private String isOver;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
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

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsOver() {
		return isOver;
	}

	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}

}
