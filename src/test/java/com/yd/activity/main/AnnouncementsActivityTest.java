/*
 * Checks the notices screen, opened over the home page, through paging to its end. The first page
 * is on the list when the screen opens. Scrolling to the bottom shows the footer and, after a
 * wait, loads a second, shorter page. That short page is the last one, so the footer then says
 * there is nothing more, and a further scroll adds no rows.
 */
package com.yd.activity.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.entity.XiaoxiEntity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The community's notices, paged; and paging's last page. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsActivityTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private AnnouncementsActivity screen;

	@Before
	public void setUp() {
		// reached from the home page, which sets up MainActivity's server paths
		Harness.open(MainActivity.class, null);
		screen = Harness.open(AnnouncementsActivity.class, null);
	}

	@Test
	public void pagesThroughTheNoticesToTheLastPage() {
		ListView list = (ListView) screen.findViewById(R.id.announcement_listview);
		// The first page is already on the list when setUp returns, with the newest notice at the
		// top.
		assertEquals(11, list.getCount());
		assertEquals("本周六上午9点至12点小区停水检修，请提前储水", ((XiaoxiEntity) list.getItemAtPosition(0)).getContent());
		// Reaching the bottom is what asks for the next page, and the footer shows at once while
		// it loads.
		Harness.scrollToEnd(list);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.foot).getVisibility());
		// The next page is only counted after this one-second wait, so the rows are checked after
		// it.
		Harness.later(1000);
		// The list grows from 11 to 13: two more rows, fewer than the first page held.
		assertEquals(13, list.getCount());
		assertEquals("物业服务热线：025-88886666", ((XiaoxiEntity) list.getItemAtPosition(11)).getContent());
		// the short page was the last: the footer says so, and scrolling on loads nothing more
		assertEquals(View.VISIBLE, screen.findViewById(R.id.foot).getVisibility());
		assertEquals("没有更多内容了", Harness.text(screen, R.id.add));
		Harness.scrollToEnd(list);
		Harness.later(1000);
		// The count stays at 13 after another scroll and wait, so nothing more was fetched.
		assertEquals(13, list.getCount());
	}
}
