/*
 * Stand-in for the app's backend, which is not available: a small HTTP server written from the
 * server contract. It keeps its records in memory, loads what only an administrator would
 * enter from seed.json beside it, and serves the five interface bases, the pictures, the about
 * pages and the update file on 127.0.0.1:18080. The tests and the start command run it in their own
 * JVM through start(); main() runs it on its own.
 */
package com.yd.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CommunityServer {

	public static final int PORT = 18080;
	public static final String ROOT = "http://127.0.0.1:" + PORT + "/";

	static final Object LOCK = new Object();
	private static HttpServer server;
	/** Ids stay unique for the life of the JVM, so that uploads never reuse a cached picture path. */
	private static int nextId = 10000;

	/** The record tables, by the seed's names ("users", "topics", ...). */
	static final Map<String, List<JSONObject>> db = new HashMap<String, List<JSONObject>>();
	/** Static pages (about pages, targets of external links), by path without the leading "/". */
	static final Map<String, String> pages = new HashMap<String, String>();
	/** Uploaded pictures, by their relative image path. */
	static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** The files of the update folder, by file name. */
	static final Map<String, byte[]> apks = new HashMap<String, byte[]>();
	/** userId|communityId -> the time the user last listed the community's dynamics. */
	static final Map<String, String> readDynamics = new HashMap<String, String>();
	/** userId|topicId of the topics a user has opened. */
	static final Set<String> readTopics = new HashSet<String>();

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Server listening on " + ROOT);
		new CountDownLatch(1).await();
	}

	/** Starts the server with the seed loaded; a second call (in the same class loader) does nothing. */
	public static void start() {
		synchronized (LOCK) {
			if (server != null) {
				return;
			}
			reset();
			try {
				final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
				s.createContext("/", CommunityServer::serve);
				// Started from a daemon thread, so that its dispatcher thread is a daemon too and
				// does not keep the JVM alive after the tests or the start command end.
				Thread starter = new Thread(s::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
				server = s;
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen on port " + PORT, e);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Forgets every record, upload and code, and loads the seed afresh. */
	public static void reset() {
		synchronized (LOCK) {
			db.clear();
			pages.clear();
			uploads.clear();
			apks.clear();
			readDynamics.clear();
			readTopics.clear();
			CommonApi.codes.clear();
			CommonApi.lastCodes.clear();
			loadSeed();
		}
	}

	/** The last SMS code sent to this phone (any purpose), or null. */
	public static String lastCode(String phone) {
		synchronized (LOCK) {
			return CommonApi.lastCodes.get(phone);
		}
	}

	/** The rows of a table whose fields equal the key/value pairs, for tests to read. */
	public static List<JSONObject> records(String table, String... pairs) {
		synchronized (LOCK) {
			return where(table, pairs);
		}
	}

	/** Puts a version into the android version record and its apk into the update folder. */
	public static void setVersion(String versionno, String forcedupdate) {
		synchronized (LOCK) {
			JSONObject v = find("versions", "type", "android");
			if (v == null) {
				v = insert("versions", obj("type", "android"));
			}
			set(v, "versionno", versionno);
			set(v, "forcedupdate", forcedupdate);
			apks.put(versionno + ".apk", bytes("placeholder apk " + versionno));
		}
	}

	// ---------------------------------------------------------------- seed

	private static final Pattern RELATIVE_TIME = Pattern.compile("@([+-]\\d+)([dhm])");

	private static void loadSeed() {
		JSONObject seed;
		try {
			InputStream in = CommunityServer.class.getResourceAsStream("seed.json");
			if (in == null) {
				throw new IllegalStateException("seed.json not found beside " + CommunityServer.class.getName());
			}
			seed = new JSONObject(new String(readAll(in), UTF8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("seed.json: " + e.getMessage(), e);
		}
		Iterator<String> names = seed.keys();
		while (names.hasNext()) {
			String name = names.next();
			JSONArray rows = seed.optJSONArray(name);
			if (rows != null) {
				for (int i = 0; i < rows.length(); i++) {
					insert(name, (JSONObject) resolveTimes(rows.optJSONObject(i)));
				}
			}
		}
		JSONObject p = seed.optJSONObject("pages");
		if (p != null) {
			Iterator<String> keys = p.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				pages.put(key, p.optString(key));
			}
		}
	}

	/** Turns seed times such as "@-3d", "@+2h" or "@-30m" into times relative to now. */
	private static Object resolveTimes(Object value) {
		if (value instanceof JSONObject) {
			JSONObject o = (JSONObject) value;
			Iterator<String> keys = o.keys();
			List<String> list = new ArrayList<String>();
			while (keys.hasNext()) {
				list.add(keys.next());
			}
			for (String key : list) {
				set(o, key, resolveTimes(o.opt(key)));
			}
		} else if (value instanceof JSONArray) {
			JSONArray a = (JSONArray) value;
			for (int i = 0; i < a.length(); i++) {
				try {
					a.put(i, resolveTimes(a.opt(i)));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		} else if (value instanceof String) {
			Matcher m = RELATIVE_TIME.matcher((String) value);
			if (m.matches()) {
				long unit = m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
				return time(now() + Integer.parseInt(m.group(1).replace("+", "")) * unit);
			}
		}
		return value;
	}

	// ---------------------------------------------------------------- HTTP

	static final String UTF8 = "UTF-8";

	/** One request's fields (query, JSON, form or multipart text parts) and file parts. */
	static final class Req {
		final Map<String, String> fields = new HashMap<String, String>();
		final List<byte[]> files = new ArrayList<byte[]>();

		String s(String key) {
			String v = fields.get(key);
			return v == null ? "" : v;
		}

		int i(String key) {
			try {
				return (int) Double.parseDouble(s(key).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/** An answer: a JSON envelope, an HTML page, a file or a redirect. */
	static final class Reply {
		int status = 200;
		String type;
		byte[] body;
		String location;

		static Reply of(int status, String type, byte[] body) {
			Reply r = new Reply();
			r.status = status;
			r.type = type;
			r.body = body;
			return r;
		}

		static Reply html(int status, String html) {
			return of(status, "text/html;charset=utf-8", bytes(html));
		}

		static Reply redirect(String location) {
			Reply r = html(302, "<a href=\"" + esc(location) + "\">" + esc(location) + "</a>");
			r.location = location;
			return r;
		}

		static Reply notFound() {
			return html(404, "<html><body><p>404 Not Found</p></body></html>");
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			byte[] body = readAll(ex.getRequestBody());
			synchronized (LOCK) {
				reply = route(ex, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.html(500, "<html><body><p>500 " + esc(String.valueOf(e)) + "</p></body></html>");
		}
		if (reply.type != null) {
			ex.getResponseHeaders().set("Content-Type", reply.type);
		}
		if (reply.location != null) {
			ex.getResponseHeaders().set("Location", reply.location);
		}
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static Reply route(HttpExchange ex, byte[] body) throws IOException {
		String path = ex.getRequestURI().getPath();
		int slash = path.indexOf('/', 1);
		if (slash < 0) {
			return Reply.notFound();
		}
		String base = path.substring(1, slash);
		String name = path.substring(slash + 1);
		if (base.equals("images")) {
			return image(name);
		}
		if (base.equals("update")) {
			byte[] apk = apks.get(name);
			return apk == null ? Reply.notFound() : Reply.of(200, "application/vnd.android.package-archive", apk);
		}
		if (base.equals("about") || base.equals("pages")) {
			String html = pages.get(base + "/" + name);
			return html == null ? Reply.notFound() : Reply.html(200, html);
		}
		Req r = parse(ex, body);
		Object answer;
		if (base.equals("common")) {
			answer = CommonApi.handle(name, r);
		} else if (base.equals("appuser")) {
			answer = AppUserApi.handle(name, r);
		} else if (base.equals("discuss")) {
			answer = DiscussApi.handle(name, r);
		} else if (base.equals("query")) {
			answer = QueryApi.handle(name, r);
		} else if (base.equals("groupbuy")) {
			answer = GroupBuyApi.handle(name, r);
		} else {
			answer = null;
		}
		if (answer instanceof JSONObject) {
			return Reply.of(200, "application/json;charset=utf-8", bytes(answer.toString()));
		}
		return answer instanceof Reply ? (Reply) answer : Reply.notFound();
	}

	private static Reply image(String path) {
		byte[] data = uploads.get(path);
		if (data == null && !path.isEmpty() && !path.contains("..")) {
			InputStream in = CommunityServer.class.getResourceAsStream("images/" + path);
			if (in != null) {
				try {
					data = readAll(in);
				} catch (IOException e) {
					data = null;
				}
			}
		}
		if (data == null) {
			return Reply.notFound();
		}
		String lower = path.toLowerCase();
		String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
				: lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		return Reply.of(200, type, data);
	}

	/** Reads the query string and the body, whatever its encoding (JSON, url-encoded form, multipart). */
	private static Req parse(HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
		Req r = new Req();
		parseForm(r, ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type.toLowerCase();
		if (type.startsWith("multipart/")) {
			parseMultipart(r, body, boundary(ex.getRequestHeaders().getFirst("Content-Type")));
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(r, new String(body, UTF8));
		} else {
			String text = new String(body, UTF8).trim();
			if (text.startsWith("{")) {
				try {
					JSONObject o = new JSONObject(text);
					Iterator<String> keys = o.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						Object v = o.opt(key);
						if (v != null && v != JSONObject.NULL) {
							r.fields.put(key, v.toString());
						}
					}
				} catch (JSONException e) {
					// not JSON after all: no fields
				}
			} else if (text.contains("=")) {
				parseForm(r, text);
			}
		}
		return r;
	}

	private static void parseForm(Req r, String form) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				r.fields.put(URLDecoder.decode(pair.substring(0, eq), UTF8), URLDecoder.decode(pair.substring(eq + 1), UTF8));
			} else if (!pair.isEmpty()) {
				r.fields.put(URLDecoder.decode(pair, UTF8), "");
			}
		}
	}

	private static String boundary(String contentType) {
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				String b = p.substring(9);
				return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
			}
		}
		return "";
	}

	/** Splits a multipart body: parts with a filename (or the name "images") are files, the others UTF-8 text. */
	private static void parseMultipart(Req r, byte[] body, String boundary) throws UnsupportedEncodingException {
		if (boundary.isEmpty()) {
			return;
		}
		byte[] delimiter = bytes("--" + boundary);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, bytes("\r\n\r\n"), start);
			if (headersEnd > 0 && headersEnd < next) {
				String headers = new String(body, start, headersEnd - start, UTF8);
				int dataEnd = next;
				if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
					dataEnd -= 2;
				}
				byte[] data = new byte[Math.max(0, dataEnd - headersEnd - 4)];
				System.arraycopy(body, headersEnd + 4, data, 0, data.length);
				String name = headerParam(headers, "name");
				if (headerParam(headers, "filename") != null || "images".equals(name)) {
					r.files.add(data);
				} else if (name != null) {
					r.fields.put(name, new String(data, UTF8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String headers, String key) {
		Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static byte[] bytes(String s) {
		try {
			return s.getBytes(UTF8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- records

	static List<JSONObject> table(String name) {
		List<JSONObject> rows = db.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			db.put(name, rows);
		}
		return rows;
	}

	static String newId() {
		return String.valueOf(nextId++);
	}

	static JSONObject insert(String table, JSONObject row) {
		table(table).add(row);
		return row;
	}

	/** The first row whose field equals the value; null for an empty value or no match. */
	static JSONObject find(String table, String key, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JSONObject row : table(table)) {
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose fields equal the given key/value pairs, in table order. */
	static List<JSONObject> where(String table, String... pairs) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			boolean match = true;
			for (int i = 0; i < pairs.length; i += 2) {
				match &= row.optString(pairs[i]).equals(pairs[i + 1]);
			}
			if (match) {
				found.add(row);
			}
		}
		return found;
	}

	/** Newest first by the field; rows of equal time keep the later-inserted first. */
	static List<JSONObject> newest(List<JSONObject> rows, final String timeKey) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.reverse(sorted);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(timeKey).compareTo(a.optString(timeKey));
			}
		});
		return sorted;
	}

	static List<JSONObject> newest(List<JSONObject> rows) {
		return newest(rows, "createTime");
	}

	/** Rows (pageNo-1)*pageSize ... of the ordered rows; all of them without pageNo/pageSize. */
	static List<JSONObject> page(List<JSONObject> rows, Req r) {
		int no = r.i("pageNo");
		int size = r.i("pageSize");
		if (no < 1 || size < 1) {
			return rows;
		}
		int from = (no - 1) * size;
		if (from >= rows.size()) {
			return new ArrayList<JSONObject>();
		}
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	static JSONObject user(String userId) {
		return find("users", "userId", userId);
	}

	static JSONObject community(String communityId) {
		return find("communities", "communityId", communityId);
	}

	// ---------------------------------------------------------------- JSON

	static void set(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject obj(Object... pairs) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			set(o, (String) pairs[i], pairs[i + 1]);
		}
		return o;
	}

	/** A new object holding the given fields of the record as strings ("" when absent). */
	static JSONObject pick(JSONObject record, String... keys) {
		JSONObject o = new JSONObject();
		for (String key : keys) {
			set(o, key, record.optString(key));
		}
		return o;
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			rows.add(a.optJSONObject(i));
		}
		return rows;
	}

	/** Success: state "0", msg "" and the given fields. */
	static JSONObject ok(Object... pairs) {
		JSONObject o = obj(pairs);
		set(o, "state", "0");
		set(o, "msg", "");
		return o;
	}

	static JSONObject fail(String msg) {
		return obj("state", "1", "msg", msg);
	}

	// ---------------------------------------------------------------- checks and times

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static boolean mobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	static long now() {
		return new Date().getTime();
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	static String nowTime() {
		return time(now());
	}

	/** The millis of a "yyyy-MM-dd HH:mm:ss" time; Long.MAX_VALUE for "" (no time). */
	static long millis(String time) {
		if (blank(time)) {
			return Long.MAX_VALUE;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
		} catch (ParseException e) {
			return Long.MAX_VALUE;
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A small UTF-8 HTML page around the body. */
	static Reply htmlPage(String title, String body) {
		return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>");
	}

	/** Stores an uploaded picture under a path not used before and returns that path. */
	static String store(String prefix, byte[] data) {
		String path = prefix + ".jpg";
		for (int n = 2; uploads.containsKey(path); n++) {
			path = prefix + "_" + n + ".jpg";
		}
		uploads.put(path, data);
		return path;
	}
}
