package com.yd.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.activity.MultiplePreviewActivity;
import com.yd.activity.neighbors.NeighborsDetailActivity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** J19: the neighbours tab of the main screen (topics, paging, search, support, delete, pictures). */
@RunWith(RobolectricTestRunner.class)
public class NeighborsFragmentTest {

	private ActivityController<MainActivity> main;
	private ExpandableListView list;

	@Before
	public void setUp() {
		Harness.server();
		Harness.logIn();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Harness.idle();
		list = neighbours(main.get());
	}

	@After
	public void tearDown() {
		main.destroy();
	}

	/** Shows the neighbours tab, as its button in the bottom bar does, and returns its list. */
	public static ExpandableListView neighbours(MainActivity activity) {
		activity.findViewById(R.id.radio_solution).performClick();
		Harness.later(1000);
		return (ExpandableListView) activity.findViewById(R.id.neighbors_expandablelistView)
				.findViewById(android.R.id.list);
	}

	/** The row of the group, scrolled into view. */
	public static View group(ExpandableListView list, int group) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.setSelection(flat);
		Harness.later(100);
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	/** Taps the view once the double-click guard (800 ms of real time) has passed, and waits for answers. */
	public static void tap(View view) throws InterruptedException {
		Thread.sleep(810);
		view.performClick();
		Harness.idle();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls to the list's end and drags it a little, as a user reaching the end does. */
	private void dragAtEnd() {
		list.setSelection(list.getCount() - 1);
		Harness.later(100);
		long t = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2, y = list.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 100, 0));
		Harness.later(1000);
	}

	@Test
	public void listsPagesSearchesSupportsDeletesAndPreviews() throws Exception {
		assertEquals(10, list.getExpandableListAdapter().getGroupCount());
		assertEquals("谁家的小猫丢了？在3栋楼下发现一只橘猫", text(group(list, 0), R.id.expandable_text));
		assertEquals(11, list.getExpandableListAdapter().getChildrenCount(0));
		dragAtEnd();
		assertEquals(13, list.getExpandableListAdapter().getGroupCount());
		dragAtEnd();
		assertEquals(13, list.getExpandableListAdapter().getGroupCount());

		GridView pictures = (GridView) group(list, 0).findViewById(R.id.neighbors_group_image);
		pictures.performItemClick(null, 1, 1);
		Intent preview = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MultiplePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(2, ((List<?>) preview.getSerializableExtra("imgs")).size());
		ActivityController<MultiplePreviewActivity> pager = Robolectric.buildActivity(MultiplePreviewActivity.class, preview).setup();
		ViewPager pages = (ViewPager) pager.get().findViewById(R.id.guidePages);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());
		pager.destroy();

		View own = group(list, 1);
		assertEquals("1", text(own, R.id.neighbors_group_number));
		tap(own.findViewById(R.id.neighbors_group_zan));
		assertEquals("2", text(group(list, 1), R.id.neighbors_group_number));
		JSONObject detail = Harness.post("discuss/getTopicDetail", new JSONObject().put("topicId", "202").put("userId", "1001"));
		assertEquals("2", detail.getJSONObject("topic").getString("supportCount"));

		tap(group(list, 1).findViewById(R.id.neighbors_group_delete));
		assertEquals(12, list.getExpandableListAdapter().getGroupCount());
		assertEquals("周末有没有一起去爬山的邻居？", text(group(list, 1), R.id.expandable_text));
		detail = Harness.post("discuss/getTopicDetail", new JSONObject().put("topicId", "202"));
		assertEquals("该话题已被删除", detail.getString("msg"));

		EditText search = (EditText) main.get().findViewById(R.id.merchant_search);
		search.setText(" 小猫 ");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Harness.idle();
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("谁家的小猫丢了？在3栋楼下发现一只橘猫", text(group(list, 0), R.id.expandable_text));
	}

	@Test
	public void deleteShowsOnlyOnTheUsersOwnTopics() throws Exception {
		assertEquals(View.INVISIBLE, group(list, 0).findViewById(R.id.neighbors_group_delete).getVisibility());
		assertEquals(View.VISIBLE, group(list, 1).findViewById(R.id.neighbors_group_delete).getVisibility());
		tap(group(list, 0).findViewById(R.id.neighbors_main));
		ActivityController<NeighborsDetailActivity> detail = Robolectric.buildActivity(NeighborsDetailActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		Harness.idle();
		assertEquals("楼下老李", ((TextView) detail.get().findViewById(R.id.neighbors_group_title)).getText().toString());
		assertEquals(View.INVISIBLE, detail.get().findViewById(R.id.neighbors_group_delete).getVisibility());
		detail.destroy();
	}
}
