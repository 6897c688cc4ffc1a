package com.yd.service;

import static org.junit.Assert.assertEquals;

import com.yd.dao.VersionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionInfoDbServiceTest {

	private VersionInfoDbService service;

	@Before
	public void setUp() {
		service = VersionInfoDbService.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void storesListsAndUpdatesTheAppVersion() {
		assertEquals(0, service.loadAllVersionInfoList().size());
		VersionInfo info = new VersionInfo();
		info.setType("android-app");
		info.setVersionno("1.0");
		service.saveVersionInfoList(info);

		assertEquals(1, service.loadAllVersionInfoList().size());
		assertEquals("1.0", service.loadVersionInfoList(1).getVersionno());
		assertEquals("1.0", service.queryVersionNo("android-app"));

		service.updateVersionInfoByType("android-app", "1.1");
		assertEquals(1, service.loadAllVersionInfoList().size());
		assertEquals("1.1", service.queryVersionNo("android-app"));
	}

}
