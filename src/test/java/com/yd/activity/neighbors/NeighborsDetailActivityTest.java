package com.yd.activity.neighbors;

import static com.yd.fragment.NeighborsFragmentTest.group;
import static com.yd.fragment.NeighborsFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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
import android.widget.TextView;

import com.yd.Harness;
import com.yd.entity.ReplyEntity;
import com.yd.fragment.NeighborsFragmentTest;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** J20: a topic's detail with its replies; reply, support and delete there. */
@RunWith(RobolectricTestRunner.class)
public class NeighborsDetailActivityTest {

	private ActivityController<MainActivity> main;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		Harness.server();
		Harness.logIn();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Harness.idle();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			screen.destroy();
		}
		main.destroy();
	}

	/** Starts the screen the activity started last. */
	private <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		ActivityController<T> started = Robolectric.buildActivity(type, next).setup();
		screens.add(started);
		Harness.idle();
		return started.get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String reply(ListView replies, int row) {
		return ((ReplyEntity) replies.getAdapter().getItem(row + 1)).getReplyContent();
	}

	@Test
	public void showsTopicAndRepliesRepliesSupportsAndDeletes() throws Exception {
		ExpandableListView topics = NeighborsFragmentTest.neighbours(main.get());
		tap(group(topics, 1).findViewById(R.id.neighbors_main));
		NeighborsDetailActivity detail = follow(main.get(), NeighborsDetailActivity.class);
		ListView replies = (ListView) detail.findViewById(R.id.neighbordetail_listview);
		assertEquals("求推荐小区附近靠谱的家电维修师傅", text(detail, R.id.expandable_text));
		assertEquals("阳光小王", text(detail, R.id.neighbors_group_title));
		assertEquals("1", text(detail, R.id.neighbors_group_number));
		assertEquals(1, replies.getAdapter().getCount() - 2);
		assertEquals("我认识一个师傅，电话私信你", reply(replies, 0));

		tap(detail.findViewById(R.id.neighbors_group_huifu));
		ReplyAcitivity reply = follow(detail, ReplyAcitivity.class);
		((EditText) reply.findViewById(R.id.reply_content)).setText("谢谢，已经联系上了");
		tap(reply.findViewById(R.id.reply_button));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reply.isFinishing());
		assertEquals("谢谢，已经联系上了", reply(replies, 0));
		assertEquals(2, topics.getExpandableListAdapter().getChildrenCount(1));

		tap(detail.findViewById(R.id.neighbors_group_zan));
		assertEquals("2", text(detail, R.id.neighbors_group_number));
		JSONObject topic = new JSONObject().put("topicId", "202").put("userId", "1001");
		assertEquals("2", Harness.post("discuss/getTopicDetail", topic).getJSONObject("topic").getString("supportCount"));

		assertEquals(View.VISIBLE, detail.findViewById(R.id.neighbors_group_delete).getVisibility());
		tap(detail.findViewById(R.id.neighbors_group_delete));
		assertTrue(detail.isFinishing());
		assertEquals("该话题已被删除", Harness.post("discuss/getTopicDetail", topic).getString("msg"));
		assertEquals("周末有没有一起去爬山的邻居？", ((TextView) group(topics, 1).findViewById(R.id.expandable_text)).getText().toString());
	}

	@Test
	public void replyMustBeGivenAndAtMostHundredCharacters() throws Exception {
		screens.add(Robolectric.buildActivity(ReplyAcitivity.class, new Intent().putExtra("topicId", "202")).setup());
		Activity reply = screens.get(0).get();
		EditText content = (EditText) reply.findViewById(R.id.reply_content);
		content.setText("  ");
		tap(reply.findViewById(R.id.reply_button));
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		content.setText(new String(new char[50]).replace("\0", "邻") + "a");
		tap(reply.findViewById(R.id.reply_button));
		assertEquals("回复内容100个字符以内", ShadowToast.getTextOfLatestToast());
		JSONObject page = new JSONObject().put("topicId", "202").put("pageNo", 1).put("pageSize", 10);
		assertEquals(1, Harness.post("discuss/getReplyListByTopic", page).getJSONArray("replyList").length());
	}
}
