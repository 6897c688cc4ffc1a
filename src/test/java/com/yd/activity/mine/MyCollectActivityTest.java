/*
 * Drives the three-tab collections screen: commodities, neighbour topics and government affairs.
 * Each tab has its own ListView, and the screen loads a tab's list when that tab is clicked.
 * Helpers tap a row and read the intent it starts, switch tabs and wait, or delete a row and read
 * back from the server the ids still collected. The server keeps state across the steps of a test,
 * so each deletion's expected ids follow from the deletions before it.
 */
package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.activity.main.GovernmentDetailActivity;
import com.yd.activity.main.ShopdetialACtivity;
import com.yd.activity.neighbors.NeighborsDetailActivity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** The three tabs of my collections: list, open, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	/**
	 * Every collection read and delete below is for user 1001, the user this rule logs in.
	 */
	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	/** The rows of a list, without its footer. */
	private static int rows(ListView list) {
		// Only the ListView's own footer views are subtracted; header views, if any, would still
		// be counted.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Taps the row and returns the intent of the screen it opens. */
	private static Intent tap(Activity a, ListView list, int row, Class<?> screen) {
		// The row is tapped first, and the started intent for the given screen class is read only
		// after that.
		Harness.tapRow(list, row);
		return Harness.next(a, screen);
	}

	/** Long-presses the row, confirms the delete and returns the ids the server still holds. */
	private static String delete(ListView list, int row, String type, String key) throws Exception {
		// The listener gets the row as both position and id and gets no view, so the screen's
		// handler must work from the position alone.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		// The delete happens only after the confirm button in the most recent dialog is clicked,
		// so that dialog must be the one the long-press opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.my_tishi_dialog_queding).performClick();
		// Lets the delete request and its answer finish before the server is asked again.
		Harness.idle();
		JSONArray held = Harness.post("appuser/getUserCollectionRecordList",
				new JSONObject().put("userId", "1001").put("objectType", type)).getJSONArray("list");
		// The ids are joined with spaces and the trailing one is trimmed, so an empty collection
		// gives an empty string.
		String ids = "";
		for (int i = 0; i < held.length(); i++) {
			ids += held.getJSONObject(i).getString(key) + " ";
		}
		return ids.trim();
	}

	/** Selects a tab and returns its list. */
	private static ListView tab(Activity a, int tab, int list) {
		a.findViewById(tab).performClick();
		// Waits 1000 ms so the tab's first request can answer before its list is read.
		Harness.later(1000);
		return (ListView) a.findViewById(list);
	}

	@Test
	public void tabsListOpenAndDeleteCollections() throws Exception {
		Activity c = Harness.openFromMine(Harness.open(MainActivity.class, null), R.id.mine_myshoucang, MyCollectActivity.class);

		ListView shop = (ListView) c.findViewById(R.id.shop_collect_listview);
		// Ten rows are the first page; the eleventh comes only after the next page loads.
		assertEquals(10, rows(shop));
		Harness.loadNextPage(shop);
		assertEquals(11, rows(shop));
		// Row 10 is the one the second page added. Tapping it shows the toast "该商品已下架" rather than
		// opening a detail screen.
		Harness.tapRow(shop, 10);
		assertEquals("该商品已下架", ShadowToast.getTextOfLatestToast());
		assertEquals("301", tap(c, shop, 0, ShopdetialACtivity.class).getStringExtra("commodityId"));
		// Deleting row 0 removes 301, leaving ten ids in the server's list.
		assertEquals("302 303 304 305 306 307 308 309 310 312", delete(shop, 0, "commodity", "commodityId"));
		// The list still shows ten rows after the delete, matching the ten ids the server still
		// holds.
		assertEquals(10, rows(shop));

		ListView topics = tab(c, R.id.collect_neighbors, R.id.neighbors_collect_listview);
		assertEquals(2, rows(topics));
		assertEquals("201", tap(c, topics, 0, NeighborsDetailActivity.class).getStringExtra("topicId"));
		// Of the two topics, 201 was at row 0; 213 is the one left.
		assertEquals("213", delete(topics, 0, "topic", "topicId"));

		ListView affairs = tab(c, R.id.collect_government, R.id.government_collect_listview);
		assertEquals(2, rows(affairs));
		assertEquals("703", tap(c, affairs, 0, GovernmentDetailActivity.class).getStringExtra("affairsId"));
		// The first affairs row is 703, so deleting it leaves only 705.
		assertEquals("705", delete(affairs, 0, "government", "affairsId"));
	}

	@Test
	public void eachListHasItsOwnFooterAndShortListsDoNotPage() {
		Activity c = Harness.open(MyCollectActivity.class, null);
		ListView shop = (ListView) c.findViewById(R.id.shop_collect_listview);
		// Selecting the last position scrolls the shop list to its footer before the tab switch.
		shop.setSelection(shop.getCount() - 1);
		Harness.later(100);
		ListView topics = tab(c, R.id.collect_neighbors, R.id.neighbors_collect_listview);
		// Every visible child must belong to the list it was drawn in. A footer or row view shared
		// between the two lists would fail this check.
		for (ListView list : new ListView[] {shop, topics}) {
			for (int i = 0; i < list.getChildCount(); i++) {
				assertSame(list, list.getChildAt(i).getParent());
			}
		}
		Harness.scrollToEnd(topics);
		// The topics tab has only two rows, so reaching its end must not show the loading footer.
		assertEquals(View.GONE, c.findViewById(R.id.foot).getVisibility());
		ListView affairs = tab(c, R.id.collect_government, R.id.government_collect_listview);
		Harness.scrollToEnd(affairs);
		assertEquals(View.GONE, c.findViewById(R.id.foot).getVisibility());
	}
}
