package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.activity.neighbors.NeighborsDetailActivity;
import com.yd.server.CommunityServer;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J28: my posts, opening one and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class MyFabuActivityTest {
	private ActivityController<MainActivity> main;
	private ActivityController<MyFabuActivity> fabu;
	private ActivityController<NeighborsDetailActivity> detail;

	@Before
	public void setUp() {
		Harness.server();
		Harness.logIn();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : new ActivityController<?>[] {detail, fabu, main}) {
			if (c != null) {
				c.destroy();
			}
		}
	}

	@Test
	public void opensAndDeletesATopic() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Harness.idle();
		main.get().findViewById(R.id.radio_expertOnline).performClick();
		Harness.idle();
		ListSupport.tap(main.get().findViewById(R.id.mine_myfabu));
		fabu = Robolectric.buildActivity(MyFabuActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		Harness.idle();
		ListView list = (ListView) fabu.get().findViewById(R.id.myfabu_listview);
		assertEquals(10 + 1, list.getCount());
		list.setSelection(0);
		Harness.later(100);
		assertEquals("求推荐小区附近靠谱的家电维修师傅", ListSupport.texts(list, R.id.myfabu_item_content).get(0));

		Thread.sleep(850);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(fabu.get()).getNextStartedActivity();
		assertEquals("202", open.getStringExtra("topicId"));
		fabu.pause().stop();
		detail = Robolectric.buildActivity(NeighborsDetailActivity.class, open).setup();
		Harness.idle();
		View delete = detail.get().findViewById(R.id.neighbors_group_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		Harness.idle();
		assertTrue(detail.get().isFinishing());
		assertTrue(CommunityServer.records("topics", "topicId", "202").isEmpty());

		fabu.restart().resume();
		Harness.idle();
		assertEquals(10 + 1, list.getCount());
		list.setSelection(0);
		Harness.later(100);
		assertEquals("周末有没有一起去爬山的邻居？", ListSupport.texts(list, R.id.myfabu_item_content).get(0));
	}
}
