/*
 * Holds one health measurement record: body fat, blood pressure, heartbeat, water, BMI,
 * temperature, visceral fat, a record id and the measurement time. Every value is kept as a String
 * exactly as set. Nothing here parses units, checks ranges or works out one reading from another,
 * so callers must parse before comparing numbers.
 */
package com.yd.entity;

/**
 * 健康数据测试食体
 */
public class HealthEntity {
	/** 体脂肪率 */
	private String bo;
	/** 身体脂肪 */
	private String fatContent;
	/** 心跳 */
	private String heartbeat;
	/** 收缩压 */
	private String high;
	/** 瘦体重 */
	private String leanMuscleMass;
	/** 舒张压 */
	private String low;
	/** 水分 */
	private String moistureRate;
	/**
	 * BMI is stored as given and is not computed here from any other field.
	 */
	private String bmi;
	/** 温度 */
	private String temp;
	/** 记录id */
	private String recordId;
	/** 测量时间 */
	private String testTime;
	/**
	 * Visceral fat rate is a separate reading with no link to bo or fatContent, and like the rest
	 * it starts null.
	 */
	private String visceralFatRate;
	
	public String getVisceralFatRate() {
		return visceralFatRate;
	}
	public void setVisceralFatRate(String visceralFatRate) {
		this.visceralFatRate = visceralFatRate;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getBmi() {
		return bmi;
	}
	public void setBmi(String bmi) {
		this.bmi = bmi;
	}
	/**
	 * 体脂肪率
	 * @return
	 */
	public String getBo() {
		return bo;
	}
	public void setBo(String bo) {
		this.bo = bo;
	}
	/** 身体脂肪 **/
	public String getFatContent() {
		return fatContent;
	}
	public void setFatContent(String fatContent) {
		this.fatContent = fatContent;
	}
	/** 心跳 **/
	public String getHeartbeat() {
		return heartbeat;
	}
	public void setHeartbeat(String heartbeat) {
		this.heartbeat = heartbeat;
	}
	/** 收缩压 **/
	public String getHigh() {
		// Systolic and diastolic are held apart in high and low, so any combined display is built
		// by the caller.
		return high;
	}
	public void setHigh(String high) {
		this.high = high;
	}
	/** 瘦体重 **/
	public String getLeanMuscleMass() {
		return leanMuscleMass;
	}
	public void setLeanMuscleMass(String leanMuscleMass) {
		this.leanMuscleMass = leanMuscleMass;
	}
	/** 舒张压 **/
	public String getLow() {
		return low;
	}
	public void setLow(String low) {
		this.low = low;
	}
	/** 水分 **/
	public String getMoistureRate() {
		return moistureRate;
	}
	public void setMoistureRate(String moistureRate) {
		this.moistureRate = moistureRate;
	}
	/** 记录id **/
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	/** 测量时间 **/
	public String getTestTime() {
		return testTime;
	}
	public void setTestTime(String testTime) {
		this.testTime = testTime;
	}
}
