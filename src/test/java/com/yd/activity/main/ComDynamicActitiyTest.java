/*
 * Checks the community dynamics screen, opened over the home page. The first page is listed, the
 * next page is loaded, and then one row is opened. The intent that row starts carries the
 * dynamic's id, and the detail screen builds its web page address from that id.
 */
package com.yd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.entity.ComdynamicEntity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The community's dynamics, paged, and one opened. */
@RunWith(RobolectricTestRunner.class)
public class ComDynamicActitiyTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private ComDynamicActitiy screen;

	@Before
	public void setUp() {
		Harness.open(MainActivity.class, null);
		screen = Harness.open(ComDynamicActitiy.class, null);
	}

	@Test
	public void pagesThroughTheDynamicsAndOpensOne() {
		ListView list = (ListView) screen.findViewById(R.id.comdynamic_listview);
		// The count is checked before paging, so the later count of 12 shows that the next page
		// added exactly one row.
		assertEquals(11, list.getCount());
		assertEquals("业委会换届选举结果公示", ((ComdynamicEntity) list.getItemAtPosition(0)).getTitle());
		Harness.loadNextPage(list);
		assertEquals(12, list.getCount());
		// Row 10 is still on the first page; its entity's id is what the intent carries.
		Harness.tapRow(list, 10);
		// The intent is taken from the screen's started activities, not followed, so it can be
		// checked and then used to open the detail screen.
		Intent detail = Harness.next(screen, DynamicDetailActivity.class);
		assertEquals("130", detail.getStringExtra("comdynamicId"));
		WebView web = (WebView) Harness.open(DynamicDetailActivity.class, detail).findViewById(R.id.dynamicDetailIntroduction);
		// The detail page's address ends with the same id, 130, that the intent carried.
		assertEquals("http://127.0.0.1:18080/discuss/getCommunityDynamic?id=130", shadowOf(web).getLastLoadedUrl());
	}
}
