package com.yd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ActionMenuItemView;

import com.yd.Harness;
import com.yd.application.MyApplication;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

/** Test support for the home service screens: opening and following screens, and what they show. */
class Screens {

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Starts the screen with the intent and waits for the server's answers. Before a test's first
	 * screen, the StrictMode policies are lifted and the databases of earlier tests finalized (see
	 * closeAll).
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		if (opened.isEmpty()) {
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
			System.gc();
			System.runFinalization();
		}
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		Harness.idle();
		return controller.get();
	}

	/** Checks that the screen started the given screen and opens it with the same intent. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	/**
	 * Waits for the answers still out (images of rows built last: an answer lost with the test's
	 * looper would hold up Harness.idle() in later tests), then destroys every screen opened, the
	 * last first. CommunityShopActivity and RedemptionActivity never leave EventBus themselves:
	 * they are taken off here, so later tests do not reach them. ShopdetialACtivity and
	 * GovernmentDetailActivity set a process-wide StrictMode policy that kills the process on a
	 * leaked closeable: in this JVM every test's application opens a database it never closes (a
	 * process keeps it to its end), and one finalized later would kill the JVM; so the policy is
	 * lifted and the test's database closed here.
	 */
	static void closeAll() {
		Harness.idle();
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).destroy();
			if (EventBus.getDefault().isRegistered(opened.get(i).get())) {
				EventBus.getDefault().unregister(opened.get(i).get());
			}
		}
		opened.clear();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		MyApplication.getDaoSession(RuntimeEnvironment.getApplication()).getDatabase().close();
	}

	/** The texts of the TextViews under the view, joined by "|". */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String t = texts(group.getChildAt(i));
				if (t.length() > 0) {
					s.append(s.length() > 0 ? "|" : "").append(t);
				}
			}
		}
		return s.toString();
	}

	/** The texts of each row of the list (without header and footer rows), one line a row. */
	static String rows(ListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			s.append(i > 0 ? "\n" : "").append(texts(adapter.getView(i, null, list)));
		}
		return s.toString();
	}

	/**
	 * Opens the double-click guard: TimeJudgmentUtils reads the wall clock, which the looper clock
	 * of Harness.later does not move, so a tap within 800 ms of the last one would be dropped.
	 */
	static void unguard() {
		try {
			Field last = TimeJudgmentUtils.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The action bar's view of the screen's menu item (the collect toggle), or null. */
	static ActionMenuItemView actionItem(View view) {
		if (view instanceof ActionMenuItemView) {
			return (ActionMenuItemView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ActionMenuItemView item = actionItem(((ViewGroup) view).getChildAt(i));
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	/** The drawable resource the screen's action item shows. */
	static int actionIcon(Activity screen) {
		return shadowOf(actionItem(screen.getWindow().getDecorView()).getItemData().getIcon()).getCreatedFromResId();
	}

	/** Taps the screen's action item as a new tap and waits for the answers. */
	static void tapAction(Activity screen) {
		tap(actionItem(screen.getWindow().getDecorView()));
	}

	/** Taps a row of the list as a new tap. */
	static void tapRow(ListView list, int position) {
		unguard();
		list.performItemClick(null, position, position);
	}

	/** Taps a view as a new tap and waits for the answers. */
	static void tap(View view) {
		unguard();
		view.performClick();
		Harness.idle();
	}
}
