/*
 * Stand-in for the app's backend: the /query/ base (see CommunityServer). Parcels, government
 * affairs (with the affair's detail page) and health examinations, all from the seed.
 */
package com.yd.server;

import static com.yd.server.CommunityServer.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes each query call by name to its handler and returns null for a name it does not know. The
 * two detail handlers return a Reply (an HTML page, a redirect or not found) instead of JSON. The
 * examination handlers all pick fields from the EXAMINATION list, so a single result and each
 * entry of a list carry the same keys.
 */
final class QueryApi {

	private static final String[] EXAMINATION = { "bmi", "bo", "fatContent", "heartbeat", "high", "leanMuscleMass", "low",
			"moistureRate", "recordId", "temp", "testTime", "uid", "visceralFatRate", "bloodPressureStatus", "bmiStatus",
			"boStatus", "fatContentStatus", "leanMuscleMassStatus", "moistureRateStatus", "tempStatus",
			"visceralFatRateStatus" };

	private QueryApi() {
	}

	static Object handle(String name, Req r) {
		switch (name) {
		case "getExpressRecordList":
			return getExpressRecordList(r);
		case "getExpressRecordInfo":
			return getExpressRecordInfo(r);
		case "getGovernmentAffairsTypeList":
			return getGovernmentAffairsTypeList();
		case "getGovernmentAffairsSubmenuList":
			return getGovernmentAffairsSubmenuList(r);
		case "getGovernmentAffairsListByType":
			return getGovernmentAffairsListByType(r);
		case "getGovernmentAffairsDetail":
			return getGovernmentAffairsDetail(r);
		case "getPhysicalExaminationByUser":
			return getPhysicalExaminationByUser(r);
		case "getPhysicalExaminationByTime":
			return getPhysicalExaminationByTime(r);
		case "getExaminationListByUser":
			return getExaminationListByUser(r);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- parcels

	private static JSONObject getExpressRecordList(Req r) {
		if (user(r.s("userId")) == null) {
			return fail("用户不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject e : newest(where("express", "userId", r.s("userId"), "status", r.s("status")), "putInTime")) {
			list.put(pick(e, "id", "companyName", "expressNumber", "putInTime"));
		}
		return ok("list", list);
	}

	private static JSONObject getExpressRecordInfo(Req r) {
		JSONObject e = find("express", "id", r.s("id"));
		if (e == null) {
			return fail("快递记录不存在");
		}
		return ok("expressRecord", pick(e, "companyName", "expressNumber", "expressPlace", "status", "remarks",
				"courierName", "courierPhone", "putInTime"));
	}

	// ---------------------------------------------------------------- government affairs

	private static JSONObject getGovernmentAffairsTypeList() {
		JSONArray list = new JSONArray();
		for (JSONObject t : table("affairTypes")) {
			list.put(pick(t, "typeId", "typeName"));
		}
		return obj("state", "success", "msg", "", "typeList", list);
	}

	private static JSONObject getGovernmentAffairsSubmenuList(Req r) {
		JSONArray list = new JSONArray();
		for (JSONObject s : where("affairSubmenus", "typeId", r.s("typeId"))) {
			list.put(pick(s, "typeId", "introduction", "submenuId", "submenuName", "externalStatus", "externalLink"));
		}
		return ok("submenuList", list);
	}

	private static JSONObject getGovernmentAffairsListByType(Req r) {
		JSONArray list = new JSONArray();
		for (JSONObject a : where("affairs", "submenuId", r.s("submenuId"))) {
			list.put(pick(a, "affairsId", "overview", "externalLink", "externalStatus", "submenuId", "title"));
		}
		return ok("AffairsList", list);
	}

	/** GET page of one affair; an external affair redirects to its link. */
	private static Reply getGovernmentAffairsDetail(Req r) {
		JSONObject a = find("affairs", "affairsId", r.s("affairsId"));
		if (a == null) {
			return Reply.notFound();
		}
		if (a.optString("externalStatus").equals("1")) {
			return Reply.redirect(a.optString("externalLink"));
		}
		return htmlPage(a.optString("title"), "<h3>" + esc(a.optString("title")) + "</h3><div>" + a.optString("contentHtml")
				+ "</div>");
	}

	// ---------------------------------------------------------------- health

	/** The person's examinations, oldest first. */
	private static List<JSONObject> examinations(String uid) {
		List<JSONObject> rows = newest(where("examinations", "uid", uid), "testTime");
		Collections.reverse(rows);
		return rows;
	}

	private static JSONObject answer(JSONObject examination, JSONObject person) {
		return ok("examination", pick(examination, EXAMINATION), "user", pick(person, "realName", "sex"));
	}

	private static JSONObject getPhysicalExaminationByUser(Req r) {
		String loginName = r.s("loginName").trim();
		if (loginName.isEmpty()) {
			return fail("请输入手机号或身份证号");
		}
		JSONObject person = find("healthPersons", "phone", loginName);
		if (person == null) {
			person = find("healthPersons", "idCard", loginName);
		}
		List<JSONObject> rows = person == null ? new ArrayList<JSONObject>() : examinations(person.optString("uid"));
		if (rows.isEmpty()) {
			return obj("state", "3", "msg", "暂无体检记录");
		}
		return answer(rows.get(rows.size() - 1), person);
	}

	private static JSONObject getPhysicalExaminationByTime(Req r) {
		JSONObject person = find("healthPersons", "uid", r.s("uid"));
		List<JSONObject> rows = where("examinations", "uid", r.s("uid"), "testTime", r.s("testTime"));
		if (person == null || rows.isEmpty()) {
			return fail("暂无该时间的体检记录");
		}
		return answer(rows.get(0), person);
	}

	private static JSONObject getExaminationListByUser(Req r) {
		if (find("healthPersons", "uid", r.s("uid")) == null) {
			return fail("暂无体检记录");
		}
		JSONArray list = new JSONArray();
		for (JSONObject e : examinations(r.s("uid"))) {
			list.put(pick(e, EXAMINATION));
		}
		return ok("examinationList", list);
	}
}
