package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.widget.ListView;

import com.yd.Harness;
import com.yd.entity.ActEntity;
import com.yd.fragment.MineFragmentTest;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** J25: the activities the user signed up for, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class MyActAcitivityTest {

	private ActivityController<MainActivity> main;
	private ActivityController<MyActAcitivity> act;

	@After
	public void tearDown() {
		act.destroy();
		main.destroy();
	}

	@Test
	public void listsSignedUpActivitiesPageByPage() throws Exception {
		Harness.server();
		Harness.logIn();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Harness.idle();
		act = MineFragmentTest.open(MineFragmentTest.mine(main.get()), R.id.mine_myact, MyActAcitivity.class);
		ListView list = (ListView) act.get().findViewById(R.id.my_act_listview);
		assertEquals(10, list.getAdapter().getCount());
		ListSupport.scrollToEnd(list);
		ListSupport.scrollToEnd(list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(((ActEntity) list.getAdapter().getItem(i)).getActId());
		}
		JSONArray held = Harness.post("common/getMyCommunityActivityList", new JSONObject().put("userId", "1001")).getJSONArray("list");
		List<String> signedUp = new ArrayList<String>();
		for (int i = 0; i < held.length(); i++) {
			signedUp.add(held.getJSONObject(i).getString("actId"));
		}
		assertEquals(11, signedUp.size());
		assertEquals(signedUp, shown);
	}
}
