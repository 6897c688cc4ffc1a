/*
 * Bean for one parcel record: record id, carrier company name, tracking number and creation time.
 * All are Strings with no checks, and each field is null until its setter runs.
 */
package com.yd.entity;

/**
 * 快递
 */
public class ExpresscheckEntity {

	private String id;
	private String companyName;
	private String expressNumber;
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getExpressNumber() {
		return expressNumber;
	}

	public void setExpressNumber(String expressNumber) {
		this.expressNumber = expressNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
