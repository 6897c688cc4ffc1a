/*
 * Stand-in for AQuery's com.androidquery.callback.AjaxStatus (the AQuery the app was written for is
 * served by no registry). Own code, written from the app's calls: the app reads only getCode().
 */
package com.androidquery.callback;

/**
 * The outcome of one request: the HTTP code of the answer, or a negative code when there was none.
 */
public class AjaxStatus {

	/** The connection failed, or the address could not be reached. */
	public static final int NETWORK_ERROR = -101;
	/** The answer came with code 200 but could not be read as the asked type. */
	public static final int TRANSFORM_ERROR = -103;

	private final int code;

	public AjaxStatus(int code) {
		this.code = code;
	}

	/** 200 when the answer arrived and was read; the server's code otherwise, or a negative code. */
	public int getCode() {
		return code;
	}
}
