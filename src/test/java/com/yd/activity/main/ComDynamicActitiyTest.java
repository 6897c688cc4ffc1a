package com.yd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.StrictMode;
import android.webkit.WebView;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.entity.ComdynamicEntity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J11: the community's dynamics, paged, and one opened. */
@RunWith(RobolectricTestRunner.class)
public class ComDynamicActitiyTest {

	private ActivityController<MainActivity> home;
	private ActivityController<ComDynamicActitiy> controller;

	@Before
	public void setUp() {
		Harness.server();
		Harness.logIn();
		home = Robolectric.buildActivity(MainActivity.class).setup();
		controller = Robolectric.buildActivity(ComDynamicActitiy.class).setup();
		Harness.idle();
	}

	@After
	public void tearDown() {
		controller.destroy();
		home.destroy();
		// the detail page's StrictMode policy (death on leaks) would outlive it in this JVM
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	@Test
	public void pagesThroughTheDynamicsAndOpensOne() throws Exception {
		ComDynamicActitiy screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.comdynamic_listview);
		assertEquals(11, list.getCount());
		assertEquals("业委会换届选举结果公示", ((ComdynamicEntity) list.getItemAtPosition(0)).getTitle());
		AnnouncementsActivityTest.scrollToEnd(list);
		Harness.later(1000);
		assertEquals(12, list.getCount());
		Thread.sleep(810);
		list.performItemClick(null, 10, 10);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals("130", detail.getStringExtra("comdynamicId"));
		ActivityController<DynamicDetailActivity> page = Robolectric.buildActivity(DynamicDetailActivity.class, detail).setup();
		WebView web = (WebView) page.get().findViewById(R.id.dynamicDetailIntroduction);
		assertEquals("http://127.0.0.1:18080/discuss/getCommunityDynamic?id=130", shadowOf(web).getLastLoadedUrl());
		page.destroy();
	}
}
