/*
 * Stand-in for AQuery's com.androidquery.callback.AjaxCallback (the AQuery the app was written for is
 * served by no registry). Own code, written from the app's calls: anonymous subclasses override
 * callback(String, JSONObject, AjaxStatus), which AQuery.post/ajax call on the main thread.
 */
package com.androidquery.callback;

/**
 * Receives the answer of AQuery.post or AQuery.ajax on the main thread.
 *
 * @param <T> the type the answer is read into (JSONObject)
 */
public class AjaxCallback<T> {

	/**
	 * Called on the main thread once the request has ended. object is null when the code in
	 * status is not 200.
	 */
	public void callback(String url, T object, AjaxStatus status) {
	}
}
