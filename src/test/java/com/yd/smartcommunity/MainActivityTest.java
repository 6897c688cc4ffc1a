package com.yd.smartcommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.activity.mine.SettingActivity;
import com.yd.activity.neighbors.FabuNeighborsActivity;
import com.yd.server.CommunityServer;
import com.yd.splash.BindCommunityActivity;
import com.yd.splash.LoginActivity;
import com.zxing.android.CaptureActivity;

/** J7 update and J8 tabs, action bar and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		Harness.server();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : controllers) {
			c.destroy();
		}
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controllers.add(c);
		Harness.idle();
		return c.get();
	}

	/** Idles until done holds: the version check and the download run on the app's own threads. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			Harness.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Taps a view (0: the action bar item) once the double-click guard's 800 ms of real time have passed. */
	private static void tap(MainActivity main, int id) throws InterruptedException {
		Thread.sleep(810);
		(id == 0 ? actionItem(main.getWindow().getDecorView()) : main.findViewById(id)).performClick();
		Harness.idle();
	}

	/** The view of the action bar's one item. */
	private static View actionItem(View view) {
		if (view.getClass().getSimpleName().equals("ActionMenuItemView")) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View item = actionItem(((ViewGroup) view).getChildAt(i));
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Whether HomeFragment shows the tab fragment with this tag. */
	private static boolean shows(MainActivity main, String tag) {
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.homeFrameLayout);
		Fragment tab = home.getChildFragmentManager().findFragmentByTag(tag);
		return tab != null && tab.isVisible();
	}

	@Test
	public void newerServerVersionIsDownloadedAndInstalled() throws Exception {
		Harness.logIn();
		open(MainActivity.class, null);
		SettingActivity setting = open(SettingActivity.class, null);
		setting.findViewById(R.id.setting_update).performClick();
		until(() -> "您已是最新版本，无须更新".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		CommunityServer.setVersion("2.0", "0");
		MainActivity main = open(MainActivity.class, null);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = next(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("placeholder apk 2.0", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
	}

	@Test
	public void versionsCompareAsNumbersAndForcedUpdateCannotBeRefused() throws Exception {
		CommunityServer.setVersion("1.0.1", "1");
		Harness.logIn();
		SettingActivity setting = open(SettingActivity.class, null);
		setting.findViewById(R.id.setting_update).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void touristTabsAndActionBar() throws InterruptedException {
		MainActivity main = open(MainActivity.class,
				new Intent().putExtra("communityId", "1").putExtra("communityName", "阳光花园"));
		tap(main, 0);
		assertEquals(CaptureActivity.class.getName(), next(main).getComponent().getClassName());

		tap(main, R.id.radio_expertOnline);
		Intent login = next(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("type"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(shows(main, "home"));

		tap(main, R.id.radio_solution);
		assertTrue(shows(main, "neighbors"));
		tap(main, 0);
		assertEquals("0", next(main).getStringExtra("type"));
	}

	@Test
	public void loggedInTabsActionBarAndBack() throws InterruptedException {
		Harness.logIn();
		MainActivity main = open(MainActivity.class, null);
		TextView name = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.select_text_comminty);
		assertEquals("阳光花园", name.getText().toString());
		name.performClick();
		assertEquals(BindCommunityActivity.class.getName(), next(main).getComponent().getClassName());

		tap(main, R.id.radio_monotor);
		assertTrue(shows(main, "health"));
		tap(main, R.id.radio_expertOnline);
		assertTrue(shows(main, "mine"));
		assertFalse(shows(main, "health"));
		tap(main, R.id.radio_solution);
		assertTrue(shows(main, "neighbors"));
		tap(main, 0);
		assertEquals(FabuNeighborsActivity.class.getName(), next(main).getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出智慧社区", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
