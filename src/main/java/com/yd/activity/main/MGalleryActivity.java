/*
 * Opens a home-page banner's link in a WebView with JavaScript enabled, titled by the caller. Both
 * values come from the intent in onCreate and replace the field defaults.
 */
package com.yd.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.yd.activity.BaseActivity;
import com.yd.smartcommunity.R;

/**
 * 首页轮播图链接页面
 * Titled by the "title" extra; shows the banner's absolute URL, the "externalLink" extra, in a
 * WebView.
 */
public class MGalleryActivity extends BaseActivity {

	private String title = "详情";
	private String externalLink = "";
	private WebView mgallery_webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgallery_layout);
		// Read with no fallback, so the default title is replaced even when the extra is absent.
		title = getIntent().getStringExtra("title");
		setTitle(title);
		externalLink = getIntent().getStringExtra("externalLink");
		mgallery_webview = (WebView) findViewById(R.id.mgallery_webview);
		mgallery_webview.getSettings().setJavaScriptEnabled(true);
		// The link is loaded as given; nothing here adds a scheme or checks it.
		mgallery_webview.loadUrl(externalLink);
	}
}
