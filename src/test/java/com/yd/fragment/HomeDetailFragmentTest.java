/*
 * Robolectric tests of the home page in MainActivity's home tab, run against the harness server
 * without a logged-in user unless a test logs in. open starts MainActivity with an intent, and
 * next reads the next screen the home started. acts and ticker find the activity list and the
 * notice ticker, and pull drags the pull-to-refresh list to make it reload. The tests cover a
 * logged-in user opening every screen, a tourist who is asked to log in, and leaving the page with
 * its timers and pending answers cleaned up.
 */
package com.yd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yd.Harness;
import com.yd.activity.ActDetailActivity;
import com.yd.activity.MoreActActity;
import com.yd.activity.main.AnnouncementsActivity;
import com.yd.activity.main.ComDynamicActitiy;
import com.yd.activity.main.CommunityShopActivity;
import com.yd.activity.main.ComplaintsuggestionActivity;
import com.yd.activity.main.ExpresscheckActivity;
import com.yd.activity.main.GovernmentDetailUrlActivity;
import com.yd.activity.main.GovernmentqueryAcitivity;
import com.yd.activity.main.MGalleryActivity;
import com.yd.activity.main.ShopdetialACtivity;
import com.yd.activity.main.WantRepairActivity;
import com.yd.common.util.GuideGallery;
import com.yd.entity.ActEntity;
import com.yd.event.HomeRefreshEvent;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home page inside MainActivity's home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeDetailFragmentTest {

	/**
	 * Only the server is set up here, so tests that need a user call Harness.logIn before opening
	 * the page.
	 */
	@Rule
	public final TestRule harness = Harness.withServer();

	private MainActivity home;

	/**
	 * The first notice, expected at row 0 of the ticker and again at row 10, after the ten notices
	 * wrap around.
	 */
	private static final String FIRST_NOTICE = "本周六上午9点至12点小区停水检修，请提前储水";

	private void open(Intent intent) {
		home = Harness.open(MainActivity.class, intent);
		Harness.later(100);
	}

	private Intent next(Class<?> screen) {
		return Harness.next(home, screen);
	}

	private ListView acts() {
		// The refreshable view is the inner ListView; its positions count header and footer views
		// as well as activities.
		return ((PullToRefreshListView) home.findViewById(R.id.home_act_listview)).getRefreshableView();
	}

	private ListView ticker() {
		return (ListView) home.findViewById(R.id.linearLayout_homedetail_information);
	}

	/** The text of the ticker's row: its 10 notices repeat without end. */
	private String tickerRow(int position) {
		// Passing a null convertView makes the adapter build a fresh row, so rows that are off
		// screen, such as position 10, can still be read.
		return Harness.text(ticker().getAdapter().getView(position, null, ticker()), R.id.xiaoxi_item_content);
	}

	/** Drags the pull-to-refresh list down from y and lets it reload. */
	private void pull(int y) {
		PullToRefreshListView ptr = (PullToRefreshListView) home.findViewById(R.id.home_act_listview);
		// Every event reuses t as both its down time and its event time, so the whole drag happens
		// at one instant.
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// The drag moves in 30-pixel steps to 600 pixels below the start; for example, from y = 50
		// that is 20 moves, through 80 up to 650, before the release.
		for (int to = y + 30; to <= y + 600; to += 30) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, to, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + 600, 0));
		// The release starts the reload, and the page needs time to answer before any assertion
		// runs.
		Harness.later(1000);
	}

	@Test
	public void showsTheCommunityAndOpensItsScreens() throws Exception {
		Harness.logIn();
		open(new Intent());
		GuideGallery gallery = (GuideGallery) home.findViewById(R.id.home_headview_gallery);
		// a pull that begins on the banner is taken over by the list: the banner goes on stepping
		int[] list = new int[2], banner = new int[2];
		// Both locations are in window coordinates, so banner[1] - list[1] + 10 is a point 10
		// pixels inside the banner, measured in the list's own coordinates.
		home.findViewById(R.id.home_act_listview).getLocationInWindow(list);
		gallery.getLocationInWindow(banner);
		pull(banner[1] - list[1] + 10);
		// the timer steps the banner to its next picture every 3 s
		for (int i = 0; i < 40 && gallery.getSelectedItemPosition() == 0; i++) {
			Thread.sleep(100);
			Harness.later(100);
		}
		// The loop ends as soon as the banner leaves picture 0, after at most 40 rounds of a 100
		// ms sleep each.
		assertEquals(1, gallery.getSelectedItemPosition());
		// The three banner pictures lead to different places: picture 0 opens a web page, picture
		// 1 opens commodity 301, and picture 2 opens nothing.
		gallery.performItemClick(null, 0, 0);
		MGalleryActivity link = Harness.open(MGalleryActivity.class, next(MGalleryActivity.class));
		assertEquals("社区服务指南", link.getTitle().toString());
		assertEquals("http://127.0.0.1:18080/pages/guide.html", shadowOf((WebView) link.findViewById(R.id.mgallery_webview)).getLastLoadedUrl());
		gallery.performItemClick(null, 1, 1);
		assertEquals("301", next(ShopdetialACtivity.class).getStringExtra("commodityId"));
		gallery.performItemClick(null, 2, 2);
		// Null here means picture 2 started no screen at all.
		assertNull(shadowOf(home).getNextStartedActivity());

		assertEquals(FIRST_NOTICE, Harness.text(ticker().getChildAt(0), R.id.xiaoxi_item_content));
		assertEquals(FIRST_NOTICE, tickerRow(10));
		assertEquals("业委会换届选举结果公示", Harness.text(home, R.id.home_detail_dynamic));
		assertEquals("谁家的小猫丢了？在3栋楼下发现一只橘猫", Harness.text(home, R.id.home_detail_topic));
		// The red mark shows because some community dynamics are still unread.
		assertEquals(View.VISIBLE, home.findViewById(R.id.detail_dynamic_red).getVisibility());
		// the 6 activities not yet ended, after the pull-to-refresh header and the page header
		assertEquals(6, acts().getAdapter().getCount() - acts().getHeaderViewsCount() - acts().getFooterViewsCount());
		// Position 2 holds the first activity.
		assertEquals("亲子运动会", ((ActEntity) acts().getItemAtPosition(2)).getTitle());

		// listing the dynamics marks them read: a pull reloads the page without doubling its rows
		Robolectric.buildActivity(ComDynamicActitiy.class).setup().destroy();
		Harness.idle();
		pull(50);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.detail_dynamic_red).getVisibility());
		// The reload replaces the rows instead of appending them: there are still 6 activities,
		// and the ticker still wraps at 10 notices.
		assertEquals(6, acts().getAdapter().getCount() - acts().getHeaderViewsCount() - acts().getFooterViewsCount());
		assertEquals(FIRST_NOTICE, tickerRow(10));

		Harness.tapRow(acts(), 2);
		assertEquals("101", next(ActDetailActivity.class).getStringExtra("actId"));
		// Positions 2 to 7 hold the 6 activities. The last one, at position 7, carries a link, so
		// it opens a URL screen instead of the activity detail.
		Harness.tapRow(acts(), 7);
		assertEquals("http://127.0.0.1:18080/pages/library.html", next(GovernmentDetailUrlActivity.class).getStringExtra("uri"));
		// the page header and the loading footer are no activity: a tap on them opens nothing
		Harness.tapRow(acts(), 1);
		Harness.tapRow(acts(), acts().getCount() - 1);
		assertNull(shadowOf(home).getNextStartedActivity());
		Harness.tap(home.findViewById(R.id.home_xiaoxi_linearlayout));
		next(AnnouncementsActivity.class);
		// Tiles and screens are paired by index, so both arrays must keep the same length and
		// order.
		int[] tiles = { R.id.home_detail_zhengwu, R.id.home_detail_kuaidi, R.id.home_detail_shop, R.id.home_detail_baoxiu,
				R.id.home_detail_feedback, R.id.home_detail_ctydynamic, R.id.home_detail_moreact };
		Class<?>[] screens = { GovernmentqueryAcitivity.class, ExpresscheckActivity.class, CommunityShopActivity.class,
				WantRepairActivity.class, ComplaintsuggestionActivity.class, ComDynamicActitiy.class, MoreActActity.class };
		for (int i = 0; i < tiles.length; i++) {
			Harness.tap(home.findViewById(tiles[i]));
			next(screens[i]);
		}
		// These two tiles switch the main screen's tab instead of starting a screen.
		Harness.tap(home.findViewById(R.id.home_detail_neighborsaid));
		assertTrue(((RadioButton) home.findViewById(R.id.radio_solution)).isChecked());
		Harness.tap(home.findViewById(R.id.home_detail_health));
		assertTrue(((RadioButton) home.findViewById(R.id.radio_monotor)).isChecked());
	}

	@Test
	public void touristSeesTheChosenCommunityAndIsAskedToLogIn() {
		// Without logIn, the community comes from the intent's extras, and the tourist still sees
		// the same notices and activities.
		open(new Intent().putExtra("communityId", "1").putExtra("communityName", "阳光花园"));
		assertEquals(FIRST_NOTICE, tickerRow(0));
		assertEquals("亲子运动会", ((ActEntity) acts().getItemAtPosition(2)).getTitle());
		Harness.tap(home.findViewById(R.id.home_detail_shop));
		Harness.tap(home.findViewById(R.id.home_xiaoxi_linearlayout));
		Harness.tapRow(acts(), 2);
		// Each of the three taps gives its own toast, and none of them starts a screen.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void leavingTheHomePageEndsItsTimersAndDropsLateAnswers() throws Exception {
		Harness.logIn();
		// Threads are taken before the page opens, so only the "Timer-" threads it starts are
		// counted; "Timer-" is how java.util.Timer names its threads by default.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		Harness.idle();
		List<Thread> timers = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Timer-")) {
				timers.add(t);
			}
		}
		// the banner's steps and the notice ticker
		assertEquals(2, timers.size());
		// the community is gone: the reloaded page's requests fail, and their answers arrive after the screen is left
		Harness.table("communities").clear();
		// The refresh is posted just before destroy, so its failing answers can only arrive after
		// the screen is gone.
		EventBus.getDefault().post(new HomeRefreshEvent());
		left.destroy();
		Harness.idle();
		for (Thread t : timers) {
			// Each timer thread gets up to 1 s to end; a thread still alive after that means its
			// timer was not cancelled.
			t.join(1000);
			assertFalse(t.isAlive());
		}
	}
}
