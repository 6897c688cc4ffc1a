package com.yd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J12: the community's activities; one shown, signed up for, cancelled and replied to. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	private ActivityController<MainActivity> home;
	private ActivityController<MoreActActity> more;

	@Before
	public void setUp() {
		Harness.server();
		Harness.logIn();
		home = Robolectric.buildActivity(MainActivity.class).setup();
		more = Robolectric.buildActivity(MoreActActity.class).setup();
		Harness.later(100);
	}

	@After
	public void tearDown() {
		more.destroy();
		home.destroy();
	}

	/** Waits out the 800 ms double-click guard, which reads the wall clock, then taps. */
	private static void tap(View view) throws InterruptedException {
		Thread.sleep(810);
		view.performClick();
		Harness.idle();
	}

	private static Intent openRow(ListView list, int position) throws InterruptedException {
		Thread.sleep(810);
		list.performItemClick(null, position, position);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	private static String label(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.act_status)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void listsShowsSignsUpCancelsRepliesAndOpensOutsideLinks() throws Exception {
		ListView list = (ListView) more.get().findViewById(R.id.more_act_listview);
		assertEquals(11, list.getCount());
		assertEquals("进行中", label(list, 0));
		assertEquals("已结束", label(list, 9));

		Intent link = openRow(list, 5);
		assertEquals(GovernmentDetailUrlActivity.class.getName(), link.getComponent().getClassName());
		ActivityController<GovernmentDetailUrlActivity> page = Robolectric.buildActivity(GovernmentDetailUrlActivity.class, link).setup();
		assertEquals("活动详情", page.get().getTitle().toString());
		assertEquals("http://127.0.0.1:18080/pages/library.html",
				shadowOf((WebView) page.get().findViewById(R.id.governmentDetailUrlWebView)).getLastLoadedUrl());
		page.destroy();

		Intent open = openRow(list, 0);
		ActivityController<ActDetailActivity> detail = Robolectric.buildActivity(ActDetailActivity.class, open).setup();
		Harness.idle();
		ActDetailActivity act = detail.get();
		assertEquals("亲子运动会", text(act, R.id.act_detail_title));
		assertEquals("1人", text(act, R.id.act_detail_peoplenumber));
		assertEquals("( 11 )", text(act, R.id.act_deadview_totalResult));
		ListView replies = (ListView) act.findViewById(R.id.act_detail_listview);
		assertEquals(10, replies.getAdapter().getCount() - replies.getHeaderViewsCount() - replies.getFooterViewsCount());

		TextView apply = (TextView) act.findViewById(R.id.act_detail_baoming);
		assertEquals("我要报名", apply.getText().toString());
		tap(apply);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消报名", apply.getText().toString());
		assertEquals(1, CommunityServer.records("applies", "actId", "101", "userId", "1001").size());
		tap(apply);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("我要报名", apply.getText().toString());
		assertEquals(0, CommunityServer.records("applies", "actId", "101", "userId", "1001").size());

		tap(act.findViewById(R.id.actDetailApply));
		Intent reply = shadowOf(act).getNextStartedActivity();
		ActivityController<ReplyActActivity> replying = Robolectric.buildActivity(ReplyActActivity.class, reply).setup();
		((EditText) replying.get().findViewById(R.id.reply_act_content)).setText("我带孩子一起参加");
		tap(replying.get().findViewById(R.id.reply_act_button));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertTrue(replying.get().isFinishing());
		replying.destroy();
		assertEquals(1, CommunityServer.records("activityReplies", "actId", "101", "replyContent", "我带孩子一起参加").size());
		assertEquals("( 12 )", text(act, R.id.act_deadview_totalResult));
		assertEquals("我带孩子一起参加", ((HuifuEntity) replies.getItemAtPosition(replies.getHeaderViewsCount())).getReplyContent());
		detail.destroy();
	}
}
