package com.yd;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.androidquery.AQuery;
import com.yd.dao.User;
import com.yd.server.CommunityServer;
import com.yd.service.UserDbService;

/** Shared test support: the replacement server, waiting for its answers, and a stored user. */
public class Harness {

	/** Starts the replacement server (once per JVM) and reloads its seed. */
	public static void server() {
		CommunityServer.start();
		CommunityServer.reset();
	}

	/** Runs the main looper until every request has been answered and nothing is left to run. */
	public static void idle() {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (AQuery.pendingRequests() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
				if (AQuery.pendingRequests() == 0) {
					return;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("the server's answers did not arrive");
	}

	/** Advances the looper clock (timers, animations) and waits for answers. */
	public static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle();
	}

	/** Stores the seed's user 13800000000 (password abc123, community 1) as the logged-in user. */
	public static User logIn() {
		User user = new User();
		user.setUserId("1001");
		user.setPhone("13800000000");
		user.setPassWord("e99a18c428cb38d5f260853678922e03");
		user.setCommunityId("1");
		user.setCommunityName("阳光花园");
		user.setRealname("王明");
		user.setAddress("1栋2单元501");
		user.setHeadImagePath("");
		user.setNickName("阳光小王");
		UserDbService service = UserDbService.getInstance(RuntimeEnvironment.getApplication());
		service.deleteAllUser();
		service.saveUser(user);
		return user;
	}

	/** Asks the replacement server directly (path such as "appuser/login"), to check what it holds. */
	public static JSONObject post(String path, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
