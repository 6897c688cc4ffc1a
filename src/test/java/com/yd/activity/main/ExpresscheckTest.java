/*
 * Checks the parcel screen's tabs. Each tab lists a different set of parcels, the list is cleared
 * as soon as a tab is tapped, and only a parcel still waiting opens a detail screen. A helper
 * turns the list's company and number texts into one string, so a whole tab can be compared in a
 * single assert.
 */
package com.yd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.smartcommunity.R;

@RunWith(RobolectricTestRunner.class)
public class ExpresscheckTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	/** Company and number of each row. */
	private static String parcels(ListView list) {
		List<String> companies = Harness.texts(list, R.id.express_item_companyName);
		List<String> numbers = Harness.texts(list, R.id.express_item_expressNumber);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < companies.size(); i++) {
			s.append(i > 0 ? "\n" : "").append(companies.get(i)).append("|").append(numbers.get(i));
		}
		return s.toString();
	}

	@Test
	public void tabsListParcelsByStateAndAWaitingOneOpens() {
		ExpresscheckActivity parcels = Harness.open(ExpresscheckActivity.class, new Intent());
		ListView list = (ListView) parcels.findViewById(R.id.expresscheck_listview);
		// The default tab shows two waiting parcels once the screen opens.
		assertEquals("顺丰速运|运单号：SF1234567890\n中通快递|运单号：ZT9876543210", parcels(list));
		// The click is plain, with no idle, so the check below sees the state before the server's
		// answer.
		parcels.findViewById(R.id.expresscheck_yiqu).performClick();
		// the list view is told of the cleared rows at once, not only when the answer arrives
		assertEquals(0, list.getCount());
		Harness.idle();
		assertEquals("圆通速递|运单号：YT5555666677\n韵达快递|运单号：YD1111222233", parcels(list));
		// A parcel on this tab starts no screen when tapped.
		Harness.tapRow(list, 0);
		assertNull(shadowOf(parcels).getNextStartedActivity());
		Harness.tap(parcels.findViewById(R.id.expresscheck_tuijian));
		assertEquals("申通快递|运单号：ST4444333322", parcels(list));

		// Back on the waiting tab, row 1 is the ZT parcel listed first above.
		Harness.tap(parcels.findViewById(R.id.expresscheck_weiqu));
		Harness.tapRow(list, 1);
		ExpresscheckDetailActivity detail = Harness.follow(parcels, ExpresscheckDetailActivity.class);
		// Everything after 到达时间 up to the next separator is dropped, so the assert doesn't depend
		// on the arrival-time value.
		assertEquals("快递公司|中通快递|运单号|ZT9876543210|状态|待取|存放地点|物业服务中心|到达时间|快递员|刘师傅|联系电话|13900001111|备注|大件，请到物业中心领取",
				Harness.texts(detail.findViewById(android.R.id.content)).replaceAll("到达时间\\|[^|]*", "到达时间"));
	}
}
