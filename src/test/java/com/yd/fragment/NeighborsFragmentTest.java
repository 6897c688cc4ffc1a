/*
 * Robolectric tests of the neighbours tab for a logged-in user, which open MainActivity and find
 * the topic list before each test. dragAtEnd scrolls to the last row and drags upward, which loads
 * the next page. The tests cover paging, picture preview, support, delete and a search whose later
 * pages keep the search. They also check that the delete button shows only on the user's own
 * topics, and that two deletes sent back to back each remove their own topic.
 */
package com.yd.fragment;

import static com.yd.Harness.group;
import static com.yd.Harness.tap;
import static com.yd.Harness.text;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.yd.Harness;
import com.yd.activity.MultiplePreviewActivity;
import com.yd.activity.neighbors.NeighborsDetailActivity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** The neighbours tab of the main screen (topics, paging, search, support, delete, pictures). */
@RunWith(RobolectricTestRunner.class)
public class NeighborsFragmentTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private MainActivity main;
	private ExpandableListView list;

	@Before
	public void setUp() {
		main = Harness.open(MainActivity.class, null);
		list = Harness.neighbours(main);
	}

	/** Scrolls to the list's end and drags it a little, as a user reaching the end does. */
	private void dragAtEnd() {
		// Selecting the last row puts the list at its end, and the short wait lets it settle
		// before the drag.
		list.setSelection(list.getCount() - 1);
		Harness.later(100);
		long t = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2, y = list.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The move goes 100 pixels up from the middle over 500 ms, and the release follows at 1 s.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 100, 0));
		Harness.later(1000);
	}

	@Test
	public void listsPagesSearchesSupportsDeletesAndPreviews() throws Exception {
		assertEquals(10, list.getExpandableListAdapter().getGroupCount());
		assertEquals("谁家的小猫丢了？在3栋楼下发现一只橘猫", text(group(list, 0), R.id.expandable_text));
		// Group 0 starts with 11 children.
		assertEquals(11, list.getExpandableListAdapter().getChildrenCount(0));
		dragAtEnd();
		// The second page adds 3 topics to the first 10. The next drag adds none, since there is
		// no further page.
		assertEquals(13, list.getExpandableListAdapter().getGroupCount());
		dragAtEnd();
		assertEquals(13, list.getExpandableListAdapter().getGroupCount());

		GridView pictures = (GridView) group(list, 0).findViewById(R.id.neighbors_group_image);
		// Tapping picture 1 of group 0 opens the preview with both of the topic's images, starting
		// at index 1.
		pictures.performItemClick(null, 1, 1);
		Intent preview = Harness.next(main, MultiplePreviewActivity.class);
		assertEquals(2, ((List<?>) preview.getSerializableExtra("imgs")).size());
		ViewPager pages = (ViewPager) Harness.open(MultiplePreviewActivity.class, preview).findViewById(R.id.guidePages);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());

		// Group 1 is topic 202, the user's own, with one support before the tap.
		View own = group(list, 1);
		assertEquals("1", text(own, R.id.neighbors_group_number));
		tap(own.findViewById(R.id.neighbors_group_zan));
		assertEquals("2", text(group(list, 1), R.id.neighbors_group_number));
		JSONObject detail = Harness.post("discuss/getTopicDetail", new JSONObject().put("topicId", "202").put("userId", "1001"));
		assertEquals("2", detail.getJSONObject("topic").getString("supportCount"));

		tap(group(list, 1).findViewById(R.id.neighbors_group_delete));
		// One group fewer, and the topic that followed 202 moves up to group 1.
		assertEquals(12, list.getExpandableListAdapter().getGroupCount());
		assertEquals("周末有没有一起去爬山的邻居？", text(group(list, 1), R.id.expandable_text));
		detail = Harness.post("discuss/getTopicDetail", new JSONObject().put("topicId", "202"));
		assertEquals("该话题已被删除", detail.getString("msg"));

		// 11 matches: the next page keeps the search
		for (int i = 0; i < 10; i++) {
			// The ids run from 300 to 309, and i < 10 keeps each createTime second a single valid
			// digit.
			Harness.table("topics").add(new JSONObject().put("topicId", "30" + i).put("communityId", "1").put("userId", "1003")
					.put("content", "小猫" + i).put("createTime", "2020-01-01 00:00:0" + i));
		}
		EditText search = (EditText) main.findViewById(R.id.merchant_search);
		// The spaces around the word must not stop the search from matching.
		search.setText(" 小猫 ");
		// The search runs on the Enter key, so both its down and its up events are sent.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Harness.idle();
		assertEquals(10, list.getExpandableListAdapter().getGroupCount());
		assertEquals("谁家的小猫丢了？在3栋楼下发现一只橘猫", text(group(list, 0), R.id.expandable_text));
		dragAtEnd();
		assertEquals(11, list.getExpandableListAdapter().getGroupCount());
		// The second page of the search starts with topic 300, so paging kept the search instead
		// of returning to all topics.
		assertEquals("小猫0", text(group(list, 10), R.id.expandable_text));
	}

	@Test
	public void deleteShowsOnlyOnTheUsersOwnTopics() {
		assertEquals(View.INVISIBLE, group(list, 0).findViewById(R.id.neighbors_group_delete).getVisibility());
		assertEquals(View.VISIBLE, group(list, 1).findViewById(R.id.neighbors_group_delete).getVisibility());
		tap(group(list, 0).findViewById(R.id.neighbors_main));
		NeighborsDetailActivity detail = Harness.follow(main, NeighborsDetailActivity.class);
		assertEquals("楼下老李", text(detail, R.id.neighbors_group_title));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.neighbors_group_delete).getVisibility());
	}

	@Test
	public void twoDeletesInFlightRemoveTheirOwnTopics() {
		View first = group(list, 1).findViewById(R.id.neighbors_group_delete);
		// The second button is built with a null convertView, so it belongs to a separate row view
		// for group 2.
		View second = list.getExpandableListAdapter().getGroupView(2, false, null, list).findViewById(R.id.neighbors_group_delete);
		Harness.unguard();
		first.performClick();
		// the first answer waits on the main looper while the second delete is sent
		Harness.answered();
		Harness.unguard();
		second.performClick();
		Harness.idle();
		// The 10 groups of the first page lose both deleted topics, leaving 8, and the topic that
		// was at group 3 moves up to group 1.
		assertEquals(8, list.getExpandableListAdapter().getGroupCount());
		assertEquals("楼下的桂花开了，好香", text(group(list, 1), R.id.expandable_text));
	}
}
