/*
 * Checks each row of the settings screen. Clearing the cache and logging out go through a confirm
 * dialog. About and the agreement open web pages under the server root. Feedback posts a record to
 * the server. Logout empties the local user store and starts the splash screen in a new task. A
 * second test runs the feedback screen's field checks, which must refuse to send anything.
 */
package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.yd.Harness;
import com.yd.server.CommunityServer;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (cache, about, agreement, feedback, logout) and the feedback checks. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private SettingActivity setting;

	@Before
	public void setUp() {
		// A fresh settings screen is opened before each test, so each starts from its first row.
		setting = Harness.open(SettingActivity.class, null);
	}

	/** Taps the Settings row and opens the screen it starts. */
	private <T extends Activity> T open(int row, Class<T> screen) {
		Harness.tap(setting.findViewById(row));
		// follow moves to the screen the tapped row started and returns it, typed as asked.
		return Harness.follow(setting, screen);
	}

	/** Confirms the dialog the row opens, after checking its question. */
	private void confirm(int row, String question) {
		setting.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's title is checked before confirming, so a wrong dialog fails the test
		// instead of being confirmed.
		assertEquals(question, ((TextView) dialog.findViewById(R.id.my_tishi_dialog_title)).getText().toString());
		dialog.findViewById(R.id.my_tishi_dialog_queding).performClick();
	}

	/**
	 * The content goes into feedback_content and the contact into the view with id feedback_title.
	 */
	private static void send(FeedBackActivity feedback, String content, String contact) {
		((TextView) feedback.findViewById(R.id.feedback_content)).setText(content);
		((TextView) feedback.findViewById(R.id.feedback_title)).setText(contact);
		Harness.tap(feedback.findViewById(R.id.feedback_buttton));
	}

	@Test
	public void runsEachSetting() throws Exception {
		File cache = AQUtility.getCacheDir(setting);
		// Puts a 100-byte file in the cache directory so the clear has something to remove.
		FileOutputStream picture = new FileOutputStream(new File(cache, "picture"));
		picture.write(new byte[100]);
		picture.close();
		confirm(R.id.setting_clear, "确定是否清除缓存");
		// Confirming the clear leaves the cache directory empty.
		assertEquals(0, cache.listFiles().length);

		WebView about = (WebView) open(R.id.setting_aboutus, AboutUsActivity.class).findViewById(R.id.about_us_webview);
		// The about screen's web view loads a page under the server root, not a bundled file.
		assertEquals(CommunityServer.ROOT + "about/about.html", shadowOf(about).getLastLoadedUrl());
		WebView agreement = (WebView) open(R.id.setting_statement, StatementAcitivity.class).findViewById(R.id.state_webview);
		assertEquals(CommunityServer.ROOT + "about/servagre.html", shadowOf(agreement).getLastLoadedUrl());

		FeedBackActivity feedback = open(R.id.setting_feedback, FeedBackActivity.class);
		send(feedback, "希望增加停车场预约功能", "13800000000");
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		// A successful feedback closes its screen.
		assertTrue(feedback.isFinishing());
		// The feedback saved on the server belongs to user 1001; the contact is stored as
		// contactWay.
		List<JSONObject> held = CommunityServer.records("feedback", "userId", "1001");
		assertEquals("希望增加停车场预约功能", held.get(0).getString("content"));
		assertEquals("13800000000", held.get(0).getString("contactWay"));

		confirm(R.id.setting_back, "确定注销当前用户");
		// Logout removes every user from the local store.
		assertTrue(UserDbService.getInstance(setting).loadAllUser().isEmpty());
		Intent splash = shadowOf(setting).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		// The splash screen is started with FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen stays
		// behind it.
		assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void checksTheFeedbackFields() {
		FeedBackActivity feedback = Harness.open(FeedBackActivity.class, null);
		// Each case is content, contact and the expected toast, checked in this order on the same
		// screen.
		String[][] cases = {
				{"", "13800000000", "内容不能为空"},
				{"好".repeat(201), "13800000000", "内容不能超过400个字符"},
				{"好", "", "联系方式不能为空"},
				{"好", "1".repeat(21), "联系方式不能超过20个字符"}};
		for (String[] c : cases) {
			send(feedback, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused cases may reach the server.
		assertTrue(CommunityServer.records("feedback").isEmpty());
	}
}
