package com.yd.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

/** J6: a user without a community picks a city, then one of its communities, and binds it. */
@RunWith(RobolectricTestRunner.class)
public class BindCommunityActivityTest {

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

	/** Opens the picker's tab and taps the row at position; the tab then shows the row's name. */
	private static String choose(Activity activity, int tabViewId, int position) {
		ExpandTabView tabs = (ExpandTabView) activity.findViewById(tabViewId);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
		ListView list = (ListView) tabs.findViewById(R.id.view_left_listview);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Harness.idle();
		return tabs.getTitle(0);
	}

	@Test
	public void bindsChosenCommunity() throws Exception {
		User user = Harness.logIn();
		user.setUserId("1002");
		user.setPhone("13800000001");
		user.setCommunityId("");
		user.setCommunityName("");
		UserDbService users = UserDbService.getInstance(RuntimeEnvironment.getApplication());
		users.saveUser(user);
		BindCommunityActivity bind = open(BindCommunityActivity.class, null);
		Thread.sleep(810);
		bind.findViewById(R.id.bind_button).performClick();
		assertEquals("请选择社区", ShadowToast.getTextOfLatestToast());

		assertEquals("南京市", choose(bind, R.id.map_cityTabView, 0));
		assertEquals("翠湖苑", choose(bind, R.id.map_commTabView, 1));
		Thread.sleep(810);
		bind.findViewById(R.id.bind_button).performClick();
		Harness.idle();
		Intent intent = shadowOf(bind).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", users.loadUser(1).getCommunityId());
		assertEquals("翠湖苑", users.loadUser(1).getCommunityName());
		JSONObject login = Harness.post("appuser/login", new JSONObject().put("phone", "13800000001").put("password", user.getPassWord()));
		assertEquals("2", login.getJSONObject("user").getString("communityId"));

		MainActivity main = open(MainActivity.class, intent);
		TextView name = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.select_text_comminty);
		assertEquals("翠湖苑", name.getText().toString());
	}
}
