package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.smartcommunity.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J29: my orders by state, and the paging of a tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
	private ActivityController<MyOrderActivity> controller;

	@Before
	public void setUp() {
		Harness.server();
		Harness.logIn();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
	}

	private ListView open(int tab, int list) {
		controller.get().findViewById(tab).performClick();
		Harness.later(500);
		return (ListView) controller.get().findViewById(list);
	}

	@Test
	public void listsTheOrdersOfEachState() {
		controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		Harness.idle();
		ListView list = (ListView) controller.get().findViewById(R.id.arrived_order_listview);
		assertEquals(Arrays.asList("待提取", "待提取"), ListSupport.texts(list, R.id.myorder_item_status));
		assertEquals(Arrays.asList("土鸡蛋30枚", "阳澄湖大闸蟹4只"), ListSupport.texts(list, R.id.myorder_item_Title));
		list = open(R.id.order_arrive, R.id.arrive_order_listview);
		assertEquals(Arrays.asList("未到货", "未到货"), ListSupport.texts(list, R.id.myorder_item_status));
		assertEquals("2件", ListSupport.texts(list, R.id.myorder_item_number).get(0));
		list = open(R.id.order_completed, R.id.completed_order_listview);
		assertEquals(Arrays.asList("已完成"), ListSupport.texts(list, R.id.myorder_item_status));
		list = open(R.id.order_canceled, R.id.canceled_order_listview);
		assertEquals(Arrays.asList("已取消"), ListSupport.texts(list, R.id.myorder_item_status));
	}

	@Test
	public void pagesATabToItsLastPage() throws Exception {
		ListSupport.order(9);
		controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		Harness.idle();
		ListView list = open(R.id.order_arrive, R.id.arrive_order_listview);
		assertEquals(10 + 1, list.getCount());
		ListSupport.scrollToEnd(list);
		assertEquals(11 + 1, list.getCount());
		assertEquals("没有更多内容了", ((TextView) controller.get().findViewById(R.id.add)).getText().toString());
		list = open(R.id.order_arrived, R.id.arrived_order_listview);
		assertEquals(2 + 1, list.getCount());
	}
}
