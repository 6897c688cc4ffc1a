/*
 * Opens the link passed by the caller in a WebView with JavaScript enabled, titled by the caller.
 * Both values come from the intent in onCreate and replace the field defaults.
 */
package com.yd.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.yd.activity.BaseActivity;
import com.yd.smartcommunity.R;

/**
 * 外部链接页面
 * Titled by the "title" extra; shows the absolute URL of the "uri" extra in a WebView.
 */
public class GovernmentDetailUrlActivity extends BaseActivity {

	private String title = "详情";
	private String uri = "";
	private WebView governmentDetailUrlWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.governmentdetail_url_layout);
		// Read with no fallback, so the default title is replaced even when the extra is absent.
		title = getIntent().getStringExtra("title");
		setTitle(title);
		uri = getIntent().getStringExtra("uri");
		governmentDetailUrlWebView = (WebView) findViewById(R.id.governmentDetailUrlWebView);
		governmentDetailUrlWebView.getSettings().setJavaScriptEnabled(true);
		// The URL is loaded as given; nothing here adds a scheme or checks it.
		governmentDetailUrlWebView.loadUrl(uri);
	}
}
