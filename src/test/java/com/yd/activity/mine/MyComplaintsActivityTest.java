/*
 * Checks the list of user 1001's complaints, where each row's status field is either a status
 * label or a button that opens a rating popup. Rating a complaint posts the chosen grade, shows a
 * toast, changes the row's label and is stored on the complaint's server record. The other tests
 * cover retrying a failed page and a recycled row view that must drop the rating action of its
 * earlier position.
 */
package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.server.CommunityServer;
import com.yd.smartcommunity.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My complaints, and rating a handled one. */
@RunWith(RobolectricTestRunner.class)
public class MyComplaintsActivityTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	/**
	 * Opened fresh in setUp, so no test sees a screen another test has used.
	 */
	private MyComplaintsActivity screen;

	@Before
	public void setUp() {
		screen = Harness.open(MyComplaintsActivity.class, null);
	}

	@Test
	public void ratesAHandledComplaint() {
		ListView list = (ListView) screen.findViewById(R.id.my_complaint_listview);
		// The first page is ten complaints plus the footer.
		assertEquals(10 + 1, list.getCount());
		assertEquals(Arrays.asList("楼道灯坏了", "垃圾清运不及时", "电梯异响"), Harness.texts(list, R.id.complant_item_title).subList(0, 3));
		// Only row 0 shows "评价", the rate button; the other rows show labels: "满意" for a rated
		// complaint and "处理中" for one still in progress.
		assertEquals(Arrays.asList("评价", "满意", "处理中"), Harness.texts(list, R.id.complant_item_status).subList(0, 3));

		// A row view built fresh by the adapter is clicked, so the click runs that position's own
		// listener.
		list.getAdapter().getView(0, null, list).findViewById(R.id.complant_item_status).performClick();
		// The rating popup is a PopupWindow, read from the application shadow.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.mycomplaint_general).performClick();
		popup.findViewById(R.id.mycomplaint_sure).performClick();
		// Lets the rating request answer before the toast and the row are checked.
		Harness.idle();

		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The status field now shows the chosen grade "一般" instead of the rate button.
		assertEquals("一般", Harness.texts(list, R.id.complant_item_status).get(0));
		// Complaint 401 is the one in row 0, and the grade is stored on the server as "2".
		assertEquals("2", CommunityServer.records("complaints", "complainId", "401").get(0).optString("evaluation"));
	}

	@Test
	public void asksAgainForAPageThatFailed() {
		ListView list = (ListView) screen.findViewById(R.id.my_complaint_listview);
		// No record is passed for this refusal; the toast the screen shows is "请检查您的网络连接".
		Harness.loadNextPageAfterRefusal(list, "complaints", null, "请检查您的网络连接");
		assertEquals(11 + 1, list.getCount());
	}

	@Test
	public void aRecycledRateRowRatesNothing() {
		ListView list = (ListView) screen.findViewById(R.id.my_complaint_listview);
		// Row 0 is the rateable complaint, so this view first carries the rate action.
		View row = list.getAdapter().getView(0, null, list);
		// the row that showed the rate button is reused for the complaint in progress
		list.getAdapter().getView(2, row, list);
		row.findViewById(R.id.complant_item_status).performClick();
		// No popup may open, because position 2 is still in progress and has nothing to rate.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
