package com.yd.activity.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.server.CommunityServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Small helpers of the mine-tab tests: row texts, guarded taps, scrolling to the end, orders. */
class ListSupport {

	/** The texts of the view with this id in each shown row, top down (rows without it skipped). */
	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v instanceof TextView) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** Clicks after the app's 800 ms double-click guard (real time) has passed. */
	static void tap(View v) throws InterruptedException {
		Thread.sleep(850);
		v.performClick();
		Harness.idle();
	}

	/** Scrolls to the last row, lets the list settle and waits out the app's 1 s load-more delay. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		Harness.later(100);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Harness.later(1000);
		Harness.later(100);
	}

	/** Orders n commodities for user 1001 on the server, as the shop does (each also adds a message). */
	static void order(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL(CommunityServer.ROOT + "groupbuy/saveOrder").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			OutputStream out = c.getOutputStream();
			out.write(("{\"userId\":\"1001\",\"commodityId\":\"" + (306 + i % 4) + "\",\"number\":1,\"userName\":\"王明\","
					+ "\"userPhone\":\"13800000000\",\"address\":\"1栋2单元501\"}").getBytes("UTF-8"));
			out.close();
			Scanner in = new Scanner(c.getInputStream(), "UTF-8");
			String reply = in.useDelimiter("\\A").next();
			in.close();
			assertTrue(reply, reply.contains("\"state\":\"0\""));
		}
	}
}
