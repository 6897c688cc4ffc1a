/*
 * Supports Robolectric tests that drive the app against CommunityServer. A JUnit rule resets
 * server state and StrictMode before each test and destroys the test's screens after it. idle(),
 * answered() and later() make AQuery's background requests run in a fixed order: they wait for its
 * network threads, then drain the main looper. The helpers that open, tap and scroll all end by
 * waiting this way, so a test can assert right after a call. Only screens opened through open()
 * are destroyed by closeAll().
 */
package com.yd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ActionMenuItemView;
import com.androidquery.AQuery;
import com.yd.application.MyApplication;
import com.yd.dao.User;
import com.yd.server.CommunityServer;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

/**
 * Shared test support: the replacement server, waiting for its answers, a stored user, and the
 * screens a test opens, taps and reads.
 */
public class Harness {

	/** AQuery's network threads: each posts a request's answer to the main looper, then takes the next. */
	private static final ThreadPoolExecutor NETWORK = ReflectionHelpers.getStaticField(AQuery.class, "NETWORK");

	/** The screens open() started in this test, for closeAll(). */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Starts the replacement server (once per JVM) and reloads its seed. Lifts the StrictMode
	 * policies, which ShopdetialACtivity, GovernmentDetailActivity and DynamicDetailActivity set for
	 * the whole process (see closeAll), and opens the double-click guard. Lets the requests of an
	 * earlier test end before the seed is reloaded.
	 */
	public static void server() {
		// The order matters. The guard and policies are reset first, then answered() lets requests
		// still pending from the previous test finish, and idling runs their callbacks. Only then
		// does reset() reload the seed, so none of those writes land in the new test's data.
		CommunityServer.start();
		unguard();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		opened.clear();
		answered();
		shadowOf(Looper.getMainLooper()).idle();
		CommunityServer.reset();
	}

	/** For a test class's @Rule: server() before each test and closeAll() after it. */
	public static TestRule withServer() {
		return rule(false);
	}

	/** For a test class's @Rule: server() and logIn() before each test, and closeAll() after it. */
	public static TestRule withLoggedInUser() {
		return rule(true);
	}

	/**
	 * loggedIn only decides whether logIn() follows server(); both variants end with the same
	 * closeAll().
	 */
	private static TestRule rule(final boolean loggedIn) {
		return new ExternalResource() {
			@Override
			protected void before() {
				server();
				if (loggedIn) {
					logIn();
				}
			}

			@Override
			protected void after() {
				closeAll();
			}
		};
	}

