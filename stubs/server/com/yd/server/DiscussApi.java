/*
 * Stand-in for the app's backend: the /discuss/ base (see CommunityServer). Notices and dynamics
 * (from the seed), neighbours' topics, replies and likes, and the dynamic's detail page.
 */
package com.yd.server;

import static com.yd.server.CommunityServer.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps an endpoint name in handle to a private handler and returns null for names it doesn't know;
 * most handlers answer with JSON built by ok or fail, while getCommunityDynamic renders an HTML
 * page. Handlers read and write shared tables through where, find, insert and table, sorting with
 * newest and slicing with page. Read state lives in readDynamics (keyed "userId|communityId",
 * holding the time the dynamic list was last fetched) and readTopics (keyed "userId|topicId",
 * added when a topic's detail is opened), and getLastCommunityDynamic compares against both.
 * Deleting a topic also removes its replies, supports, topic collections, read marks and uploaded
 * images, and a reply from someone other than the author adds a message for the author.
 */
final class DiscussApi {

	private DiscussApi() {
	}

	static Object handle(String name, Req r) {
		switch (name) {
		case "getCommunityNoticeList":
			return getCommunityNoticeList(r);
		case "getLastCommunityDynamic":
			return getLastCommunityDynamic(r);
		case "getCommunityNoticeInfoList":
			return getCommunityNoticeInfoList(r);
		case "getCommunityDynamicList":
			return getCommunityDynamicList(r);
		case "getCommunityDynamic":
			return getCommunityDynamic(r);
		case "getTopicList":
			return getTopicList(r);
		case "getTopicDetail":
			return getTopicDetail(r);
		case "getReplyListByTopic":
			return getReplyListByTopic(r);
		case "addCommunityTopicSupportRecord":
			return addCommunityTopicSupportRecord(r);
		case "deleteCommunityTopic":
			return deleteCommunityTopic(r);
		case "addCommunityTopicReply":
			return addCommunityTopicReply(r);
		case "getUserTopicList":
			return getUserTopicList(r);
		case "addCommunityTopic":
			return addCommunityTopic(r);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- notices and dynamics

	private static JSONObject getCommunityNoticeList(Req r) {
		if (community(r.s("communityId")) == null) {
			return fail("请先选择社区");
		}
		List<JSONObject> notices = newest(where("notices", "communityId", r.s("communityId")));
		JSONArray list = new JSONArray();
		for (int i = 0; i < notices.size() && i < 10; i++) {
			list.put(pick(notices.get(i), "content", "createTime"));
		}
		return ok("list", list);
	}

	private static JSONObject getLastCommunityDynamic(Req r) {
		String communityId = r.s("communityId");
		String userId = r.s("userId");
		if (community(communityId) == null) {
			return fail("请先选择社区");
		}
		if (user(userId) == null) {
			return fail("用户不存在");
		}
		JSONObject dynamic = obj("title", "", "isRead", "1");
		List<JSONObject> dynamics = newest(where("dynamics", "communityId", communityId));
		if (!dynamics.isEmpty()) {
			String listed = readDynamics.get(userId + "|" + communityId);
			boolean read = listed != null && listed.compareTo(dynamics.get(0).optString("createTime")) >= 0;
			dynamic = obj("title", dynamics.get(0).optString("title"), "isRead", read ? "1" : "0");
		}
		JSONObject topic = obj("content", "", "isRead", "1");
		List<JSONObject> topics = newest(where("topics", "communityId", communityId));
		if (!topics.isEmpty()) {
			JSONObject t = topics.get(0);
			boolean read = t.optString("userId").equals(userId) || readTopics.contains(userId + "|" + t.optString("topicId"));
			topic = obj("content", t.optString("content"), "isRead", read ? "1" : "0");
		}
		return ok("communityDynamic", dynamic, "communityTopic", topic);
	}

	private static JSONObject getCommunityNoticeInfoList(Req r) {
		if (community(r.s("communityId")) == null) {
			return fail("请先选择社区");
		}
		JSONArray list = new JSONArray();
		for (JSONObject n : page(newest(where("notices", "communityId", r.s("communityId"))), r)) {
			list.put(pick(n, "content", "createTime"));
		}
		return ok("list", list);
	}

	private static JSONObject getCommunityDynamicList(Req r) {
		String communityId = r.s("communityId");
		if (community(communityId) == null) {
			return fail("请先选择社区");
		}
		JSONArray list = new JSONArray();
		for (JSONObject d : page(newest(where("dynamics", "communityId", communityId)), r)) {
			list.put(pick(d, "id", "overview", "createTime", "title", "titleImg"));
		}
		if (user(r.s("userId")) != null) {
			readDynamics.put(r.s("userId") + "|" + communityId, nowTime());
		}
		return ok("list", list);
	}

	/** GET page of one dynamic. */
	private static Reply getCommunityDynamic(Req r) {
		JSONObject d = find("dynamics", "id", r.s("id"));
		if (d == null) {
			return Reply.notFound();
		}
		String img = blank(d.optString("titleImg")) ? ""
				: "<p><img style=\"max-width:100%\" src=\"/images/" + esc(d.optString("titleImg")) + "\"></p>";
		return htmlPage(d.optString("title"), "<h3>" + esc(d.optString("title")) + "</h3><p>"
				+ esc(d.optString("createTime")) + "</p>" + img + "<div>" + d.optString("contentHtml") + "</div>");
	}

	// ---------------------------------------------------------------- topics

	private static String supportCount(JSONObject topic) {
		return String.valueOf(where("supports", "topicId", topic.optString("topicId")).size());
	}

	/** The author's field, "" when the author is gone. */
	private static String author(JSONObject topic, String key) {
		JSONObject u = user(topic.optString("userId"));
		return u == null ? "" : u.optString(key);
	}

	private static JSONArray images(JSONObject topic) {
		JSONArray list = new JSONArray();
		for (JSONObject image : list(topic.optJSONArray("images"))) {
			list.put(pick(image, "createTime", "imgPath"));
		}
		return list;
	}

	private static JSONObject getTopicList(Req r) {
		if (community(r.s("communityId")) == null) {
			return fail("请先选择社区");
		}
		List<JSONObject> topics = new ArrayList<JSONObject>();
		for (JSONObject t : where("topics", "communityId", r.s("communityId"))) {
			if (t.optString("content").contains(r.s("content"))) {
				topics.add(t);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject t : page(newest(topics), r)) {
			JSONObject item = pick(t, "content", "createTime", "topicId", "userId");
			set(item, "headImg", author(t, "headImg"));
			set(item, "nickName", author(t, "nickName"));
			set(item, "isSupport", "0");
			set(item, "supportCount", supportCount(t));
			set(item, "imgList", images(t));
			List<JSONObject> replies = newest(where("topicReplies", "topicId", t.optString("topicId")));
			Collections.reverse(replies);
			JSONArray replyList = new JSONArray();
			for (JSONObject reply : replies) {
				JSONObject u = user(reply.optString("userId"));
				replyList.put(obj("createTime", reply.optString("createTime"), "replyContent", reply.optString("replyContent"),
						"nickName", u == null ? "" : u.optString("nickName")));
			}
			set(item, "replyList", replyList);
			list.put(item);
		}
		return ok("list", list);
	}

	private static JSONObject getTopicDetail(Req r) {
		JSONObject t = find("topics", "topicId", r.s("topicId"));
		if (t == null) {
			return fail("该话题已被删除");
		}
		String userId = r.s("userId");
		JSONObject topic = pick(t, "content", "createTime", "userId", "topicId");
		set(topic, "headImg", author(t, "headImg"));
		set(topic, "nickName", author(t, "nickName"));
		set(topic, "supportCount", supportCount(t));
		set(topic, "isSupport", where("supports", "topicId", t.optString("topicId"), "userId", userId).isEmpty() ? "0" : "1");
		set(topic, "isCollected", where("collections", "userId", userId, "objectType", "topic",
				"objectId", t.optString("topicId")).isEmpty() ? "0" : "1");
		set(topic, "imgList", images(t));
		if (user(userId) != null) {
			readTopics.add(userId + "|" + t.optString("topicId"));
		}
		return ok("topic", topic);
	}

	private static JSONObject getReplyListByTopic(Req r) {
		JSONObject t = find("topics", "topicId", r.s("topicId"));
		if (t == null) {
			return fail("该话题已被删除");
		}
		JSONArray list = new JSONArray();
		for (JSONObject reply : page(newest(where("topicReplies", "topicId", t.optString("topicId"))), r)) {
			JSONObject u = user(reply.optString("userId"));
			list.put(obj("createTime", reply.optString("createTime"), "headImg", u == null ? "" : u.optString("headImg"),
					"nickName", u == null ? "" : u.optString("nickName"), "replyContent", reply.optString("replyContent")));
		}
		return ok("replyList", list);
	}

	private static JSONObject addCommunityTopicSupportRecord(Req r) {
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		JSONObject t = find("topics", "topicId", r.s("topicId"));
		if (t == null) {
			return fail("该话题已被删除");
		}
		if (!where("supports", "topicId", t.optString("topicId"), "userId", r.s("userId")).isEmpty()) {
			return fail("您已经赞过了");
		}
		insert("supports", obj("topicId", t.optString("topicId"), "userId", r.s("userId"), "createTime", nowTime()));
		return ok();
	}

	private static JSONObject deleteCommunityTopic(Req r) {
		JSONObject t = find("topics", "topicId", r.s("topicId"));
		if (t == null) {
			return fail("该话题已被删除");
		}
		String topicId = t.optString("topicId");
		for (JSONObject image : list(t.optJSONArray("images"))) {
			uploads.remove(image.optString("imgPath"));
		}
		table("topics").remove(t);
		table("topicReplies").removeAll(where("topicReplies", "topicId", topicId));
		table("supports").removeAll(where("supports", "topicId", topicId));
		table("collections").removeAll(where("collections", "objectType", "topic", "objectId", topicId));
		for (Iterator<String> it = readTopics.iterator(); it.hasNext();) {
			if (it.next().endsWith("|" + topicId)) {
				it.remove();
			}
		}
		return ok();
	}

	private static JSONObject addCommunityTopicReply(Req r) {
		JSONObject u = user(r.s("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject t = find("topics", "topicId", r.s("topicId"));
		if (t == null) {
			return fail("该话题已被删除");
		}
		String content = r.s("replyContent");
		if (blank(content)) {
			return fail("回复内容不能为空");
		}
		if (content.length() > 100) {
			return fail("回复内容不能超过100个字");
		}
		insert("topicReplies", obj("topicId", t.optString("topicId"), "userId", u.optString("userId"),
				"replyContent", content, "createTime", nowTime()));
		if (!t.optString("userId").equals(u.optString("userId"))) {
			insert("messages", obj("messageId", newId(), "receiverId", t.optString("userId"), "kind", "topic",
					"content", u.optString("nickName") + "回复了您的话题：" + content, "createTime", nowTime(), "read", "0"));
		}
		return ok();
	}

	private static JSONObject getUserTopicList(Req r) {
		JSONObject u = user(r.s("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject t : page(newest(where("topics", "userId", u.optString("userId"))), r)) {
			JSONObject item = pick(t, "content", "createTime", "topicId", "userId");
			set(item, "headImg", u.optString("headImg"));
			list.put(item);
		}
		return ok("list", list);
	}

	/** Publishes a topic (form or multipart, with 0-9 "images" parts). */
	private static JSONObject addCommunityTopic(Req r) {
		JSONObject u = user(r.s("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		String communityId = blank(r.s("communityId")) ? u.optString("communityId") : r.s("communityId");
		if (community(communityId) == null) {
			return fail("请先选择社区");
		}
		if (blank(r.s("content"))) {
			return fail("内容不能为空");
		}
		if (r.files.size() > 9) {
			return fail("最多上传9张图片");
		}
		String topicId = newId();
		String createTime = nowTime();
		JSONArray images = new JSONArray();
		for (int n = 1; n <= r.files.size(); n++) {
			String path = "topic/" + topicId + "_" + n + ".jpg";
			uploads.put(path, r.files.get(n - 1));
			images.put(obj("imgPath", path, "createTime", createTime));
		}
		insert("topics", obj("topicId", topicId, "communityId", communityId, "userId", u.optString("userId"),
				"content", r.s("content"), "createTime", createTime, "images", images));
		return ok("topicId", topicId);
	}
}
