/*
 * Debounces clicks by comparing the current time with the last accepted click.
 */
package com.yd.util;

/**
 * 防止按钮连续点击
 */
public class TimeJudgmentUtils {

	/** 两次点击的最小间隔（毫秒） */
	private static final long INTERVAL = 800;

	/**
	 * Shared by every caller, so a click on one button also blocks a click on another within 800
	 * ms.
	 */
	private static long lastClickTime;

	/**
	 * 距上次有效点击不到800毫秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Rejected clicks leave lastClickTime unchanged: clicks at 0, 500 and 900 ms give false,
		// true, false.
		if (time - lastClickTime < INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
