/*
 * Static checks on strings with precompiled patterns, plus a dp-to-pixel conversion; the pattern
 * methods need a non-null argument.
 */
package com.yd.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 字符串校验工具
 */
public class StringUtil {

	/** 手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 中文字符 */
	private static final Pattern CHINESE = Pattern.compile("[\\u4E00-\\u9FA5]");
	/** 字母和数字都有，且只有字母和数字 */
	private static final Pattern NUMBERS_AND_LETTERS = Pattern.compile("^(?=.*\\d)(?=.*[a-zA-Z])[a-zA-Z\\d]+$");
	/** 特殊字符：字母、数字、中文以外的字符 */
	private static final Pattern SPECIAL = Pattern.compile("[^a-zA-Z\\d\\u4E00-\\u9FA5]");

	/**
	 * 是否为手机号
	 */
	public static boolean isMobile(String str) {
		// The second digit must be 3 to 9, so "13812345678" passes and "12812345678" fails.
		return MOBILE.matcher(str).matches();
	}

	/**
	 * 是否含有中文
	 */
	public static boolean hasChinese(String str) {
		return CHINESE.matcher(str).find();
	}

	/**
	 * 是否为字母数字组合
	 */
	public static boolean isNumbersAndLetters(String str) {
		// The two lookaheads need both a digit and a letter: "abc123" passes, while "abc" and
		// "abc_1" fail.
		return NUMBERS_AND_LETTERS.matcher(str).matches();
	}

	/**
	 * 是否含有特殊字符
	 */
	public static boolean hasString(String str) {
		// Spaces and punctuation count as special, so "ab c" gives true.
		return SPECIAL.matcher(str).find();
	}

	/**
	 * 字符串长度，一个中文算两个字符
	 */
	public static int getStringLengthIncludeChinese(String str) {
		int length = 0;
		for (char c : str.toCharArray()) {
			// Example: "ab中" gives 1 + 1 + 2 = 4, and an empty string gives 0.
			length += (c >= '\u4E00' && c <= '\u9FA5') ? 2 : 1;
		}
		return length;
	}

	/**
	 * dip转像素
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. 11 dp at density 1.5 is 16.5, plus 0.5
		// gives 17.
		return (int) (dpValue * scale + 0.5f);
	}

}
