/*
 * Checks BindCommunityActivity for a logged-in user without a community. Binding is refused until
 * a community is chosen, and the city and community pickers are driven through their ExpandTabView
 * lists. A bind updates both the stored user and the server's record, then opens MainActivity
 * showing the new name. choose is the helper that opens a picker tab and taps one of its rows.
 */
package com.yd.splash;

import static com.yd.Harness.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.dao.User;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.view.ExpandTabView;

/** A user without a community picks a city, then one of its communities, and binds it. */
@RunWith(RobolectricTestRunner.class)
public class BindCommunityActivityTest {

	@Rule
	public final TestRule harness = Harness.withServer();

	/** Opens the picker's tab and taps the row at position; the tab then shows the row's name. */
	private static String choose(Activity activity, int tabViewId, int position) {
		ExpandTabView tabs = (ExpandTabView) activity.findViewById(tabViewId);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
		ListView list = (ListView) tabs.findViewById(R.id.view_left_listview);
		// performItemClick needs a row view, so the adapter builds one for the position; the
		// position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Lets the work posted by the tap run before the tab title is read.
		Harness.idle();
		return tabs.getTitle(0);
	}

	@Test
	public void bindsChosenCommunity() throws Exception {
		// The logged-in user is turned into the server's unbound user 1002 and saved over row 1
		// with empty community fields.
		User user = Harness.logIn();
		user.setUserId("1002");
		user.setPhone("13800000001");
		user.setCommunityId("");
		user.setCommunityName("");
		UserDbService users = UserDbService.getInstance(RuntimeEnvironment.getApplication());
		users.saveUser(user);
		BindCommunityActivity bind = open(BindCommunityActivity.class, null);
		Harness.tap(bind, R.id.bind_button);
		assertEquals("请选择社区", ShadowToast.getTextOfLatestToast());

		assertEquals("南京市", choose(bind, R.id.map_cityTabView, 0));
		// Row 1 of Nanjing's communities is 翠湖苑, which the asserts below show has id "2".
		assertEquals("翠湖苑", choose(bind, R.id.map_commTabView, 1));
		Harness.tap(bind, R.id.bind_button);
		Intent intent = shadowOf(bind).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", users.loadUser(1).getCommunityId());
		assertEquals("翠湖苑", users.loadUser(1).getCommunityName());
		// A fresh login at the server shows that the bind reached the server, not only the local
		// row.
		JSONObject login = Harness.post("appuser/login", new JSONObject().put("phone", "13800000001").put("password", user.getPassWord()));
		assertEquals("2", login.getJSONObject("user").getString("communityId"));

		MainActivity main = open(MainActivity.class, intent);
		TextView name = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.select_text_comminty);
		assertEquals("翠湖苑", name.getText().toString());

		BindCommunityActivity again = open(BindCommunityActivity.class, null);
		// The action bar's home (up) item finishes the screen.
		shadowOf(again).clickMenuItem(android.R.id.home);
		assertTrue(again.isFinishing());
	}
}
