/*
 * Robolectric tests of the mine tab for a logged-in user, with MainActivity opened before each
 * test. The first test checks the nickname, the 48-pixel-wide head image and the new-message mark,
 * then reads the user's message lists and checks that the mark is gone when the tab is shown
 * again. The second detaches the tab's fragment and attaches it again, then checks that its
 * rebuilt view is filled. The third leaves the screen while the tab's requests are still failing.
 */
package com.yd.fragment;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** The mine tab of the logged-in main screen. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private MainActivity main;

	@Before
	public void setUp() {
		main = Harness.open(MainActivity.class, null);
	}

	@Test
	public void showsHeadNicknameAndNewMessageMark() throws Exception {
		Harness.mine(main);
		assertEquals("阳光小王", ((TextView) main.findViewById(R.id.mine_signature)).getText().toString());
		ImageView head = (ImageView) main.findViewById(R.id.mine_headImg);
		// The head image reaches the ImageView as a bitmap 48 pixels wide.
		assertEquals(48, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, main.findViewById(R.id.if_xiaoxi).getVisibility());

		JSONObject me = new JSONObject().put("receiverId", "1001");
		// The three message lists are fetched for receiver 1001. put changes the same object each
		// time, so the second call sends type "topic" and the third sends type "express".
		Harness.post("groupbuy/getMessageCommodityList", me);
		Harness.post("groupbuy/getMessageExpressTopicList", me.put("type", "topic"));
		Harness.post("groupbuy/getMessageExpressTopicList", me.put("type", "express"));
		// Switching to the index tab and back makes the mine tab reload, and on return the mark is
		// gone because the lists were read.
		main.findViewById(R.id.radio_index).performClick();
		Harness.later(1000);
		Harness.mine(main);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.if_xiaoxi).getVisibility());
	}

	@Test
	public void rebuildsItsViewAfterTheTabIsDetachedAndAttached() {
		Harness.mine(main);
		// The mine tab lives in the child fragment manager of the fragment in homeFrameLayout,
		// under the tag "mine".
		FragmentManager tabs = main.getSupportFragmentManager().findFragmentById(R.id.homeFrameLayout).getChildFragmentManager();
		Fragment mine = tabs.findFragmentByTag("mine");
		tabs.beginTransaction().detach(mine).commit();
		// Each transaction is run at once, so the detach has finished before the attach begins and
		// the view is really torn down and rebuilt.
		tabs.executePendingTransactions();
		tabs.beginTransaction().attach(mine).commit();
		tabs.executePendingTransactions();
		Harness.idle();
		assertEquals("阳光小王", Harness.text(mine.getView(), R.id.mine_signature));
	}

	@Test
	public void answersArrivingAfterTheScreenIsLeftAreDropped() {
		// The test asserts nothing; it passes as long as nothing throws while the late answers
		// arrive.
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		Harness.idle();
		// the account is gone, so both answers of the mine tab fail; they arrive after the screen is left
		Harness.table("users").clear();
		left.get().findViewById(R.id.radio_expertOnline).performClick();
		Fragment home = left.get().getSupportFragmentManager().findFragmentById(R.id.homeFrameLayout);
		// Running the pending tab switch now makes the mine tab send its requests before the
		// screen is destroyed.
		home.getChildFragmentManager().executePendingTransactions();
		left.destroy();
		Harness.idle();
	}
}
