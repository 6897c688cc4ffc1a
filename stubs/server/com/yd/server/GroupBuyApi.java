/*
 * Stand-in for the app's backend: the /groupbuy/ base (see CommunityServer). Commodities (from the
 * seed) with their detail page, orders, and the user's messages with their "new" marks.
 */
package com.yd.server;

import static com.yd.server.CommunityServer.*;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes each group-buy call by name to its handler and returns null for a name it does not know;
 * the handlers read and write the shared tables through CommunityServer's helpers. saveOrder
 * checks the user, the commodity, the quantity, the contact fields and the per-user quota, then
 * inserts an order and a "commodity" message. messages() marks every message it returns as read,
 * and getMessageHasNew reports whether any unread message is left, so the order of those calls
 * changes what getMessageHasNew answers.
 */
final class GroupBuyApi {

	private GroupBuyApi() {
	}

	static Object handle(String name, Req r) {
		switch (name) {
		case "getMessageHasNew":
			return getMessageHasNew(r);
		case "getCommodityList":
			return getCommodityList(r);
		case "getCommodityDetailForOrder":
			return getCommodityDetailForOrder(r);
		case "getCommodityDetail":
			return getCommodityDetail(r);
		case "saveOrder":
			return saveOrder(r);
		case "getOrderList":
			return getOrderList(r);
		case "getMessageCommodityList":
			return messages(r, "commodity");
		case "getMessageExpressTopicList":
			if (!r.s("type").equals("topic") && !r.s("type").equals("express")) {
				return fail("参数错误");
			}
			return messages(r, r.s("type"));
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- commodities

	/** Off shelf or past its end time. */
	static boolean isOver(JSONObject commodity) {
		return commodity.optString("offShelf").equals("1") || now() > millis(commodity.optString("endTime"));
	}

	/** Pieces ordered and not cancelled, of all users or (userId not null) of one user. */
	private static int ordered(JSONObject commodity, String userId) {
		int pieces = 0;
		for (JSONObject o : where("orders", "commodityId", commodity.optString("commodityId"))) {
			if (!o.optString("status").equals("3") && (userId == null || o.optString("userId").equals(userId))) {
				pieces += o.optInt("number");
			}
		}
		return pieces;
	}

	private static String overTime(JSONObject commodity) {
		if (blank(commodity.optString("endTime"))) {
			return "进行中";
		}
		long left = Math.max(0, millis(commodity.optString("endTime")) - now());
		return left / 86400000L + "天" + left % 86400000L / 3600000L + "小时";
	}

	private static JSONObject getCommodityList(Req r) {
		if (community(r.s("communityId")) == null) {
			return fail("请先选择社区");
		}
		List<JSONObject> rows = where("commodities", "communityId", r.s("communityId"), "type", r.s("type"));
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (isOver(rows.get(i))) {
				rows.remove(i);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject c : page(newest(rows), r)) {
			JSONObject item = pick(c, "commodityId", "price", "title", "titleImg");
			set(item, "orderNumber", String.valueOf(ordered(c, null)));
			set(item, "overTime", overTime(c));
			list.put(item);
		}
		return ok("list", list);
	}

	private static JSONObject getCommodityDetailForOrder(Req r) {
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		JSONObject c = find("commodities", "commodityId", r.s("commodityId"));
		if (c == null) {
			return fail("商品不存在");
		}
		if (isOver(c)) {
			return fail("该商品已下架或已结束");
		}
		return ok("commodity", obj("titleImg", c.optString("titleImg"), "title", c.optString("title"),
				"overview", c.optString("overview"), "price", c.optDouble("price"), "quota", c.optInt("quota")));
	}

	/** GET page of one commodity. */
	private static Reply getCommodityDetail(Req r) {
		JSONObject c = find("commodities", "commodityId", r.s("commodityId"));
		if (c == null) {
			return Reply.notFound();
		}
		String img = blank(c.optString("titleImg")) ? ""
				: "<p><img style=\"max-width:100%\" src=\"/images/" + esc(c.optString("titleImg")) + "\"></p>";
		return htmlPage(c.optString("title"), img + "<h3>" + esc(c.optString("title")) + "</h3><p>￥"
				+ esc(c.optString("price")) + "　每人限购" + c.optInt("quota") + "件</p><p>"
				+ (isOver(c) ? "已结束" : esc(overTime(c))) + "</p><p>" + esc(c.optString("overview")) + "</p><div>"
				+ c.optString("detailHtml") + "</div>");
	}

	// ---------------------------------------------------------------- orders

	private static JSONObject saveOrder(Req r) {
		JSONObject u = user(r.s("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject c = find("commodities", "commodityId", r.s("commodityId"));
		if (c == null) {
			return fail("商品不存在");
		}
		if (isOver(c)) {
			return fail("该商品已下架或已结束");
		}
		int number = r.i("number");
		if (number < 1) {
			return fail("购买数量不能小于1");
		}
		if (blank(r.s("userName"))) {
			return fail("请填写姓名");
		}
		if (blank(r.s("userPhone"))) {
			return fail("请填写手机号");
		}
		if (blank(r.s("address"))) {
			return fail("请填写地址");
		}
		if (ordered(c, u.optString("userId")) + number > c.optInt("quota")) {
			return fail("每人限购" + c.optInt("quota") + "件");
		}
		String price = new BigDecimal(c.optString("price", "0")).multiply(new BigDecimal(number)).toPlainString();
		insert("orders", obj("orderId", newId(), "userId", u.optString("userId"), "commodityId", c.optString("commodityId"),
				"number", String.valueOf(number), "price", price, "userName", r.s("userName"), "userPhone", r.s("userPhone"),
				"address", r.s("address"), "status", "0", "createTime", nowTime()));
		insert("messages", obj("messageId", newId(), "receiverId", u.optString("userId"), "kind", "commodity",
				"content", "您已成功预约" + c.optString("title") + "×" + number, "createTime", nowTime(), "read", "0"));
		return ok();
	}

	private static JSONObject getOrderList(Req r) {
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject o : page(newest(where("orders", "userId", r.s("userId"), "status", r.s("status"))), r)) {
			JSONObject c = find("commodities", "commodityId", o.optString("commodityId"));
			JSONObject item = pick(o, "createTime", "status", "commodityId", "orderId");
			set(item, "number", o.optInt("number"));
			set(item, "price", o.optDouble("price"));
			set(item, "title", c == null ? "" : c.optString("title"));
			set(item, "titleImg", c == null ? "" : c.optString("titleImg"));
			set(item, "isOver", c == null || isOver(c) ? "1" : "0");
			list.put(item);
		}
		return ok("orderList", list);
	}

	// ---------------------------------------------------------------- messages

	private static JSONObject getMessageHasNew(Req r) {
		if (user(r.s("receiverId")) == null) {
			return fail("用户不存在");
		}
		return ok("hasNew", where("messages", "receiverId", r.s("receiverId"), "read", "0").isEmpty() ? "0" : "1");
	}

	/** One page of the receiver's messages of a kind, newest first; the returned ones become read. */
	private static JSONObject messages(Req r, String kind) {
		if (user(r.s("receiverId")) == null) {
			return fail("用户不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject m : page(newest(where("messages", "receiverId", r.s("receiverId"), "kind", kind)), r)) {
			set(m, "read", "1");
			list.put(pick(m, "createTime", "content"));
		}
		return ok("list", list);
	}
}
