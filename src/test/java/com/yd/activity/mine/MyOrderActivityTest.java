/*
 * Checks user 1001's orders split across four state tabs, each with its own ListView and a shared
 * footer text that reports when no more pages remain. The open helper clicks a tab and waits for
 * its first page before returning its list. Other tests add orders through ListSupport so one tab
 * needs two pages, and check that late or failed answers land only in the tab that asked for them.
 */
package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.ListView;

import com.yd.Harness;
import com.yd.server.CommunityServer;
import com.yd.smartcommunity.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My orders by state, and the paging of a tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private MyOrderActivity screen;

	/**
	 * Waits 500 ms after the click so the tab's request can answer before the list is read.
	 */
	private ListView open(int tab, int list) {
		screen.findViewById(tab).performClick();
		Harness.later(500);
		return (ListView) screen.findViewById(list);
	}

	@Test
	public void listsTheOrdersOfEachState() {
		screen = Harness.open(MyOrderActivity.class, null);
		// The arrived list shows without any click, so it is the tab the screen opens on; its
		// orders are "待提取".
		ListView list = (ListView) screen.findViewById(R.id.arrived_order_listview);
		assertEquals(Arrays.asList("待提取", "待提取"), Harness.texts(list, R.id.myorder_item_status));
		assertEquals(Arrays.asList("土鸡蛋30枚", "阳澄湖大闸蟹4只"), Harness.texts(list, R.id.myorder_item_Title));
		// The arrive tab holds orders that are "未到货".
		list = open(R.id.order_arrive, R.id.arrive_order_listview);
		assertEquals(Arrays.asList("未到货", "未到货"), Harness.texts(list, R.id.myorder_item_status));
		assertEquals("2件", Harness.texts(list, R.id.myorder_item_number).get(0));
		// The price is the order's total for its two items, prefixed with ￥.
		assertEquals("￥59.8", Harness.texts(list, R.id.myorder_item_price).get(0));
		list = open(R.id.order_completed, R.id.completed_order_listview);
		assertEquals(Arrays.asList("已完成"), Harness.texts(list, R.id.myorder_item_status));
		list = open(R.id.order_canceled, R.id.canceled_order_listview);
		assertEquals(Arrays.asList("已取消"), Harness.texts(list, R.id.myorder_item_status));
	}

	@Test
	public void pagesATabToItsLastPage() throws Exception {
		// The nine new orders join the two not-yet-arrived ones, so the arrive tab has 11: one
		// full page and one more.
		ListSupport.order(9);
		screen = Harness.open(MyOrderActivity.class, null);
		ListView list = open(R.id.order_arrive, R.id.arrive_order_listview);
		assertEquals(10 + 1, list.getCount());
		Harness.loadNextPage(list);
		assertEquals(11 + 1, list.getCount());
		// After the last page, the footer text changes to "没有更多内容了".
		assertEquals("没有更多内容了", Harness.text(screen, R.id.add));
		list = open(R.id.order_arrived, R.id.arrived_order_listview);
		// The arrived tab still has its own two orders and footer; its list is not changed by the
		// arrive tab's paging.
		assertEquals(2 + 1, list.getCount());
	}

	@Test
	public void aTabShowsOnlyItsOwnRows() throws Exception {
		ListSupport.order(9);
		screen = Harness.open(MyOrderActivity.class, null);
		for (ListView list : new ListView[] {(ListView) screen.findViewById(R.id.arrived_order_listview),
				(ListView) screen.findViewById(R.id.arrive_order_listview)}) {
			for (int i = 0; i < list.getChildCount(); i++) {
				// Each visible row must be a child of the list it was found in; a view shared
				// between tabs fails this.
				assertSame(list, list.getChildAt(i).getParent());
			}
		}
		// The arrive tab is clicked and then, without waiting, the completed tab, so the arrive
		// tab's answer comes in after completed is shown.
		screen.findViewById(R.id.order_arrive).performClick();
		ListView list = open(R.id.order_completed, R.id.completed_order_listview);
		assertEquals(Arrays.asList("已完成"), Harness.texts(list, R.id.myorder_item_status));
		// Scrolling to the end of the arrive tab starts a next-page request, and the completed tab
		// is opened before it answers.
		Harness.scrollToEnd(open(R.id.order_arrive, R.id.arrive_order_listview));
		list = open(R.id.order_completed, R.id.completed_order_listview);
		// The extra 1000 ms let the arrive tab's page answer arrive; the completed list must still
		// hold only its one order.
		Harness.later(1000);
		assertEquals(Arrays.asList("已完成"), Harness.texts(list, R.id.myorder_item_status));
	}

	@Test
	public void aTabWhoseAnswerFailsKeepsNoRowsOfTheLastTab() {
		screen = Harness.open(MyOrderActivity.class, null);
		open(R.id.order_completed, R.id.completed_order_listview);
		// Removes the user's record from the server's users table, so the next order request is
		// refused.
		Harness.table("users").remove(CommunityServer.records("users", "userId", "1001").get(0));
		open(R.id.order_arrived, R.id.arrived_order_listview);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		// The list holds only its footer, so no rows from the completed tab opened before are
		// kept.
		assertEquals(0 + 1, ((ListView) screen.findViewById(R.id.arrive_order_listview)).getCount());
	}
}
