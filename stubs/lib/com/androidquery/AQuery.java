/*
 * Stand-in for AQuery's main class (com.androidquery.AQuery). The version the app was written for is
 * served by no registry: the one on Maven Central lacks post(String, JSONObject, Class, AjaxCallback).
 * Own code, written from the app's calls: JSON and multipart POSTs over HttpURLConnection on a few
 * background threads with the answer delivered on the main thread, image loading through a file
 * cache, and the view operations the app chains after id(...).
 */
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Finds views of an activity or of a root view and works on the current one; sends requests to the
 * server and loads images, answering on the main thread.
 */
public class AQuery {

	private static final ExecutorService NETWORK = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "aquery-network");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** The url each ImageView waits for: the answer for an older url of a reused view is dropped. */
	private static final Map<ImageView, String> LOADING = new WeakHashMap<ImageView, String>();

	private Activity activity;
	private Context context;
	private View root;
	private View view;

	public AQuery(Activity activity) {
		this.activity = activity;
	}

	public AQuery(Context context) {
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		} else {
			this.context = context;
		}
	}

	public AQuery(View root) {
		this.root = root;
		this.view = root;
	}

	private AQuery() {
	}

	public Context getContext() {
		if (activity != null) {
			return activity;
		}
		if (context != null) {
			return context;
		}
		return root != null ? root.getContext() : null;
	}

	/** Makes the given view the root that id(int) searches, as adapters do for a reused row. */
	public AQuery recycle(View root) {
		this.root = root;
		this.view = root;
		return this;
	}

	/** Makes the view with this id (in the root view, or else the activity) the current view. */
	public AQuery id(int id) {
		view = findView(id);
		return this;
	}

	/** Makes the given view the current view. */
	public AQuery id(View view) {
		this.view = view;
		return this;
	}

	/** A new AQuery on the same root whose current view is the view with this id. */
	public AQuery find(int id) {
		AQuery query = new AQuery();
		query.activity = activity;
		query.context = context;
		query.root = root;
		query.view = findView(id);
		return query;
	}

	private View findView(int id) {
		if (root != null) {
			return root.findViewById(id);
		}
		if (activity != null) {
			return activity.findViewById(id);
		}
		return null;
	}

	// ---- operations on the current view (each does nothing when the view is missing or of another kind)

	public AQuery text(CharSequence text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return this;
	}

	/** The text of the current TextView (or EditText), or null for another view. */
	public CharSequence getText() {
		if (view instanceof TextView) {
			return ((TextView) view).getText();
		}
		return null;
	}

	public AQuery textColor(int color) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		}
		return this;
	}

	public AQuery visibility(int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
		return this;
	}

	public AQuery backgroundColor(int color) {
		if (view != null) {
			view.setBackgroundColor(color);
		}
		return this;
	}

	public AQuery background(int resId) {
		if (view != null) {
			view.setBackgroundResource(resId);
		}
		return this;
	}

	public AQuery checked(boolean checked) {
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setChecked(checked);
		}
		return this;
	}

	public AQuery clicked(View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return this;
	}

	public AQuery clickable(boolean clickable) {
		if (view != null) {
			view.setClickable(clickable);
		}
		return this;
	}

	public AQuery enabled(boolean enabled) {
		if (view != null) {
			view.setEnabled(enabled);
		}
		return this;
	}

	/** Empties the current TextView. */
	public AQuery clear() {
		// This stub empties only a TextView. The AQuery library's clear also clears an ImageView's
		// image and stops loading in a WebView.
		if (view instanceof TextView) {
			((TextView) view).setText("");
		}
		return this;
	}

	public AQuery image(int resId) {
		if (view instanceof ImageView) {
			LOADING.remove(view);
			((ImageView) view).setImageResource(resId);
		}
		return this;
	}

	public AQuery image(Bitmap bitmap) {
		if (view instanceof ImageView) {
			LOADING.remove(view);
			((ImageView) view).setImageBitmap(bitmap);
		}
		return this;
	}

	/**
	 * Loads the image at url into the current ImageView, or shows fallbackId (when not 0) if it
	 * cannot be loaded. See the six-argument form.
	 */
	public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId) {
		return image(url, memCache, fileCache, targetWidth, fallbackId, null);
	}

	/**
	 * Loads the image at url on a background thread and sets it on the current ImageView on the
	 * main thread. With fileCache, the file kept in the cache directory is read instead of the
	 * network, and a downloaded file is kept there (see getCachedFile). No memory cache is kept
	 * (memCache is not used) and images are decoded at full size (the callers pass targetWidth 0).
	 * With a callback, the callback sets the image instead; it gets a null bitmap on failure.
	 */
	public AQuery image(final String url, boolean memCache, boolean fileCache, int targetWidth,
			final int fallbackId, final BitmapAjaxCallback callback) {
		if (!(view instanceof ImageView)) {
			return this;
		}
		final ImageView iv = (ImageView) view;
		final File file = fileCache ? cacheFile(iv.getContext(), url) : null;
		LOADING.put(iv, url);
		NETWORK.execute(new Runnable() {
			@Override
			public void run() {
				int code = 200;
				byte[] data = file != null && file.exists() ? readFile(file) : null;
				if (data == null) {
					Answer answer = fetch(url, null, null);
					code = answer.code;
					data = answer.data;
					if (data != null && file != null) {
						store(file, data);
					}
				}
				final Bitmap bitmap = data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
				if (data != null && bitmap == null) {
					code = AjaxStatus.TRANSFORM_ERROR;
				}
				final AjaxStatus status = new AjaxStatus(code);
				onMain(new Runnable() {
					@Override
					public void run() {
						if (LOADING.get(iv) != url) {
							return;
						}
						LOADING.remove(iv);
						if (callback != null) {
							callback.deliver(url, iv, bitmap, status);
						} else if (bitmap != null) {
							iv.setImageBitmap(bitmap);
						} else if (fallbackId != 0) {
							iv.setImageResource(fallbackId);
						}
					}
				});
			}
		});
		return this;
	}

	/** The file kept in the cache directory for url, or null when there is none. */
	public File getCachedFile(String url) {
		File file = cacheFile(getContext(), url);
		return file.exists() ? file : null;
	}

	/**
	 * Downloads url into the cache directory on a background thread, unless a file for it is
	 * already there (the caller passes expire 0: a kept file never expires).
	 */
	public AQuery cache(final String url, long expire) {
		final File file = cacheFile(getContext(), url);
		if (file.exists()) {
			return this;
		}
		NETWORK.execute(new Runnable() {
			@Override
			public void run() {
				Answer answer = fetch(url, null, null);
				if (answer.data != null) {
					store(file, answer.data);
				}
			}
		});
		return this;
	}

	// ---- requests

	/**
	 * POSTs params as a JSON body (UTF-8) to url and calls callback.callback(url, answer, status)
	 * on the main thread, with the answer read as a JSONObject. The status code is
	 * the HTTP code, or AjaxStatus.NETWORK_ERROR when there was no answer; object is null unless
	 * the code is 200.
	 */
	public <K> void post(String url, JSONObject params, Class<K> type, AjaxCallback<K> callback) {
		request(url, params, null, type, callback);
	}

	/**
	 * POSTs params to url as a multipart form: File values as file parts, other values as text
	 * (null values are left out). The answer comes as for post.
	 */
	public <K> void ajax(String url, Map<String, ?> params, Class<K> type, AjaxCallback<K> callback) {
		request(url, null, params, type, callback);
	}

	private static <K> void request(final String url, final JSONObject json, final Map<String, ?> form,
			final Class<K> type, final AjaxCallback<K> callback) {
		NETWORK.execute(new Runnable() {
			@Override
			public void run() {
				Answer answer;
				if (form != null) {
					String boundary = "aquery" + System.nanoTime();
					byte[] body = multipart(form, boundary);
					answer = body != null ? fetch(url, "multipart/form-data; boundary=" + boundary, body) : new Answer();
				} else {
					answer = fetch(url, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
				}
				int code = answer.code;
				K object = null;
				if (code == 200) {
					object = parse(answer.data, type);
					if (object == null) {
						code = AjaxStatus.TRANSFORM_ERROR;
					}
				}
				final K result = object;
				final AjaxStatus status = new AjaxStatus(code);
				onMain(new Runnable() {
					@Override
					public void run() {
						callback.callback(url, result, status);
					}
				});
			}
		});
	}

	/** The answer of one HTTP exchange: its code (NETWORK_ERROR when none) and, for 200, its body. */
	private static final class Answer {
		int code = AjaxStatus.NETWORK_ERROR;
		byte[] data;
	}

	/** GETs url, or POSTs body with the content type when body is not null. */
	private static Answer fetch(String url, String contentType, byte[] body) {
		Answer answer = new Answer();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (body != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", contentType);
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				int code = conn.getResponseCode();
				if (code == 200) {
					answer.data = readAll(conn.getInputStream());
				}
				answer.code = code;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			answer.code = AjaxStatus.NETWORK_ERROR;
			answer.data = null;
		}
		return answer;
	}

	/** The multipart body of form, or null when a file of it cannot be read. */
	private static byte[] multipart(Map<String, ?> form, String boundary) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, ?> entry : form.entrySet()) {
				Object value = entry.getValue();
				if (value == null) {
					continue;
				}
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
				if (value instanceof File) {
					File file = (File) value;
					byte[] data = readFile(file);
					if (data == null) {
						return null;
					}
					head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
					out.write(head.getBytes(StandardCharsets.UTF_8));
					out.write(data);
				} else {
					head += "\r\n\r\n" + value;
					out.write(head.getBytes(StandardCharsets.UTF_8));
				}
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}

	@SuppressWarnings("unchecked")
	private static <K> K parse(byte[] data, Class<K> type) {
		String text = new String(data, StandardCharsets.UTF_8);
		if (type == JSONObject.class) {
			try {
				return (K) new JSONObject(text);
			} catch (JSONException e) {
				return null;
			}
		}
		// In this stub any type other than JSONObject gives null, so request reports
		// TRANSFORM_ERROR even for a 200 answer. The AQuery library also converts answers to
		// String, JSONArray, byte[], Bitmap and other types.
		return null;
	}

	/** Runs r on the main thread. */
	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	// ---- files

	/** The cache file for url: its name is the MD5 of the url. */
	private static File cacheFile(Context context, String url) {
		StringBuilder name = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8))) {
				name.append(String.format("%02x", b));
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		return new File(AQUtility.getCacheDir(context), name.toString());
	}

	private static void store(File file, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
		}
	}

	private static byte[] readFile(File file) {
		try {
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
