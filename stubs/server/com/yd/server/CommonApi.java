/*
 * Stand-in for the app's backend: the /common/ base (see CommunityServer).
 * sendValidateCode also stands in for the SMS gateway: it sends no text message, it prints the code
 * on the server's console and keeps it for userRegister and forgetPassword; the tests read it with
 * CommunityServer.lastCode(phone).
 */
package com.yd.server;

import static com.yd.server.CommunityServer.*;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommonApi {

	private static final long CODE_LIFE = 10 * 60 * 1000L;
	private static final long RESEND_WAIT = 60 * 1000L;
	private static final Random RANDOM = new SecureRandom();

	/** phone|type -> {code, millis sent} */
	static final Map<String, String[]> codes = new HashMap<String, String[]>();
	/** phone -> the last code sent to it */
	static final Map<String, String> lastCodes = new HashMap<String, String>();

	private CommonApi() {
	}

	static Object handle(String name, Req r) {
		switch (name) {
		case "getTwoImageInfo":
			return getTwoImageInfo();
		case "getDefaultCommuinty":
			return getDefaultCommuinty();
		case "getVersioninfo":
			return getVersioninfo(r);
		case "sendValidateCode":
			return sendValidateCode(r);
		case "getCityList":
			return getCityList();
		case "getCommunity":
			return getCommunity(r);
		case "getHomepageSlideInfo":
			return getHomepageSlideInfo(r);
		case "getCommunityActivityList":
			return getCommunityActivityList(r);
		case "getCommunityActivityInfo":
			return getCommunityActivityInfo(r);
		case "getCommunityActivityReplyList":
			return getCommunityActivityReplyList(r);
		case "saveCommunityActivityApply":
			return saveCommunityActivityApply(r);
		case "updateCommunityActivityApply":
			return updateCommunityActivityApply(r);
		case "saveCommunityActivityReply":
			return saveCommunityActivityReply(r);
		case "getMyCommunityActivityList":
			return getMyCommunityActivityList(r);
		case "getRepairsRecord":
			return getRepairsRecord(r);
		case "saveRepairsRecord":
			return saveRepairsRecord(r);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- start, version, SMS, places

	private static JSONObject getTwoImageInfo() {
		List<JSONObject> images = table("startImages");
		JSONArray list = new JSONArray();
		for (int i = 0; i < images.size() && i < 2; i++) {
			list.put(pick(images.get(i), "imgPath", "linkUrl", "moduleType"));
		}
		return ok("list", list);
	}

	private static JSONObject getDefaultCommuinty() {
		JSONObject c = find("communities", "isDefault", "1");
		if (c == null) {
			return fail("暂无默认社区");
		}
		return ok("community", pick(c, "cityId", "communityId", "communityName", "isDefault"));
	}

	private static JSONObject getVersioninfo(Req r) {
		JSONObject v = find("versions", "type", r.s("type"));
		if (v == null) {
			return fail("暂无版本信息");
		}
		return ok("version", pick(v, "forcedupdate", "versionno"));
	}

	private static JSONObject sendValidateCode(Req r) {
		String phone = r.s("userPhone");
		String type = r.s("type");
		if (!mobile(phone)) {
			return fail("请输入正确的手机号");
		}
		boolean known = find("users", "phone", phone) != null;
		if (type.equals("p_register")) {
			if (known) {
				return fail("该手机号已注册");
			}
		} else if (type.equals("p_pwd_find")) {
			if (!known) {
				return fail("该手机号未注册");
			}
		} else {
			return fail("验证码类型错误");
		}
		String key = phone + "|" + type;
		String[] old = codes.get(key);
		if (old != null && now() - Long.parseLong(old[1]) < RESEND_WAIT) {
			return fail("验证码已发送，请60秒后再试");
		}
		String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
		codes.put(key, new String[] { code, String.valueOf(now()) });
		lastCodes.put(phone, code);
		System.out.println("SMS " + type + " " + phone + ": " + code);
		return ok();
	}

	/** Whether the code is the unexpired one last sent to the phone for this purpose. */
	static boolean codeMatches(String phone, String type, String code) {
		String[] sent = codes.get(phone + "|" + type);
		return sent != null && sent[0].equals(code.trim()) && now() - Long.parseLong(sent[1]) <= CODE_LIFE;
	}

	static void consumeCode(String phone, String type) {
		codes.remove(phone + "|" + type);
	}

	private static JSONObject getCityList() {
		JSONArray list = new JSONArray();
		for (JSONObject c : table("cities")) {
			list.put(pick(c, "cityId", "cityName"));
		}
		return ok("list", list);
	}

	private static JSONObject getCommunity(Req r) {
		JSONArray list = new JSONArray();
		for (JSONObject c : where("communities", "cityId", r.s("cityId"))) {
			list.put(pick(c, "communityId", "communityName"));
		}
		return ok("list", list);
	}

	private static JSONObject getHomepageSlideInfo(Req r) {
		if (community(r.s("communityId")) == null) {
			return fail("请先选择社区");
		}
		List<JSONObject> slides = where("slides", "communityId", r.s("communityId"));
		Collections.sort(slides, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("order") - b.optInt("order");
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject s : slides) {
			list.put(pick(s, "communityId", "externalLink", "objectId", "title", "titleImage", "type"));
		}
		return ok("list", list);
	}

	// ---------------------------------------------------------------- activities

	/** "3" applying, "2" applying closed, "1" going on, "0" ended. */
	private static String status(JSONObject act) {
		long now = now();
		if (now <= millis(act.optString("applyEndTime"))) {
			return "3";
		}
		if (now < millis(act.optString("startTime"))) {
			return "2";
		}
		return now <= millis(act.optString("endTime")) ? "1" : "0";
	}

	private static boolean ended(JSONObject act) {
		return now() > millis(act.optString("endTime"));
	}

	private static JSONObject listItem(JSONObject act) {
		JSONObject o = pick(act, "actId", "titleImg", "title", "flag", "linkUrl");
		set(o, "status", ended(act) ? "0" : "1");
		return o;
	}

	private static JSONObject apply(String actId, String userId) {
		List<JSONObject> found = where("applies", "actId", actId, "userId", userId);
		return found.isEmpty() ? null : found.get(0);
	}

	private static JSONObject getCommunityActivityList(Req r) {
		if (community(r.s("communityId")) == null) {
			return fail("请先选择社区");
		}
		List<JSONObject> acts = new ArrayList<JSONObject>();
		for (JSONObject a : where("activities", "communityId", r.s("communityId"))) {
			if (!r.s("status").equals("1") || !ended(a)) {
				acts.add(a);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject a : page(newest(acts), r)) {
			list.put(listItem(a));
		}
		return ok("list", list);
	}

	private static JSONObject getCommunityActivityInfo(Req r) {
		JSONObject act = find("activities", "actId", r.s("actId"));
		if (act == null) {
			return fail("活动不存在");
		}
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		JSONObject info = pick(act, "actId", "address", "applyEndTime", "applyStartTime", "content", "createTime",
				"endTime", "startTime", "headImg", "nickName", "title", "titleImg");
		set(info, "status", status(act));
		set(info, "isApply", apply(act.optString("actId"), r.s("userId")) == null ? "1" : "0");
		set(info, "applyNum", String.valueOf(where("applies", "actId", act.optString("actId")).size()));
		JSONArray pictures = new JSONArray();
		for (JSONObject p : list(act.optJSONArray("pictures"))) {
			pictures.put(obj("createTime", p.optString("createTime"), "endTime", act.optString("endTime"),
					"imgPath", p.optString("imgPath"), "startTime", act.optString("startTime")));
		}
		return ok("communityActivity", info, "list", pictures);
	}

	private static JSONObject getCommunityActivityReplyList(Req r) {
		JSONObject act = find("activities", "actId", r.s("actId"));
		if (act == null) {
			return fail("活动不存在");
		}
		List<JSONObject> replies = newest(where("activityReplies", "actId", act.optString("actId")));
		JSONArray list = new JSONArray();
		for (JSONObject reply : page(replies, r)) {
			JSONObject u = user(reply.optString("userId"));
			list.put(obj("headImg", u == null ? "" : u.optString("headImg"), "nickName", u == null ? "" : u.optString("nickName"),
					"replyContent", reply.optString("replyContent"), "startTime", act.optString("startTime"),
					"endTime", act.optString("endTime"), "createTime", reply.optString("createTime")));
		}
		return ok("totalResult", String.valueOf(replies.size()), "list", list);
	}

	private static JSONObject saveCommunityActivityApply(Req r) {
		JSONObject act = find("activities", "actId", r.s("actId"));
		if (act == null) {
			return fail("活动不存在");
		}
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		if (now() < millis(act.optString("applyStartTime")) && !blank(act.optString("applyStartTime"))
				|| !status(act).equals("3")) {
			return fail("报名未开放");
		}
		if (apply(act.optString("actId"), r.s("userId")) != null) {
			return fail("您已报名");
		}
		insert("applies", obj("actId", act.optString("actId"), "userId", r.s("userId"), "createTime", nowTime()));
		return ok();
	}

	private static JSONObject updateCommunityActivityApply(Req r) {
		JSONObject act = find("activities", "actId", r.s("actId"));
		if (act == null) {
			return fail("活动不存在");
		}
		JSONObject apply = apply(act.optString("actId"), r.s("userId"));
		if (apply == null) {
			return fail("您尚未报名");
		}
		if (!status(act).equals("3")) {
			return fail("报名已截止，无法取消");
		}
		table("applies").remove(apply);
		return ok();
	}

	private static JSONObject saveCommunityActivityReply(Req r) {
		JSONObject act = find("activities", "actId", r.s("actId"));
		if (act == null) {
			return fail("活动不存在");
		}
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		String content = r.s("replyContent");
		if (blank(content)) {
			return fail("回复内容不能为空");
		}
		if (content.length() > 100) {
			return fail("回复内容不能超过100个字");
		}
		insert("activityReplies", obj("actId", act.optString("actId"), "userId", r.s("userId"), "replyContent", content,
				"createTime", nowTime()));
		return ok();
	}

	private static JSONObject getMyCommunityActivityList(Req r) {
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		List<JSONObject> acts = new ArrayList<JSONObject>();
		for (JSONObject apply : newest(where("applies", "userId", r.s("userId")))) {
			JSONObject act = find("activities", "actId", apply.optString("actId"));
			if (act != null) {
				acts.add(act);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject a : page(acts, r)) {
			list.put(listItem(a));
		}
		return ok("list", list);
	}

	// ---------------------------------------------------------------- repairs

	private static JSONObject getRepairsRecord(Req r) {
		JSONObject u = user(r.s("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		List<JSONObject> records = newest(where("repairs", "userId", u.optString("userId")));
		if (records.isEmpty()) {
			return ok("repairsRecord", obj("buildingNumber", "", "name", u.optString("realName"), "phone", "", "roomNumber", ""));
		}
		return ok("repairsRecord", pick(records.get(0), "buildingNumber", "name", "phone", "roomNumber"));
	}

	private static JSONObject saveRepairsRecord(Req r) {
		JSONObject u = user(r.s("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!mobile(r.s("phone"))) {
			return fail("请输入正确的手机号");
		}
		String[][] texts = { { "name", "联系人" }, { "buildingNumber", "楼栋数" }, { "roomNumber", "房号" } };
		for (String[] t : texts) {
			if (blank(r.s(t[0]))) {
				return fail(t[1] + "不能为空");
			}
			if (r.s(t[0]).length() > 20) {
				return fail(t[1] + "不能超过20个字");
			}
		}
		if (blank(r.s("content"))) {
			return fail("请描述报修内容");
		}
		if (r.files.size() > 3) {
			return fail("最多上传3张图片");
		}
		String recordId = newId();
		JSONArray images = new JSONArray();
		for (int n = 1; n <= r.files.size(); n++) {
			String path = "repair/" + recordId + "_" + n + ".jpg";
			uploads.put(path, r.files.get(n - 1));
			images.put(path);
		}
		insert("repairs", obj("recordId", recordId, "userId", u.optString("userId"), "communityId", u.optString("communityId"),
				"name", r.s("name"), "phone", r.s("phone"), "buildingNumber", r.s("buildingNumber"),
				"roomNumber", r.s("roomNumber"), "content", r.s("content"), "images", images, "status", "0",
				"createTime", nowTime()));
		return ok("recordId", recordId);
	}
}
