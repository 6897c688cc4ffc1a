/*
 * Checks user 1001's messages, split into shop, neighbour and parcel tabs, each with its own
 * ListView. One test reads each tab and checks that visiting them leaves no unread message for the
 * user. Another adds orders through ListSupport, each of which adds a shop message, so the shop
 * tab needs a second page. The last switches tabs while a page is still loading, to check that an
 * answer is shown only in the tab that asked for it.
 */
package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

/** My messages in three tabs, and the paging of a tab. */
@RunWith(RobolectricTestRunner.class)
public class XiaoxiActivityTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private XiaoxiActivity screen;

	private ListView list(int id) {
		return (ListView) screen.findViewById(id);
	}

	@Test
	public void listsTheThreeKindsOfMessages() {
		screen = Harness.open(XiaoxiActivity.class, null);
		ListView shop = list(R.id.shop_xiaoxi_listview);
		// The shop tab shows first; both of its seeded messages have the "团购商品" logo.
		assertEquals(Arrays.asList("团购商品", "团购商品"), Harness.texts(shop, R.id.my_message_logo));
		assertEquals(Arrays.asList("您预约的土鸡蛋30枚已到货，请到物业服务中心提取", "您已成功预约东北有机大米5kg×2"),
				Harness.texts(shop, R.id.my_message_content));
		screen.findViewById(R.id.xiaoxi_neighbors).performClick();
		// Waits 500 ms after a tab click so its request can answer.
		Harness.later(500);
		ListView neighbours = list(R.id.linli_xiaoxi_listview);
		assertEquals(Arrays.asList("邻里说", "邻里说"), Harness.texts(neighbours, R.id.my_message_logo));
		assertEquals("楼下老李赞了您的话题", Harness.texts(neighbours, R.id.my_message_content).get(1));
		screen.findViewById(R.id.xiaoxi_kuaidi).performClick();
		Harness.later(500);
		ListView parcels = list(R.id.kuaidi_xiaoxi_listview);
		assertEquals(Arrays.asList("快递消息", "快递消息"), Harness.texts(parcels, R.id.my_message_logo));
		assertEquals("您的顺丰速运快递已放入南门快递柜12号，请及时取件", Harness.texts(parcels, R.id.my_message_content).get(0));
		// After all three tabs are read, the server holds no message for 1001 whose read flag is
		// still "0".
		assertTrue(CommunityServer.records("messages", "receiverId", "1001", "read", "0").isEmpty());
	}

	@Test
	public void appendsTheLastPage() throws Exception {
		// Nine orders add nine shop messages to the two seeded ones, so the tab needs two pages:
		// 10 + 1.
		ListSupport.order(9);
		screen = Harness.open(XiaoxiActivity.class, null);
		ListView shop = list(R.id.shop_xiaoxi_listview);
		assertEquals(10 + 1, shop.getCount());
		Harness.loadNextPage(shop);
		assertEquals(11 + 1, shop.getCount());
		java.util.List<String> rows = Harness.texts(shop, R.id.my_message_content);
		// The last row is the oldest seeded message, so the second page is appended after the
		// first.
		assertEquals("您已成功预约东北有机大米5kg×2", rows.get(rows.size() - 1));
		// The footer text says no more content once the last page has loaded.
		assertEquals("没有更多内容了", Harness.text(screen, R.id.add));
	}

	@Test
	public void aTabShowsOnlyItsOwnMessages() throws Exception {
		screen = Harness.open(XiaoxiActivity.class, null);
		for (ListView list : new ListView[] {list(R.id.shop_xiaoxi_listview), list(R.id.linli_xiaoxi_listview)}) {
			for (int i = 0; i < list.getChildCount(); i++) {
				assertSame(list, list.getChildAt(i).getParent());
			}
		}
		// The two clicks come without a pause, so the neighbour tab's answer comes in while the
		// parcel tab is showing.
		screen.findViewById(R.id.xiaoxi_neighbors).performClick();
		screen.findViewById(R.id.xiaoxi_kuaidi).performClick();
		Harness.later(500);
		ListView parcels = list(R.id.kuaidi_xiaoxi_listview);
		assertEquals(Arrays.asList("快递消息", "快递消息"), Harness.texts(parcels, R.id.my_message_logo));
		// New orders add shop messages so that the shop tab has a second page to fetch.
		ListSupport.order(9);
		screen.findViewById(R.id.xiaoxi_shop).performClick();
		Harness.later(500);
		// Scrolling to the end starts the shop tab's next-page request.
		Harness.scrollToEnd(list(R.id.shop_xiaoxi_listview));
		screen.findViewById(R.id.xiaoxi_kuaidi).performClick();
		// The parcel tab is shown before the shop page answers, and 1500 ms let that answer
		// arrive.
		Harness.later(1500);
		// The parcel list must still show only its two parcel messages.
		assertEquals(Arrays.asList("快递消息", "快递消息"), Harness.texts(parcels, R.id.my_message_logo));
	}
}
