/*
 * Checks the screen listing the activities user 1001 signed up for, which loads them ten at a time
 * with a footer row below. One test pages through the whole list and compares the shown activity
 * ids, in order, with the ones the server returns. The other test makes a page request fail once
 * and checks that the screen asks for it again.
 */
package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;

import com.yd.Harness;
import com.yd.entity.ActEntity;
import com.yd.server.CommunityServer;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** The activities the user signed up for, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class MyActAcitivityTest {

	/**
	 * Starts each test with user 1001 logged in, which every server call and list below depends
	 * on.
	 */
	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	@Test
	public void listsSignedUpActivitiesPageByPage() throws Exception {
		// The screen is reached the way a user does: from the mine tab of the main screen.
		MyActAcitivity act = Harness.openFromMine(Harness.open(MainActivity.class, null), R.id.mine_myact, MyActAcitivity.class);
		ListView list = (ListView) act.findViewById(R.id.my_act_listview);
		// The first page holds ten rows; the extra item is the footer view that ListView counts
		// along with the rows.
		assertEquals(10 + 1, list.getCount());
		Harness.loadNextPage(list);
		// The second load ends up with nothing more to add, because the server holds eleven
		// activities in all.
		Harness.loadNextPage(list);
		List<String> shown = new ArrayList<String>();
		// The footer is left out so that only adapter rows, each an ActEntity, are read.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			shown.add(((ActEntity) list.getAdapter().getItem(i)).getActId());
		}
		// The query sends no page number, and the assertion below expects all eleven activities
		// back in one list.
		JSONArray held = Harness.post("common/getMyCommunityActivityList", new JSONObject().put("userId", "1001")).getJSONArray("list");
		List<String> signedUp = new ArrayList<String>();
		for (int i = 0; i < held.length(); i++) {
			signedUp.add(held.getJSONObject(i).getString("actId"));
		}
		assertEquals(11, signedUp.size());
		// Comparing the two lists checks the order of the rows as well as which ones they are.
		assertEquals(signedUp, shown);
	}

	@Test
	public void asksAgainForAPageThatFailed() throws Exception {
		ListView list = (ListView) Harness.open(MyActAcitivity.class, null).findViewById(R.id.my_act_listview);
		// The user's server record and the toast "用户不存在" are the arguments for the refused page.
		// After the refusal the screen must ask for the same page again.
		Harness.loadNextPageAfterRefusal(list, "users", CommunityServer.records("users", "userId", "1001").get(0), "用户不存在");
		// Eleven rows plus the footer shows the failed page was loaded on the retry.
		assertEquals(11 + 1, list.getCount());
	}
}
