/*
 * Robolectric tests of a topic's detail screen, run for a logged-in user, with MainActivity opened
 * before each test. The first test walks from the neighbours list into topic 202, replies through
 * ReplyAcitivity, supports the topic and deletes it. After each step it checks both the screens
 * and the server's answer via Harness.post. The second test checks how the reply screen validates
 * input. The third checks that a destroyed detail screen has left the EventBus.
 */
package com.yd.activity.neighbors;

import static com.yd.Harness.group;
import static com.yd.Harness.tap;
import static com.yd.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.entity.ReplyEntity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import de.greenrobot.event.EventBus;

/** A topic's detail with its replies; reply, support and delete there. */
@RunWith(RobolectricTestRunner.class)
public class NeighborsDetailActivityTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private MainActivity main;

	@Before
	public void setUp() {
		main = Harness.open(MainActivity.class, null);
	}

	/**
	 * Adding 1 skips the adapter's item at position 0, which holds no reply, so row 0 is the first
	 * reply.
	 */
	private static String reply(ListView replies, int row) {
		return ((ReplyEntity) replies.getAdapter().getItem(row + 1)).getReplyContent();
	}

	@Test
	public void showsTopicAndRepliesRepliesSupportsAndDeletes() throws Exception {
		ExpandableListView topics = Harness.neighbours(main);
		tap(group(topics, 1).findViewById(R.id.neighbors_main));
		NeighborsDetailActivity detail = Harness.follow(main, NeighborsDetailActivity.class);
		ListView replies = (ListView) detail.findViewById(R.id.neighbordetail_listview);
		assertEquals("求推荐小区附近靠谱的家电维修师傅", text(detail, R.id.expandable_text));
		assertEquals("阳光小王", text(detail, R.id.neighbors_group_title));
		assertEquals("1", text(detail, R.id.neighbors_group_number));
		// The adapter holds two items besides the replies, so subtracting 2 leaves exactly one
		// reply.
		assertEquals(1, replies.getAdapter().getCount() - 2);
		assertEquals("我认识一个师傅，电话私信你", reply(replies, 0));

		tap(detail.findViewById(R.id.neighbors_group_huifu));
		ReplyAcitivity reply = Harness.follow(detail, ReplyAcitivity.class);
		((EditText) reply.findViewById(R.id.reply_content)).setText("谢谢，已经联系上了");
		tap(reply.findViewById(R.id.reply_button));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reply.isFinishing());
		// The new reply shows at row 0 of the detail that stays open, ahead of the older reply,
		// without reopening the screen.
		assertEquals("谢谢，已经联系上了", reply(replies, 0));
		// The reply also reached the main screen's list: group 1 now has 2 children.
		assertEquals(2, topics.getExpandableListAdapter().getChildrenCount(1));

		tap(detail.findViewById(R.id.neighbors_group_zan));
		assertEquals("2", text(detail, R.id.neighbors_group_number));
		JSONObject topic = new JSONObject().put("topicId", "202").put("userId", "1001");
		// Topic 202, the one at group 1, now has a support count of 2 on the server, matching the
		// screen.
		assertEquals("2", Harness.post("discuss/getTopicDetail", topic).getJSONObject("topic").getString("supportCount"));

		assertEquals(View.VISIBLE, detail.findViewById(R.id.neighbors_group_delete).getVisibility());
		tap(detail.findViewById(R.id.neighbors_group_delete));
		assertTrue(detail.isFinishing());
		// After the delete, the server reports the topic gone, and the topic that followed it
		// moves up to group 1 of the main list.
		assertEquals("该话题已被删除", Harness.post("discuss/getTopicDetail", topic).getString("msg"));
		assertEquals("周末有没有一起去爬山的邻居？", text(group(topics, 1), R.id.expandable_text));
	}

	@Test
	public void replyMustBeGivenAndAtMostHundredCharacters() throws Exception {
		Activity reply = Harness.open(ReplyAcitivity.class, new Intent().putExtra("topicId", "202"));
		EditText content = (EditText) reply.findViewById(R.id.reply_content);
		content.setText("  ");
		tap(reply.findViewById(R.id.reply_button));
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		// The text is 50 CJK characters plus "a", which is 51 by String.length, yet it is
		// rejected, so the screen counts such characters as more than one each.
		content.setText(new String(new char[50]).replace("\0", "邻") + "a");
		tap(reply.findViewById(R.id.reply_button));
		assertEquals("回复内容100个字符以内", ShadowToast.getTextOfLatestToast());
		JSONObject page = new JSONObject().put("topicId", "202").put("pageNo", 1).put("pageSize", 10);
		// Neither rejected text reached the server: topic 202 still has its single reply.
		assertEquals(1, Harness.post("discuss/getReplyListByTopic", page).getJSONArray("replyList").length());
	}

	@Test
	public void aClosedDetailLeavesEventBus() {
		ActivityController<NeighborsDetailActivity> detail = Robolectric.buildActivity(NeighborsDetailActivity.class,
				new Intent().putExtra("topicId", "202")).setup();
		// Letting start-up work finish first makes sure the screen had registered before it is
		// destroyed.
		Harness.idle();
		detail.destroy();
		assertFalse(EventBus.getDefault().isRegistered(detail.get()));
	}
}
