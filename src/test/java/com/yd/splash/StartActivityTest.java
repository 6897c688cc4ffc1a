/*
 * Drives StartActivity, the launcher. It fetches the start images and version info and stores
 * them, and the AD image opens its link. After its 4 s animation it opens SplashActivity, or, with
 * a stored user, logs in again and goes to MainActivity, BindCommunityActivity, or SplashActivity
 * when the password is refused. The tests edit the server's tables through Harness.table to cover
 * two, one, zero and failed image answers. Each open() builds a fresh StartActivity.
 */
package com.yd.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.yd.Harness;
import com.yd.dao.User;
import com.yd.dao.VersionInfo;
import com.yd.service.ImageDbService;
import com.yd.service.UserDbService;
import com.yd.service.VersionInfoDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Rule
	public final TestRule harness = Harness.withServer();

	/** Opens the launcher and lets the start images arrive. */
	private StartActivity open() {
		return Harness.open(StartActivity.class, null);
	}

	/** Waits out the 4 s animation (and the login after it); the screen opened next. */
	private String next(StartActivity start) {
		Harness.later(4100);
		// getNextStartedActivity removes the intent; it throws NullPointerException when the start
		// has not moved on, which fails the test.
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

	/** Stores the seed's user with a password the server no longer takes: the start goes on to SplashActivity. */
	private void assertStaleLoginStartsSplash() {
		User user = Harness.logIn();
		// Only the stored password differs from the seed's user, so the failure comes from the
		// password alone.
		user.setPassWord("wrong");
		UserDbService.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
		StartActivity start = open();
		assertEquals(SplashActivity.class.getName(), next(start));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(start.isFinishing());
	}

	@Test
	public void startsSplashOrLogsStoredUserInAgain() {
		StartActivity start = open();
		// Lets the image answers arrive so the image view has the AD link before it is clicked.
		Harness.later(100);
		start.findViewById(R.id.startPage_iv).performClick();
		Intent ad = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://127.0.0.1:18080/pages/ad.html", ad.getDataString());
		Harness.later(4100);
		SplashActivity splash = Harness.follow(start, SplashActivity.class);
		for (int id : new int[] { R.id.splash_tourist, R.id.splash_register, R.id.splash_login }) {
			assertTrue(splash.findViewById(id).isShown());
		}
		ImageDbService images = ImageDbService.getInstance(start);
		// Two rows in the server's order: AD at key 1 and WELCOME at key 2.
		assertEquals(2, images.loadAllImageList().size());
		assertEquals("AD", images.loadImageList(1).getModuleType());
		assertEquals("seed/welcome.png", images.loadImageList(2).getImgPath());
		List<VersionInfo> versions = VersionInfoDbService.getInstance(start).loadAllVersionInfoList();
		assertEquals("android-app", versions.get(0).getType());
		assertEquals("1.0", versions.get(0).getVersionno());

		// Three more starts follow, each with a different stored user: bound, unbound, and one
		// with a stale password.
		Harness.logIn();
		assertEquals(MainActivity.class.getName(), next(open()));
		logInUnbound();
		assertEquals(BindCommunityActivity.class.getName(), next(open()));
		assertStaleLoginStartsSplash();
	}

	@Test
	public void oneOrNoStartImage() throws Exception {
		// Removing index 1 leaves only the first seed image.
		Harness.table("startImages").remove(1);
		assertStaleLoginStartsSplash();

		Harness.table("startImages").remove(0);
		// Then only a WELCOME image, built by hand.
		Harness.table("startImages").add(new JSONObject().put("imgPath", "seed/welcome.png").put("linkUrl", "").put("moduleType", "WELCOME"));
		logInUnbound();
		assertEquals(BindCommunityActivity.class.getName(), next(open()));
		// The stored images are replaced, not added to: the one image from the server leaves one
		// row.
		assertEquals(1, ImageDbService.getInstance(RuntimeEnvironment.getApplication()).loadAllImageList().size());
		assertStaleLoginStartsSplash();

		// With no start images at all, the start still moves on to the login.
		Harness.table("startImages").clear();
		Harness.logIn();
		assertEquals(MainActivity.class.getName(), next(open()));
		assertStaleLoginStartsSplash();
	}

	@Test
	public void startGoesOnWhenTheServerFailsOrSendsNoAd() throws Exception {
		List<JSONObject> images = Harness.table("startImages");
		images.add(0, null); // the server answers 500 to the start images
		Harness.logIn();
		assertEquals(MainActivity.class.getName(), next(open()));

		images.remove(0);
		// The one remaining image is relabelled WELCOME, so no AD image is sent; MainActivity must
		// still follow.
		images.get(0).put("moduleType", "WELCOME");
		assertEquals(MainActivity.class.getName(), next(open()));

		Harness.table("users").add(0, null); // and then to the login
		StartActivity start = open();
		assertEquals(SplashActivity.class.getName(), next(start));
		assertTrue(start.isFinishing());
	}
}
