/*
 * Stand-in for the app's backend: the /appuser/ base (see CommunityServer). Users, profiles,
 * feedback, complaints and collections. Passwords are kept as the MD5 text the app sends.
 */
package com.yd.server;

import static com.yd.server.CommunityServer.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class AppUserApi {

	private AppUserApi() {
	}

	static Object handle(String name, Req r) {
		switch (name) {
		case "login":
			return login(r);
		case "userRegister":
			return userRegister(r);
		case "forgetPassword":
			return forgetPassword(r);
		case "boundCommunity":
			return boundCommunity(r);
		case "getAppUser":
			return getAppUser(r);
		case "updatePassword":
			return updatePassword(r);
		case "addFeedBack":
			return addFeedBack(r);
		case "updateAppUserNoHeadImg":
			return updateAppUser(r, false);
		case "updateAppUser":
			return updateAppUser(r, true);
		case "addUserComplain":
			return addUserComplain(r);
		case "getUserComplainList":
			return getUserComplainList(r);
		case "updateUserComplain":
			return updateUserComplain(r);
		case "getUserIsCollected":
			return getUserIsCollected(r);
		case "saveUserCollectionRecord":
			return saveUserCollectionRecord(r);
		case "getUserCollectionRecordList":
			return getUserCollectionRecordList(r);
		default:
			return null;
		}
	}

	/** The user's fields, with communityName taken from the bound community. */
	private static JSONObject view(JSONObject u, String... keys) {
		JSONObject o = pick(u, keys);
		if (o.has("communityName")) {
			JSONObject c = community(u.optString("communityId"));
			set(o, "communityName", c == null ? "" : c.optString("communityName"));
		}
		return o;
	}

	// ---------------------------------------------------------------- account

	private static JSONObject login(Req r) {
		if (blank(r.s("phone"))) {
			return fail("请输入手机号");
		}
		if (blank(r.s("password"))) {
			return fail("请输入密码");
		}
		JSONObject u = find("users", "phone", r.s("phone"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.optString("password").equalsIgnoreCase(r.s("password"))) {
			return fail("密码错误");
		}
		return ok("user", view(u, "userId", "phone", "communityId", "communityName", "realName", "address", "headImg", "nickName"));
	}

	private static JSONObject userRegister(Req r) {
		String phone = r.s("phone");
		if (!mobile(phone)) {
			return fail("请输入正确的手机号");
		}
		if (blank(r.s("password"))) {
			return fail("请输入密码");
		}
		if (find("users", "phone", phone) != null) {
			return fail("该手机号已注册");
		}
		if (blank(r.s("validateCode"))) {
			return fail("请输入验证码");
		}
		if (!CommonApi.codeMatches(phone, "p_register", r.s("validateCode"))) {
			return fail("验证码错误或已过期");
		}
		CommonApi.consumeCode(phone, "p_register");
		JSONObject u = insert("users", obj("userId", newId(), "phone", phone, "password", r.s("password"),
				"nickName", "用户" + phone.substring(phone.length() - 4), "realName", "", "address", "", "headImg", "",
				"communityId", "", "createTime", nowTime()));
		return ok("user", view(u, "userId", "phone", "headImg", "nickName"));
	}

	private static JSONObject forgetPassword(Req r) {
		JSONObject u = find("users", "phone", r.s("phone"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (blank(r.s("password"))) {
			return fail("请输入新密码");
		}
		if (blank(r.s("validateCode"))) {
			return fail("请输入验证码");
		}
		if (!CommonApi.codeMatches(r.s("phone"), "p_pwd_find", r.s("validateCode"))) {
			return fail("验证码错误或已过期");
		}
		CommonApi.consumeCode(r.s("phone"), "p_pwd_find");
		set(u, "password", r.s("password"));
		return ok();
	}

	private static JSONObject boundCommunity(Req r) {
		JSONObject u = user(r.s("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (community(r.s("communityId")) == null) {
			return fail("社区不存在");
		}
		set(u, "communityId", r.s("communityId"));
		return ok();
	}

	private static JSONObject getAppUser(Req r) {
		JSONObject u = find("users", "phone", r.s("phone"));
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject o = view(u, "address", "communityId", "headImg", "nickName", "phone", "realName");
		set(o, "oldPassWord", "");
		return ok("appuser", o);
	}

	private static JSONObject updatePassword(Req r) {
		JSONObject u = user(r.s("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (blank(r.s("password"))) {
			return fail("请输入新密码");
		}
		if (!u.optString("password").equalsIgnoreCase(r.s("oldPassWord"))) {
			return fail("原密码不正确");
		}
		set(u, "password", r.s("password"));
		return ok();
	}

	private static JSONObject addFeedBack(Req r) {
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		String content = r.s("content");
		String contact = r.s("contactWay");
		if (blank(content)) {
			return fail("反馈内容不能为空");
		}
		if (content.length() > 400) {
			return fail("反馈内容不能超过400个字");
		}
		if (blank(contact)) {
			return fail("联系方式不能为空");
		}
		if (contact.length() > 20) {
			return fail("联系方式不能超过20个字");
		}
		insert("feedback", obj("userId", r.s("userId"), "content", content, "contactWay", contact,
				"terminalType", r.s("terminalType"), "os", r.s("os"), "createTime", nowTime()));
		return ok();
	}

	/**
	 * updateAppUserNoHeadImg (JSON; realName and address required) and updateAppUser (form with
	 * the head picture; every text field optional). A blank nickName keeps the old one.
	 */
	private static JSONObject updateAppUser(Req r, boolean withHead) {
		JSONObject u = user(r.s("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		String nickName = r.s("nickName");
		String realName = r.s("realName");
		String address = r.s("address");
		if (!withHead && blank(realName)) {
			return fail("真实姓名不能为空");
		}
		if (!withHead && blank(address)) {
			return fail("地址不能为空");
		}
		if (nickName.length() > 20) {
			return fail("昵称不能超过20个字");
		}
		if (realName.length() > 20) {
			return fail("真实姓名不能超过20个字");
		}
		if (address.length() > 100) {
			return fail("地址不能超过100个字");
		}
		if (withHead) {
			if (r.files.isEmpty() || r.files.get(0).length == 0) {
				return fail("请选择头像");
			}
			set(u, "headImg", store("head/" + u.optString("userId") + "_" + now(), r.files.get(0)));
		}
		if (!blank(nickName)) {
			set(u, "nickName", nickName);
		}
		if (!blank(realName)) {
			set(u, "realName", realName);
		}
		if (!blank(address)) {
			set(u, "address", address);
		}
		return ok("user", pick(u, "realName", "headImg", "nickName", "address"));
	}

	// ---------------------------------------------------------------- complaints

	private static JSONObject addUserComplain(Req r) {
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		String type = blank(r.s("complainType")) ? "1" : r.s("complainType");
		if (!type.matches("[012]")) {
			return fail("投诉类型错误");
		}
		if (blank(r.s("complainTitle"))) {
			return fail("标题不能为空");
		}
		if (blank(r.s("complainContent"))) {
			return fail("内容不能为空");
		}
		insert("complaints", obj("complainId", newId(), "userId", r.s("userId"), "complainType", type,
				"complainTitle", r.s("complainTitle"), "complainContent", r.s("complainContent"), "staus", "0",
				"evaluation", "", "createTime", nowTime()));
		return ok();
	}

	private static JSONObject getUserComplainList(Req r) {
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject c : page(newest(where("complaints", "userId", r.s("userId"))), r)) {
			list.put(pick(c, "complainContent", "complainTitle", "createTime", "staus", "complainId", "evaluation"));
		}
		return ok("list", list);
	}

	private static JSONObject updateUserComplain(Req r) {
		JSONObject c = find("complaints", "complainId", r.s("complainId"));
		if (c == null || !c.optString("userId").equals(r.s("userId"))) {
			return fail("投诉不存在");
		}
		if (!r.s("evaluation").matches("[123]")) {
			return fail("请选择评价");
		}
		if (!c.optString("staus").equals("2")) {
			return fail("投诉尚未处理，暂不能评价");
		}
		if (!blank(c.optString("evaluation"))) {
			return fail("您已评价过");
		}
		set(c, "evaluation", r.s("evaluation"));
		return ok();
	}

	// ---------------------------------------------------------------- collections

	/** The collected object (commodity, affair or topic), or null. */
	private static JSONObject object(String type, String id) {
		if (type.equals("commodity")) {
			return find("commodities", "commodityId", id);
		}
		if (type.equals("government")) {
			return find("affairs", "affairsId", id);
		}
		return type.equals("topic") ? find("topics", "topicId", id) : null;
	}

	private static boolean knownType(String type) {
		return type.equals("commodity") || type.equals("government") || type.equals("topic");
	}

	private static JSONObject getUserIsCollected(Req r) {
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		boolean collected = !where("collections", "userId", r.s("userId"), "objectType", r.s("objectType"),
				"objectId", r.s("objectId")).isEmpty();
		return ok("isCollected", collected ? "1" : "0");
	}

	private static JSONObject saveUserCollectionRecord(Req r) {
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		String type = r.s("objectType");
		String operating = r.s("operatingType");
		if (!knownType(type) || !operating.matches("[01]")) {
			return fail("参数错误");
		}
		List<JSONObject> rows = where("collections", "userId", r.s("userId"), "objectType", type, "objectId", r.s("objectId"));
		if (operating.equals("1")) {
			table("collections").removeAll(rows);
			return ok();
		}
		if (object(type, r.s("objectId")) == null) {
			return fail("收藏的内容不存在");
		}
		if (rows.isEmpty()) {
			insert("collections", obj("userId", r.s("userId"), "objectType", type, "objectId", r.s("objectId"),
					"createTime", nowTime()));
		}
		return ok();
	}

	private static JSONObject getUserCollectionRecordList(Req r) {
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		String type = r.s("objectType");
		if (!knownType(type)) {
			return fail("参数错误");
		}
		List<JSONObject> objects = new ArrayList<JSONObject>();
		for (JSONObject c : newest(where("collections", "userId", r.s("userId"), "objectType", type))) {
			JSONObject o = object(type, c.optString("objectId"));
			if (o != null) {
				objects.add(o);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject o : page(objects, r)) {
			if (type.equals("commodity")) {
				JSONObject item = pick(o, "commodityId", "price", "title", "titleImg");
				set(item, "isOver", GroupBuyApi.isOver(o) ? "1" : "0");
				list.put(item);
			} else if (type.equals("government")) {
				list.put(pick(o, "affairsId", "overview", "externalLink", "externalStatus", "title"));
			} else {
				JSONObject item = pick(o, "content", "createTime", "topicId");
				JSONObject author = user(o.optString("userId"));
				set(item, "headImg", author == null ? "" : author.optString("headImg"));
				list.put(item);
			}
		}
		return ok("list", list);
	}
}
