/*
 * Three pieces share the fields: checkUpdateInfo prepares the dialog and target file and starts a
 * thread, the runnable streams the response into that file, and mHandler turns its messages into
 * dialog updates, a failure toast or the install intent. checkUpdateInfo must run first, since the
 * runnable and installApk both read apkFile.
 */
package com.yd.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new apk from apkUrl into the app's storage (external files dir, or the internal
 * files dir when there is none) while a progress dialog shows the percentage, then hands the file
 * to the system installer. The download runs on its own thread; the dialog and the installer are
 * driven from the main thread.
 */
public class UpdateManager {

	/**
	 * Message codes for mHandler; DOWN_UPDATE carries the percentage in arg1.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;
	/**
	 * A fixed name, so each download overwrites the previous file.
	 */
	private static final String saveFileName = "update.apk";

	private Context mContext;
	private String apkUrl;
	private ProgressDialog downloadDialog;
	private File apkFile;

	/**
	 * Bound to the main looper, so posts from the download thread run the dialog and startActivity
	 * calls on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloadDialog.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * 开始下载新版本
	 */
	public void checkUpdateInfo() {
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle("软件版本更新");
		downloadDialog.setMessage("正在下载...");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// Null when shared storage is unavailable; the internal files dir is the fallback.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		apkFile = new File(dir, saveFileName);
		new Thread(mdownApkRunnable).start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl)
						.openConnection();
				// Any status but 200 is a failure; the file is not touched.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					mHandler.sendEmptyMessage(DOWN_ERROR);
					return;
				}
				// -1 when the length is unknown.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				try {
					int count = 0;
					byte buf[] = new byte[4096];
					int numread;
					while ((numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						// Without a content length the bar stays at 0 until the end.
						if (length > 0) {
							// Long arithmetic, because count*100 would overflow int past
							// 21,474,836 bytes. With length 5,000,000 and count 1,250,000 the bar
							// shows 25.
							mHandler.obtainMessage(DOWN_UPDATE,
									(int) (count * 100L / length), 0).sendToTarget();
						}
					}
				} finally {
					fos.close();
					is.close();
					conn.disconnect();
				}
				// Sent only after the streams are closed, so the installer sees the complete file.
				mHandler.sendEmptyMessage(DOWN_OVER);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	/**
	 * 安装apk
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// Needed when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
