package com.yd.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

import android.content.Intent;

import com.yd.Harness;
import com.yd.dao.User;
import com.yd.dao.VersionInfo;
import com.yd.server.CommunityServer;
import com.yd.service.ImageDbService;
import com.yd.service.UserDbService;
import com.yd.service.VersionInfoDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private final List<ActivityController<StartActivity>> controllers = new ArrayList<ActivityController<StartActivity>>();

	@Before
	public void setUp() {
		Harness.server();
	}

	@After
	public void tearDown() {
		for (ActivityController<StartActivity> c : controllers) {
			c.destroy();
		}
	}

	/** Opens the launcher and lets the start images arrive. */
	private StartActivity open() {
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
		controllers.add(c);
		Harness.idle();
		return c.get();
	}

	/** Waits out the 4 s animation (and the login after it); the screen opened next. */
	private String next(StartActivity start) {
		Harness.later(4100);
		return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
	}

	/** Stores the seed's user 13800000001 (password abc123), who has no community. */
	private void logInUnbound() {
		User user = Harness.logIn();
		user.setUserId("1002");
		user.setPhone("13800000001");
		user.setCommunityId("");
		UserDbService.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> startImages() throws Exception {
		Field db = CommunityServer.class.getDeclaredField("db");
		db.setAccessible(true);
		return ((Map<String, List<JSONObject>>) db.get(null)).get("startImages");
	}

	@Test
	public void startsSplashOrLogsStoredUserInAgain() {
		StartActivity start = open();
		Harness.later(100);
		start.findViewById(R.id.startPage_iv).performClick();
		Intent ad = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://127.0.0.1:18080/pages/ad.html", ad.getDataString());
		assertEquals(SplashActivity.class.getName(), next(start));
		ImageDbService images = ImageDbService.getInstance(start);
		assertEquals(2, images.loadAllImageList().size());
		assertEquals("AD", images.loadImageList(1).getModuleType());
		assertEquals("seed/welcome.png", images.loadImageList(2).getImgPath());
		List<VersionInfo> versions = VersionInfoDbService.getInstance(start).loadAllVersionInfoList();
		assertEquals("android-app", versions.get(0).getType());
		assertEquals("1.0", versions.get(0).getVersionno());

		Harness.logIn();
		assertEquals(MainActivity.class.getName(), next(open()));
		logInUnbound();
		assertEquals(BindCommunityActivity.class.getName(), next(open()));
	}

	@Test
	public void oneOrNoStartImage() throws Exception {
		startImages().remove(1);
		User user = Harness.logIn();
		user.setPassWord("wrong");
		UserDbService.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
		assertEquals(SplashActivity.class.getName(), next(open()));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		startImages().remove(0);
		startImages().add(new JSONObject().put("imgPath", "seed/welcome.png").put("linkUrl", "").put("moduleType", "WELCOME"));
		logInUnbound();
		assertEquals(BindCommunityActivity.class.getName(), next(open()));
		assertEquals(1, ImageDbService.getInstance(RuntimeEnvironment.getApplication()).loadAllImageList().size());

		startImages().clear();
		Harness.logIn();
		assertEquals(MainActivity.class.getName(), next(open()));
	}
}
