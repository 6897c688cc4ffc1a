package com.yd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.entity.XiaoxiEntity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J10: the community's notices, paged; and paging's last page. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsActivityTest {

	private ActivityController<MainActivity> home;
	private ActivityController<AnnouncementsActivity> controller;

	@Before
	public void setUp() {
		Harness.server();
		Harness.logIn();
		// reached from the home page, which sets up MainActivity's server paths
		home = Robolectric.buildActivity(MainActivity.class).setup();
		controller = Robolectric.buildActivity(AnnouncementsActivity.class).setup();
		Harness.idle();
	}

	@After
	public void tearDown() {
		controller.destroy();
		home.destroy();
	}

	/** Scrolls to the footer and lets the list settle there; a next page is asked for 1 s later. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		Harness.later(100);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void pagesThroughTheNoticesToTheLastPage() {
		ListView list = (ListView) controller.get().findViewById(R.id.announcement_listview);
		assertEquals(11, list.getCount());
		assertEquals("本周六上午9点至12点小区停水检修，请提前储水", ((XiaoxiEntity) list.getItemAtPosition(0)).getContent());
		scrollToEnd(list);
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.foot).getVisibility());
		Harness.later(1000);
		assertEquals(13, list.getCount());
		assertEquals("物业服务热线：025-88886666", ((XiaoxiEntity) list.getItemAtPosition(11)).getContent());
		// the short page was the last: scrolling on loads nothing more
		scrollToEnd(list);
		assertEquals(View.GONE, controller.get().findViewById(R.id.foot).getVisibility());
		Harness.later(1000);
		assertEquals(13, list.getCount());
	}
}
