package com.yd.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** J22: the mine tab of the logged-in main screen. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		Harness.server();
		Harness.logIn();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Harness.idle();
	}

	@After
	public void tearDown() {
		main.destroy();
	}

	/** Shows the mine tab of the main screen, as the bottom bar does, and waits for its answers. */
	public static Activity mine(MainActivity activity) {
		activity.findViewById(R.id.radio_expertOnline).performClick();
		Harness.later(1000);
		return activity;
	}

	/** Taps a row of the mine tab (after the app's 800 ms double-tap guard, real time) and starts its screen. */
	public static <T extends Activity> ActivityController<T> open(Activity main, int row, Class<T> screen) throws InterruptedException {
		Thread.sleep(850);
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		Harness.idle();
		return c;
	}

	@Test
	public void showsHeadNicknameAndNewMessageMark() throws Exception {
		Activity a = mine(main.get());
		assertEquals("阳光小王", ((TextView) a.findViewById(R.id.mine_signature)).getText().toString());
		ImageView head = (ImageView) a.findViewById(R.id.mine_headImg);
		assertEquals(48, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, a.findViewById(R.id.if_xiaoxi).getVisibility());

		JSONObject me = new JSONObject().put("receiverId", "1001");
		Harness.post("groupbuy/getMessageCommodityList", me);
		Harness.post("groupbuy/getMessageExpressTopicList", me.put("type", "topic"));
		Harness.post("groupbuy/getMessageExpressTopicList", me.put("type", "express"));
		a.findViewById(R.id.radio_index).performClick();
		Harness.later(1000);
		mine(main.get());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.if_xiaoxi).getVisibility());
	}
}
