/*
 * Drives the community-activities list and detail screens against the seeded server with a
 * logged-in user. The tests check row labels, an outside-link row, signing up and cancelling, and
 * replying. They also check retrying a refused next page and a detail screen left before its next
 * page loads. Both screens reach the server through AQuery, so each step waits through Harness
 * before asserting.
 */
package com.yd.activity;

import static com.yd.Harness.tap;
import static com.yd.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.activity.main.GovernmentDetailUrlActivity;
import com.yd.entity.HuifuEntity;
import com.yd.server.CommunityServer;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The community's activities; one shown, signed up for, cancelled and replied to. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private MoreActActity more;

	@Before
	public void setUp() {
		Harness.open(MainActivity.class, null);
		more = Harness.open(MoreActActity.class, null);
		// The extra 100 ms lets the list settle after its first page has arrived.
		Harness.later(100);
	}

	private static String label(ListView list, int position) {
		// Builds the row fresh through the adapter, so rows that are off screen can be read too.
		return text(list.getAdapter().getView(position, null, list), R.id.act_status);
	}

	@Test
	public void listsShowsSignsUpCancelsRepliesAndOpensOutsideLinks() {
		ListView list = (ListView) more.findViewById(R.id.more_act_listview);
		assertEquals(11, list.getCount());
		assertEquals("进行中", label(list, 0));
		assertEquals("已结束", label(list, 9));

		// Row 5 is an activity with an outside link, which opens in the web-page detail screen
		// rather than in ActDetailActivity.
		Harness.tapRow(list, 5);
		GovernmentDetailUrlActivity page = Harness.follow(more, GovernmentDetailUrlActivity.class);
		assertEquals("活动详情", page.getTitle().toString());
		assertEquals("http://127.0.0.1:18080/pages/library.html",
				shadowOf((WebView) page.findViewById(R.id.governmentDetailUrlWebView)).getLastLoadedUrl());

		Harness.tapRow(list, 0);
		ActDetailActivity act = Harness.follow(more, ActDetailActivity.class);
		assertEquals("亲子运动会", text(act, R.id.act_detail_title));
		assertEquals("1人", text(act, R.id.act_detail_peoplenumber));
		assertEquals("( 11 )", text(act, R.id.act_deadview_totalResult));
		ListView replies = (ListView) act.findViewById(R.id.act_detail_listview);
		// Counts reply rows only, leaving out header and footer; 10 shown against a total of 11
		// means the first page holds 10 replies.
		assertEquals(10, replies.getAdapter().getCount() - replies.getHeaderViewsCount() - replies.getFooterViewsCount());

		TextView apply = (TextView) act.findViewById(R.id.act_detail_baoming);
		assertEquals("我要报名", apply.getText().toString());
		// Each tap sends one request and the label flips only after the answer; the server's
		// applies table confirms this with 1 record and then 0.
		tap(apply);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消报名", apply.getText().toString());
		assertEquals(1, CommunityServer.records("applies", "actId", "101", "userId", "1001").size());
		tap(apply);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("我要报名", apply.getText().toString());
		assertEquals(0, CommunityServer.records("applies", "actId", "101", "userId", "1001").size());

		tap(act.findViewById(R.id.actDetailApply));
		ReplyActActivity replying = Harness.follow(act, ReplyActActivity.class);
		((EditText) replying.findViewById(R.id.reply_act_content)).setText("我带孩子一起参加");
		tap(replying.findViewById(R.id.reply_act_button));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// After a successful reply the reply screen finishes and the detail screen reloads: the
		// total goes from 11 to 12, and the new reply is the first row after the header.
		assertTrue(replying.isFinishing());
		assertEquals(1, CommunityServer.records("activityReplies", "actId", "101", "replyContent", "我带孩子一起参加").size());
		assertEquals("( 12 )", text(act, R.id.act_deadview_totalResult));
		assertEquals("我带孩子一起参加", ((HuifuEntity) replies.getItemAtPosition(replies.getHeaderViewsCount())).getReplyContent());
	}

	@Test
	public void aFailedNextPageIsAskedForAgain() {
		ListView list = (ListView) more.findViewById(R.id.more_act_listview);
		// Taking community 1 out of the server makes the next-page request fail with the
		// select-community message; once the record is restored, the retry adds the page.
		Harness.loadNextPageAfterRefusal(list, "communities", CommunityServer.records("communities", "communityId", "1").get(0), "请先选择社区");
		assertEquals(13, list.getCount());
	}

	@Test
	public void applyWaitsForTheHeaderAndALeftDetailLoadsNoNextPage() {
		// Only create() has run, so the header has not been answered when the button is tapped,
		// and the tap must send nothing.
		ActivityController<ActDetailActivity> detail = Robolectric.buildActivity(ActDetailActivity.class,
				new Intent().putExtra("actId", "101")).create();
		ListView replies = (ListView) detail.get().findViewById(R.id.act_detail_listview);
		// tapped before the header has said whether the user applied
		tap(replies.getAdapter().getView(0, null, replies).findViewById(R.id.act_detail_baoming));
		assertEquals(0, CommunityServer.records("applies", "actId", "101", "userId", "1001").size());
		detail.start().resume().visible();
		Harness.idle();
		Harness.scrollToEnd(replies);
		// The screen is destroyed before its 1 s paging delay ends. Clearing dialogs and then
		// passing that delay shows that the destroyed screen opened no dialog when the delay ran
		// out.
		detail.pause().stop().destroy();
		ShadowDialog.reset();
		Harness.later(1000);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
