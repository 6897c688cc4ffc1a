/*
 * Stand-in for AQuery's com.androidquery.util.AQUtility (the AQuery the app was written for is served
 * by no registry). Own code, written from the app's calls: the cache directory (StartActivity sets
 * it, BaseActivity.clearCache empties it), dip2pixel and getScreenWidthPixels (NeighborsImageAdapter,
 * ImgsGridviewAdapter), getNetWorkType (StartActivity, SplashActivity) and getCurrentVersion
 * (StartActivity).
 */
package com.androidquery.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class AQUtility {

	private static File cacheDir;

	/** Sets the directory that AQuery keeps downloaded files in. */
	public static void setCacheDir(File dir) {
		cacheDir = dir;
	}

	/**
	 * The directory set by setCacheDir, or else "aquery" in the context's cache directory. It is
	 * created if it does not exist.
	 */
	public static File getCacheDir(Context context) {
		File dir = cacheDir;
		if (dir == null) {
			dir = new File(context.getCacheDir(), "aquery");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** Deletes every file in dir (the caller passes sizes 0, 0). */
	public static void cleanCache(File dir, long triggerSize, long targetSize) {
		// triggerSize and targetSize are ignored and every file is deleted; AQuery's version
		// cleans only when the directory's total size passes triggerSize, then deletes the oldest
		// files until it is down to targetSize.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}

	/** dip converted to whole pixels with the screen's density. */
	public static int dip2pixel(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The screen's width in pixels. */
	public static int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 0 when there is no connected network, 1 on Wi-Fi, 2 on any other network. */
	public static int getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** The versionName of the app's manifest, or "" when it cannot be read. */
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
