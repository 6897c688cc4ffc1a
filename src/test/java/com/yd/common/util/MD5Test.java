package com.yd.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MD5Test {

	@Test
	public void md5sGivesLowerCaseHex() {
		assertEquals("e99a18c428cb38d5f260853678922e03", new MD5().md5s("abc123"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", new MD5().md5s(""));
	}

}
