/*
 * Drives MainActivity and SettingActivity against the replacement server set up by the Harness
 * rule. The version check compares the server's version with the installed 1.0 as numbers. It
 * offers an optional or forced update dialog, then downloads the package and starts its install.
 * The bottom tabs switch fragments inside HomeFragment, the action-bar button depends on the tab
 * and on whether a user is logged in, and Back must be pressed twice. until and shows are the
 * shared helpers.
 */
package com.yd.smartcommunity;

import static com.yd.Harness.open;
import static com.yd.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.activity.mine.SettingActivity;
import com.yd.activity.neighbors.FabuNeighborsActivity;
import com.yd.fragment.HomeFragment;
import com.yd.server.CommunityServer;
import com.yd.splash.BindCommunityActivity;
import com.yd.splash.LoginActivity;
import com.zxing.android.CaptureActivity;

/** The update check and download; the tabs, action bar and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final TestRule harness = Harness.withServer();

	/** Idles until done holds: the version check and the download run on the app's own threads. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, so a condition not met in about 5 s fails the assertTrue
		// below instead of hanging. Each round sleeps so the app's threads can run, then idles so
		// what they posted to the main looper is delivered.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			Harness.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Whether HomeFragment shows the tab fragment with this tag. */
	private static boolean shows(MainActivity main, String tag) {
		// The tab fragments are in HomeFragment's child fragment manager, not the activity's, so
		// the lookup goes through the fragment in homeFrameLayout; it throws NullPointerException
		// if that frame holds none.
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.homeFrameLayout);
		Fragment tab = home.getChildFragmentManager().findFragmentByTag(tag);
		// isVisible is false for a fragment that is added but hidden, so a tab switched away from
		// counts as not shown.
		return tab != null && tab.isVisible();
	}

	@Test
	public void newerServerVersionIsDownloadedAndInstalled() throws Exception {
		Harness.logIn();
		open(MainActivity.class, null);
		SettingActivity setting = open(SettingActivity.class, null);
		setting.findViewById(R.id.setting_update).performClick();
		// While the server's version equals the installed one, the check shows only this toast and
		// no dialog.
		until(() -> "您已是最新版本，无须更新".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Version 2.0 with flag "0" is an optional update: the dialog below keeps its Cancel
		// button.
		CommunityServer.setVersion("2.0", "0");
		MainActivity main = open(MainActivity.class, null);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs off the main thread. The test waits until the app starts the install
		// intent, then reads the file it points at to check that it holds the bytes the server
		// sent.
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("placeholder apk 2.0", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
	}

	@Test
	public void versionsCompareAsNumbersAndForcedUpdateCannotBeRefused() throws Exception {
		// Flag "1" makes the update forced. 1.0.1 is newer than 1.0 because parts are compared in
		// turn: 1 = 1, 0 = 0, and the extra part 1 decides.
		CommunityServer.setVersion("1.0.1", "1");
		Harness.logIn();
		SettingActivity setting = open(SettingActivity.class, null);
		setting.findViewById(R.id.setting_update).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());
		CommunityServer.setVersion("0.9.10", "1"); // older than 1.0, though "0910" is more than "10"
		setting.findViewById(R.id.setting_update).performClick();
		until(() -> "您已是最新版本，无须更新".equals(ShadowToast.getTextOfLatestToast()));

		CommunityServer.setVersion("2", "1"); // newer than 1.0, though "2" is less than "10"
		open(MainActivity.class, null);
		// The forced dialog from the first check stays the latest until MainActivity's own check
		// creates another. A different instance therefore shows that "2" was taken as newer than
		// "1.0".
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
	}

	@Test
	public void touristTabsAndActionBar() {
		// communityId and communityName come in the intent and no user is stored, so MainActivity
		// runs as a tourist.
		MainActivity main = open(MainActivity.class,
				new Intent().putExtra("communityId", "1").putExtra("communityName", "阳光花园"));
		Harness.tapAction(main);
		Harness.next(main, CaptureActivity.class);

		// This tab needs a login. A tourist is sent to LoginActivity with type "1" and a toast,
		// and the home tab stays shown.
		tap(main, R.id.radio_expertOnline);
		Intent login = Harness.next(main, LoginActivity.class);
		assertEquals("1", login.getStringExtra("type"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(shows(main, "home"));

		tap(main, R.id.radio_solution);
		assertTrue(shows(main, "neighbors"));
		Harness.tapAction(main);
		// On the neighbors tab the action button also starts an activity, this time with type "0".
		assertEquals("0", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void loggedInTabsActionBarAndBack() {
		Harness.logIn();
		MainActivity main = open(MainActivity.class, null);
		TextView name = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.select_text_comminty);
		assertEquals("阳光花园", name.getText().toString());
		name.performClick();
		Harness.next(main, BindCommunityActivity.class);

		tap(main, R.id.radio_monotor);
		assertTrue(shows(main, "health"));
		// Switching tabs hides the previous tab's fragment: health stays added but is no longer
		// visible.
		tap(main, R.id.radio_expertOnline);
		assertTrue(shows(main, "mine"));
		assertFalse(shows(main, "health"));
		tap(main, R.id.radio_solution);
		assertTrue(shows(main, "neighbors"));
		Harness.tapAction(main);
		Harness.next(main, FabuNeighborsActivity.class);

		// Both presses are sent back to back with no clock advanced between them; only the first
		// one is answered with the toast.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出智慧社区", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeShowsTheFragmentItChangesTo() {
		MainActivity main = open(MainActivity.class,
				new Intent().putExtra("communityId", "1").putExtra("communityName", "阳光花园"));
		// A plain ListFragment stands for any page: changeFragment has to make whatever fragment
		// it is given visible.
		ListFragment page = new ListFragment();
		((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.homeFrameLayout)).changeFragment(page);
		// Fragment transactions are committed asynchronously; without idling, page.getView() would
		// still be null here.
		Harness.idle();
		assertTrue(page.getView().isShown());
	}
}
