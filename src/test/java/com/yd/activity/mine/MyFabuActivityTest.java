/*
 * Covers the list of topics user 1001 posted, ten a page. One test opens a topic from the list,
 * deletes it on the detail screen, and returns to the list, which must load again without the
 * deleted topic. The list screen is built through an ActivityController so the test can drive its
 * stop, restart and resume around the detail screen. tearDown destroys that controller.
 */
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My posts, opening one and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class MyFabuActivityTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	/**
	 * Set only by the test that needs lifecycle control; the other test leaves it null, which is
	 * why tearDown checks it.
	 */
	private ActivityController<MyFabuActivity> fabu;

	@After
	public void tearDown() {
		if (fabu != null) {
			fabu.destroy();
		}
	}

	@Test
	public void opensAndDeletesATopic() {
		MainActivity main = Harness.mine(Harness.open(MainActivity.class, null));
		Harness.tap(main.findViewById(R.id.mine_myfabu));
		// The list screen is built from the intent the main screen started; setup() runs it
		// through create, start and resume.
		fabu = Robolectric.buildActivity(MyFabuActivity.class, Harness.next(main, MyFabuActivity.class)).setup();
		Harness.idle();
		ListView list = (ListView) fabu.get().findViewById(R.id.myfabu_listview);
		// Ten of the user's topics plus the footer.
		assertEquals(10 + 1, list.getCount());
		// Scrolls to the top and waits 100 ms so row 0 is laid out before its text is read.
		list.setSelection(0);
		Harness.later(100);
		assertEquals("求推荐小区附近靠谱的家电维修师傅", Harness.texts(list, R.id.myfabu_item_content).get(0));

		Harness.tapRow(list, 0);
		// Tapping row 0 starts the topic's detail screen; its intent carries topicId 202.
		Intent open = shadowOf(fabu.get()).getNextStartedActivity();
		assertEquals("202", open.getStringExtra("topicId"));
		// The list screen is paused and stopped as it would be under the detail screen, so its
		// return below goes through restart.
		fabu.pause().stop();
		NeighborsDetailActivity detail = Harness.open(NeighborsDetailActivity.class, open);
		View delete = detail.findViewById(R.id.neighbors_group_delete);
		// The delete control must be visible, because the topic was posted by the logged-in user.
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		Harness.idle();
		// A successful delete closes the detail screen and removes topic 202 from the server.
		assertTrue(detail.isFinishing());
		assertTrue(CommunityServer.records("topics", "topicId", "202").isEmpty());

		// Restarting and resuming the list must load it again; the count stays 10 + 1 because the
		// server still has more than a page of the user's topics.
		fabu.restart().resume();
		Harness.idle();
		assertEquals(10 + 1, list.getCount());
		list.setSelection(0);
		Harness.later(100);
		// The first row is now a different topic, so the list did not keep the deleted one.
		assertEquals("周末有没有一起去爬山的邻居？", Harness.texts(list, R.id.myfabu_item_content).get(0));
	}

	@Test
	public void asksAgainForAPageThatFailed() throws Exception {
		ListView list = (ListView) Harness.open(MyFabuActivity.class, null).findViewById(R.id.myfabu_listview);
		// Refused once with the user's server record and the toast "用户不存在"; the page is then asked
		// for again.
		Harness.loadNextPageAfterRefusal(list, "users", CommunityServer.records("users", "userId", "1001").get(0), "用户不存在");
		// Eleven rows plus the footer, so the retried page was appended.
		assertEquals(11 + 1, list.getCount());
	}
}
