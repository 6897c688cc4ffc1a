/*
 * Checks the government affairs screens from start to end. The query screen shows types on the
 * left and the chosen type's submenus on the right. A submenu opens either an outside page or a
 * second list of affairs. An affair opens either an outside page or a detail page. The detail
 * page's action button collects the affair on the server. Each step follows the intent the
 * previous screen started, so the steps must run in this order.
 */
package com.yd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.server.CommunityServer;
import com.yd.smartcommunity.R;

@RunWith(RobolectricTestRunner.class)
public class GovernmentTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	/**
	 * This reads the address last loaded into the given web view, which is how each screen's page
	 * is checked.
	 */
	private static String shownUrl(Activity screen, int webViewId) {
		return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
	}

	@Test
	public void typesSubmenusAffairsDetailWithCollectAndOutsideLinks() {
		GovernmentqueryAcitivity query = Harness.open(GovernmentqueryAcitivity.class, new Intent());
		ListView types = (ListView) query.findViewById(R.id.government_one_listview);
		ListView submenus = (ListView) query.findViewById(R.id.government_two_listview);
		assertEquals(Arrays.asList("户籍办理", "社保医保"), Harness.texts(types, R.id.gover_one_title));
		// When the screen opens, the submenus shown belong to the first type.
		assertEquals(Arrays.asList("户口迁移", "居住证办理"), Harness.texts(submenus, R.id.gover_two_title));
		assertEquals(Arrays.asList("户口迁入、迁出办理", "居住证申领与签注"), Harness.texts(submenus, R.id.gover_two_introduction));
		// Row 1 (社保医保) is clicked directly on the list, with position and id both 1.
		types.performItemClick(null, 1, 1);
		// the submenu list view is told of the cleared rows at once, not only when the answer arrives
		assertEquals(0, submenus.getCount());
		Harness.idle();
		assertEquals(Arrays.asList("医保报销"), Harness.texts(submenus, R.id.gover_two_title));
		assertEquals(Arrays.asList("门诊、住院费用报销"), Harness.texts(submenus, R.id.gover_two_introduction));
		// Going back to type 0 and waiting restores the first type's submenus that the taps below
		// depend on.
		types.performItemClick(null, 0, 0);
		Harness.idle();

		// Submenu 1 (居住证办理) opens an outside page under the server root, titled with the submenu's
		// name.
		Harness.tapRow(submenus, 1);
		GovernmentDetailUrlActivity outside = Harness.follow(query, GovernmentDetailUrlActivity.class);
		assertEquals("居住证办理", outside.getTitle());
		assertEquals(CommunityServer.ROOT + "pages/residence.html", shownUrl(outside, R.id.governmentDetailUrlWebView));

		// Submenu 0 (户口迁移) opens the second-level list instead.
		Harness.tapRow(submenus, 0);
		GovernmentSecondActivity second = Harness.follow(query, GovernmentSecondActivity.class);
		assertEquals("户口迁移", second.getTitle());
		ListView affairs = (ListView) second.findViewById(R.id.goverment_second_listview);
		assertEquals(Arrays.asList("户口迁入办理指南", "户口迁出所需材料", "网上预约办理"), Harness.texts(affairs, R.id.gover_second_title));
		assertEquals(Arrays.asList("办理条件、所需材料和流程", "迁出证明开具说明", "在线预约户籍业务"),
				Harness.texts(affairs, R.id.gover_second_content));
		// Affair 2 (网上预约办理) goes to an outside page, while affair 1 opens the in-app detail.
		Harness.tapRow(affairs, 2);
		outside = Harness.follow(second, GovernmentDetailUrlActivity.class);
		assertEquals(CommunityServer.ROOT + "pages/booking.html", shownUrl(outside, R.id.governmentDetailUrlWebView));

		Harness.tapRow(affairs, 1);
		GovernmentDetailActivity detail = Harness.follow(second, GovernmentDetailActivity.class);
		assertEquals("户口迁出所需材料", detail.getTitle());
		// The detail page is loaded by the affair's id, 704.
		assertTrue(shownUrl(detail, R.id.governmentDetailIntroduction).endsWith("/getGovernmentAffairsDetail?affairsId=704"));
		// The empty collect icon before the tap and the filled one after show that the collect
		// state changed.
		assertEquals(R.drawable.shoucang, Harness.actionIcon(detail));
		Harness.tapAction(detail);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.shoucanged, Harness.actionIcon(detail));
		// Exactly one collection record exists for this user, type and id.
		assertEquals(1, CommunityServer.records("collections", "userId", "1001", "objectType", "government", "objectId", "704").size());
	}
}