	/** Runs the main looper until every request has been answered and nothing is left to run. */
	public static void idle() {
		// Each round waits for the network threads first, because a callback just run may have
		// sent a new request. The cap of 1000 rounds catches work that keeps re-posting itself,
		// failing the test instead of hanging it.
		for (int i = 0; i < 1000; i++) {
			answered();
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("the main looper did not settle");
	}

	/**
	 * Waits until the network threads have ended every request sent so far, so that their answers
	 * wait on the main looper: a task for each thread, queued behind those requests, waits for the
	 * others to start.
	 */
	public static void answered() {
		// The test thread is the extra party. Example: with a core pool of 4, four waiting tasks
		// are queued behind the requests, and the barrier trips only when all four threads are
		// inside it at once, so none can still be busy with an earlier request. Pool threads that
		// time out swallow the error and return to the pool; the test thread turns it into an
		// AssertionError.
		final CyclicBarrier all = new CyclicBarrier(NETWORK.getCorePoolSize() + 1);
		for (int i = 0; i < NETWORK.getCorePoolSize(); i++) {
			NETWORK.execute(new Runnable() {
				@Override
				public void run() {
					try {
						all.await(10, TimeUnit.SECONDS);
					} catch (Exception e) {
						// the test thread gave up waiting
					}
				}
			});
		}
		try {
			all.await(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError("the server's answers did not arrive", e);
		}
	}

	/** Advances the looper clock (timers, animations) and waits for answers. */
	public static void later(long millis) {
		// idleFor runs the tasks that fall due within the span; idle() then handles the requests
		// those tasks sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle();
	}

	/** Stores the seed's user 13800000000 (password abc123, community 1) as the logged-in user. */
	public static User logIn() {
		User user = new User();
		user.setUserId("1001");
		user.setPhone("13800000000");
		user.setPassWord("e9a5b934db6905019371cfe0d9a9ede8");
		user.setCommunityId("1");
		user.setCommunityName("阳光花园");
		user.setRealname("王明");
		user.setAddress("1栋2单元501");
		user.setHeadImagePath("");
		user.setNickName("阳光小王");
		UserDbService service = UserDbService.getInstance(RuntimeEnvironment.getApplication());
		// Clearing first leaves exactly one stored user, whatever an earlier test saved.
		service.deleteAllUser();
		service.saveUser(user);
		return user;
	}

	/** Asks the replacement server directly (path such as "appuser/login"), to check what it holds. */
	public static JSONObject post(String path, JSONObject body) throws Exception {
		// Bypasses AQuery and the looper: the call blocks on its own connection, so no idle() is
		// needed, and an error status makes getInputStream throw.
		HttpURLConnection c = (HttpURLConnection) new URL(CommunityServer.ROOT + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The server's live records of the table, for a test to change what the server holds. */
	public static List<JSONObject> table(String name) {
		// Reads the server's private static map by reflection. The returned list is the live one,
		// so adding or removing records changes later answers; an unknown name gives null.
		Map<String, List<JSONObject>> db = ReflectionHelpers.getStaticField(CommunityServer.class, "db");
		return db.get(name);
	}

	/**
	 * Starts the screen with the intent (or none) and waits for its answers; closeAll() destroys it.
	 * Before a test's first screen, the leaks of earlier tests are finalized while StrictMode is lax.
	 */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// server() clears opened, so this runs once per test, before its first screen.
		if (opened.isEmpty()) {
			System.gc();
			System.runFinalization();
		}
		// setup() takes the screen through create, start, resume and visible, and idle() then
		// handles whatever it requested.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		idle();
		return controller.get();
	}

	/** Checks that the activity started the given screen, and returns the intent it started it with. */
	public static Intent next(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so a second call looks at the next
		// start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Checks that the activity started the given screen, and opens it with the same intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return open(screen, next(from, screen));
	}

	/**
	 * Destroys the screens open() started, the last first. The StrictMode policy of the
	 * detail screens kills the JVM on a leaked closeable, and every test's application opens a
	 * database it never closes: so the policy is lifted and the database closed here.
	 */
	private static void closeAll() {
		// Last first, so a screen started from another is destroyed before the one that started
		// it.
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).destroy();
		}
		opened.clear();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		// Closed after the screens are gone, since they may still use the database while being
		// destroyed.
		MyApplication.getDaoSession(RuntimeEnvironment.getApplication()).getDatabase().close();
	}

	/**
	 * Opens the app's double-click guard for a new tap: TimeJudgmentUtils drops a tap within 800 ms
	 * of the last one by the wall clock, which the looper clock of later() does not move.
	 */
	public static void unguard() {
		// Zero puts the next tap's wall-clock time more than 800 ms past the last recorded click.
		ReflectionHelpers.setStaticField(TimeJudgmentUtils.class, "lastClickTime", 0L);
	}

	/** Taps a view as a new tap and waits for the answers. */
	public static void tap(View view) {
		unguard();
		view.performClick();
		idle();
	}

	/** Taps the screen's view with this id as a new tap and waits for the answers. */
	public static void tap(Activity screen, int id) {
		tap(screen.findViewById(id));
	}

	/** Taps a row of the list as a new tap. */
	public static void tapRow(ListView list, int position) {
		unguard();
		// Passes no row view and uses the position as the id. It does not idle, so callers usually
		// call follow() or idle() next.
		list.performItemClick(null, position, position);
	}

	/** The action bar's view of the screen's menu item, or null. */
	private static ActionMenuItemView actionItem(View view) {
		// Searches the view tree depth-first and returns the first action item found; a tree
		// without one gives null.
		if (view instanceof ActionMenuItemView) {
			return (ActionMenuItemView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ActionMenuItemView item = actionItem(((ViewGroup) view).getChildAt(i));
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	/** The drawable resource the screen's action item shows. */
	public static int actionIcon(Activity screen) {
		// A screen with no action item fails here with a NullPointerException.
		return shadowOf(actionItem(screen.getWindow().getDecorView()).getItemData().getIcon()).getCreatedFromResId();
	}

	/** Taps the screen's action item as a new tap and waits for the answers. */
	public static void tapAction(Activity screen) {
		tap(actionItem(screen.getWindow().getDecorView()));
	}

	/** The text of the TextView with this id. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id under the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The texts of the TextViews under the view, joined by "|". */
	public static String texts(View view) {
		// Example: a layout holding TextViews "a", "" and "b" gives "a|b", since empty texts are
		// skipped; buttons and edit fields are TextViews and count too.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String t = texts(((ViewGroup) view).getChildAt(i));
			if (t.length() > 0) {
				s.append(s.length() > 0 ? "|" : "").append(t);
			}
		}
		return s.toString();
	}

	/** The text of the view with this id in each row of the list (without header and footer rows). */
	public static List<String> texts(ListView list, int id) {
		Adapter adapter = list.getAdapter();
		// Unwrapping leaves header and footer rows out, so index 0 is the first data row.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view, so the text read is what the adapter
			// would show now.
			texts.add(text(adapter.getView(i, null, list), id));
		}
		return texts;
	}

	/** Scrolls to the list's last row and lets it settle there: the app asks for a next page 1 s later. */
	public static void scrollToEnd(ListView list) {
		// later(100) lets the list lay out at its last row; its scroll listener is then called
		// directly with the idle state.
		list.setSelection(list.getCount() - 1);
		later(100);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls to the list's last row and waits out the app's 1 s delay and the next page's answer. */
	public static void loadNextPage(ListView list) {
		scrollToEnd(list);
		// The first later() fires the delayed request and waits for its answer; the second lets
		// the new rows settle.
		later(1000);
		later(100);
	}

	/**
	 * Loads the list's next page while record is taken out of the server's table (or, when the table
	 * lacks it, as null, put in: a row that makes the server fail), checks the refusal the app
	 * shows, then undoes that and scrolls again.
	 */
	public static void loadNextPageAfterRefusal(ListView list, String table, JSONObject record, String refusal) {
		List<JSONObject> rows = table(table);
		// JSONObject keeps Object's equals, so remove only finds the very object the table holds,
		// such as one returned by CommunityServer.records.
		boolean held = rows.remove(record);
		if (!held) {
			rows.add(record);
		}
		loadNextPage(list);
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		// Restoring appends the record at the end of the table, so the table's order can differ
		// from the seed's afterwards.
		if (held) {
			rows.add(record);
		} else {
			rows.remove(record);
		}
		loadNextPage(list);
	}

	/** Shows the mine tab of the main screen, as the bottom bar does, and waits for its answers. */
	public static MainActivity mine(MainActivity main) {
		// A plain performClick, so unlike tap() this does not reset the double-click guard.
		main.findViewById(R.id.radio_expertOnline).performClick();
		later(1000);
		return main;
	}

	/** Shows the mine tab, taps its row and opens the screen the row starts. */
	public static <T extends Activity> T openFromMine(MainActivity main, int row, Class<T> screen) {
		// The row is clicked through tap(), which resets the guard that mine()'s click may have
		// set.
		tap(mine(main).findViewById(row));
		return follow(main, screen);
	}

	/** Shows the neighbours tab of the main screen, as the bottom bar does, and returns its list. */
	public static ExpandableListView neighbours(MainActivity main) {
		main.findViewById(R.id.radio_solution).performClick();
		later(1000);
		// The expandable list is the android.R.id.list child inside the tab's neighbours view.
		return (ExpandableListView) main.findViewById(R.id.neighbors_expandablelistView).findViewById(android.R.id.list);
	}

	/** The row of the group in the neighbours' list, scrolled into view. */
	public static View group(ExpandableListView list, int group) {
		// Example: if group 3 sits at flat position 7 and the first visible row after scrolling is
		// 5, the group's row is child 2 of the list.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.setSelection(flat);
		later(100);
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	/** Writes a JPEG picture of the size, as the camera does, and closes the stream. */
	public static void picture(OutputStream out, int width, int height) throws IOException {
		// The bitmap is blank; out is closed here, so the caller hands the stream over.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
