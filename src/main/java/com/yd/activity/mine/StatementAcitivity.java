/*
 * Shows the user agreement. onCreate builds a URL from the "aboutinterface" entry in
 * assets/config.properties plus servagre.html and loads it into a WebView with JavaScript enabled.
 * getaboutinterface reads the asset through the static aQuery's context, so it works only after an
 * onCreate has set aQuery.
 */
package com.yd.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.yd.activity.BaseActivity;
import com.yd.smartcommunity.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class StatementAcitivity extends BaseActivity {

	private String title = "用户协议";
	private WebView webView;
	private static AQuery aQuery;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.state_layout);
		setTitle(title);
		// Must be set before getaboutinterface on the next line, which reads assets through this
		// field.
		aQuery = new AQuery(this);
		String url = getaboutinterface() + "servagre.html";
		webView = (WebView) findViewById(R.id.state_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	public static String getaboutinterface() {
		Properties pro = new Properties();
		String path = "";
		// The stream is closed automatically. On IOException the path keeps its initial value, and
		// a missing key yields null.
		try (InputStream is = aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path = pro.getProperty("aboutinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;

	}
}
