/*
 * Checks the community shop. It covers the list's two segments, a reload when an order event is
 * posted, and a product's detail page with collect. It then orders two items and checks that the
 * stock limit is kept. The other tests cover an order refused while the name and address are
 * empty, and a quantity that starts again at one on each new order screen. The first test also
 * checks that shop screens leave EventBus when they are destroyed.
 */
package com.yd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.activity.mine.ModifyinfoAcitivy;
import com.yd.dao.User;
import com.yd.event.YuyueShopEvent;
import com.yd.server.CommunityServer;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	@Test
	public void segmentsDetailCollectAndOrder() {
		CommunityShopActivity shop = Harness.open(CommunityShopActivity.class, new Intent());
		ListView list = (ListView) shop.findViewById(R.id.shop_listview);
		assertEquals(Arrays.asList("店主推荐：手工月饼", "店主推荐：桂花糕"), Harness.texts(list, R.id.commshop_item_Title));
		// A whole row reads title, state, price, reservation label and count ordered, here 0.
		assertEquals("店主推荐：手工月饼|进行中|￥48|已预约|0件", Harness.texts(list.getAdapter().getView(0, null, list)));
		assertTrue(Harness.texts(list, R.id.commshop_item_time).get(1).startsWith("剩余时间"));
		// The other segment lists ten items.
		Harness.tap(shop.findViewById(R.id.shop_shop_segment));
		assertEquals(10, Harness.texts(list, R.id.commshop_item_Title).size());
		// an order made elsewhere reloads the list; the list view is told of the cleared rows at once
		EventBus.getDefault().post(new YuyueShopEvent());
		// Before the reload's answer, the list view's count already matches its adapter's.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		Harness.idle();
		// After the reload, the first item shows 2 ordered.
		assertEquals("东北有机大米5kg|进行中|￥29.9|已预约|2件", Harness.texts(list.getAdapter().getView(0, null, list)));
		// The first segment is selected again, so row 0 is the 手工月饼 item, id 314.
		Harness.tap(shop.findViewById(R.id.shop_shoper_segment));

		Harness.tapRow(list, 0);
		ShopdetialACtivity detail = Harness.follow(shop, ShopdetialACtivity.class);
		assertEquals("店主推荐：手工月饼", detail.getTitle());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.goodsDetailIntroduction)).getLastLoadedUrl()
				.endsWith("/getCommodityDetail?commodityId=314"));
		assertEquals(R.drawable.shoucang, Harness.actionIcon(detail));
		Harness.tapAction(detail);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.shoucanged, Harness.actionIcon(detail));
		assertEquals(1, CommunityServer.records("collections", "userId", "1001", "objectType", "commodity", "objectId", "314").size());

		// Exchanging closes the detail screen and opens the order screen for the same item.
		Harness.tap(detail.findViewById(R.id.goodsDetail_exchange));
		assertTrue(detail.isFinishing());
		RedemptionActivity order = Harness.follow(detail, RedemptionActivity.class);
		// The order screen is filled from the saved user's name, phone and address, and it starts
		// at quantity 1 with a total of ￥48.0.
		assertEquals("收货人：|王明|13800000000|地址：|1栋2单元501|店主推荐：手工月饼|店主自制|￥48.0|数量|(每人限购2件)|－|1|＋|合计：|￥48.0|立即预约",
				Harness.texts(order.findViewById(android.R.id.content)));
		Harness.tap(order.findViewById(R.id.redemptionAdd));
		// One tap makes the quantity 2 and the total 48.0 × 2 = 96.0.
		assertTrue(Harness.texts(order.findViewById(android.R.id.content)).contains("|2|＋|合计：|￥96.0|"));
		Harness.tap(order.findViewById(R.id.redemptionAdd));
		// A third item is refused because the stock is 2, so the quantity stays 2.
		assertEquals("商品库存量为2件", ShadowToast.getTextOfLatestToast());
		Harness.tap(order.findViewById(R.id.redemptionExchange));
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		assertTrue(order.isFinishing());
		List<JSONObject> held = CommunityServer.records("orders", "userId", "1001", "commodityId", "314");
		assertEquals(1, held.size());
		// The server holds one order for this item, with number "2" and the user's details.
		assertEquals("2", held.get(0).optString("number"));
		assertEquals("王明|13800000000|1栋2单元501", held.get(0).optString("userName") + "|" + held.get(0).optString("userPhone")
				+ "|" + held.get(0).optString("address"));
		// The still-open shop list heard about the order and shows 2 ordered for the item.
		assertEquals("店主推荐：手工月饼|进行中|￥48|已预约|2件", Harness.texts(list.getAdapter().getView(0, null, list)));

		// closed shop screens leave EventBus, so a later order reaches only open ones
		ActivityController<?>[] closed = { Robolectric.buildActivity(CommunityShopActivity.class).setup(),
				Robolectric.buildActivity(RedemptionActivity.class, new Intent().putExtra("commodityId", "315")).setup() };
		// Work pending from setting up both screens runs before they are destroyed and checked.
		Harness.idle();
		for (ActivityController<?> screen : closed) {
			screen.destroy();
			assertFalse(EventBus.getDefault().isRegistered(screen.get()));
		}
	}

	@Test
	public void orderAsksForNameAndAddressFirst() {
		// The saved user's real name and address are blanked, so the order screen opens with both
		// missing.
		User user = Harness.logIn();
		user.setRealname("");
		user.setAddress("");
		UserDbService.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
		RedemptionActivity order = Harness.open(RedemptionActivity.class, new Intent().putExtra("commodityId", "315"));
		assertEquals("收货人：|未完善(可在个人中心完善信息)|13800000000|地址：|未完善(可在个人中心完善信息)|店主推荐：桂花糕",
				Harness.texts(order.findViewById(android.R.id.content)).replaceAll("\\|店主自制.*", ""));
		Harness.tap(order.findViewById(R.id.redemptionExchange));
		assertEquals("请先完善个人信息", ShadowToast.getTextOfLatestToast());
		// The order is refused and the user is sent to the profile edit screen.
		assertEquals(ModifyinfoAcitivy.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
		// No order reached the server for item 315.
		assertTrue(CommunityServer.records("orders", "commodityId", "315").isEmpty());
	}

	@Test
	public void aNewOrderScreenStartsAtOne() {
		RedemptionActivity order = Harness.open(RedemptionActivity.class, new Intent().putExtra("commodityId", "315"));
		Harness.tap(order.findViewById(R.id.redemptionAdd));
		Harness.tap(order.findViewById(R.id.redemptionAdd));
		order.onBackPressed();
		order = Harness.open(RedemptionActivity.class, new Intent().putExtra("commodityId", "315"));
		Harness.tap(order.findViewById(R.id.redemptionAdd));
		assertEquals("2", Harness.text(order, R.id.redemptionCount));
	}
}
