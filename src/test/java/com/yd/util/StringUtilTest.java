package com.yd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void phoneMustBeAnElevenDigitMobileNumber() {
		assertTrue(StringUtil.isMobile("13800000000"));
		assertTrue(StringUtil.isMobile("18912345678"));
		assertFalse(StringUtil.isMobile(""));
		assertFalse(StringUtil.isMobile("1380000000"));
		assertFalse(StringUtil.isMobile("138000000001"));
		assertFalse(StringUtil.isMobile("23800000000"));
		assertFalse(StringUtil.isMobile("1380000000a"));
	}

	@Test
	public void passwordIsLettersAndDigitsWithoutSpecialCharacters() {
		assertTrue(StringUtil.isNumbersAndLetters("abc123"));
		assertTrue(StringUtil.isNumbersAndLetters("A1b2C3d4"));
		assertFalse(StringUtil.isNumbersAndLetters("123456"));
		assertFalse(StringUtil.isNumbersAndLetters("abcdef"));
		assertFalse(StringUtil.isNumbersAndLetters("abc 123"));
		assertFalse(StringUtil.isNumbersAndLetters("abc#123"));
		assertFalse(StringUtil.isNumbersAndLetters("abc密码123"));

		assertFalse(StringUtil.hasString("abc123"));
		assertTrue(StringUtil.hasString("abc#123"));
		assertTrue(StringUtil.hasString("abc 123"));
	}

	@Test
	public void chineseIsFoundAndCountsTwice() {
		assertTrue(StringUtil.hasChinese("密码abc123"));
		assertTrue(StringUtil.hasChinese("张三"));
		assertFalse(StringUtil.hasChinese("abc123"));
		assertFalse(StringUtil.hasChinese("13800000000"));

		assertEquals(6, StringUtil.getStringLengthIncludeChinese("123456"));
		assertEquals(7, StringUtil.getStringLengthIncludeChinese("张三abc"));
	}

}
