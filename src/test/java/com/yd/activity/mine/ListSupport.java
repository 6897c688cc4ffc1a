/*
 * Places n group-buy orders for user 1001 straight through the server's saveOrder call. Mine-tab
 * tests use it to fill order and message lists past one page before opening a screen.
 */
package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;

import com.yd.Harness;

import org.json.JSONObject;

/** Orders for the mine-tab tests. */
class ListSupport {

	/** Orders n commodities for user 1001 on the server, as the shop does (each also adds a message). */
	static void order(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// The commodity id cycles 306, 307, 308, 309, 306 and so on, so with n = 9 the last
			// order is for 306 + 8 % 4 = 306.
			JSONObject order = new JSONObject().put("userId", "1001").put("commodityId", String.valueOf(306 + i % 4)).put("number", 1)
					.put("userName", "王明").put("userPhone", "13800000000").put("address", "1栋2单元501");
			// A state of "0" is the only answer taken as success here; any other state fails the
			// calling test at once.
			assertEquals("0", Harness.post("groupbuy/saveOrder", order).getString("state"));
		}
	}
}
