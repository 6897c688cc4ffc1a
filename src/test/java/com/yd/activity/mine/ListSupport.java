package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yd.Harness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Small helpers of the mine-tab tests: row texts and orders. */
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

	/** Orders n commodities for user 1001 on the server, as the shop does (each also adds a message). */
	static void order(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			JSONObject order = new JSONObject().put("userId", "1001").put("commodityId", String.valueOf(306 + i % 4)).put("number", 1)
					.put("userName", "王明").put("userPhone", "13800000000").put("address", "1栋2单元501");
			assertEquals("0", Harness.post("groupbuy/saveOrder", order).getString("state"));
		}
	}
}
