/*
 * Stand-in for AQuery's com.androidquery.callback.BitmapAjaxCallback (the AQuery the app was written
 * for is served by no registry). Own code, written from the app's calls: anonymous subclasses
 * override the protected callback(String, ImageView, Bitmap, AjaxStatus) and set the bitmap
 * themselves (StartActivity, NeighborsImageAdapter).
 */
package com.androidquery.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives a loaded image on the main thread, in place of AQuery.image setting it on the view.
 */
public class BitmapAjaxCallback {

	/**
	 * Called on the main thread once the image has been loaded, with bm null when it could not be
	 * downloaded or decoded. Without an override it sets bm on iv.
	 */
	protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		// Sets bm as given, null included; AQuery's default instead passes it through setBitmap,
		// which applies its fallback image and animation.
		iv.setImageBitmap(bm);
	}

	/** Entry used by AQuery (another package) to call callback. */
	public final void deliver(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		callback(url, iv, bm, status);
	}
}
