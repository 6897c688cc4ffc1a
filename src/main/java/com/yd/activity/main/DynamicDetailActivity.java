/*
 * Shows one community news item by loading a server page into a WebView, with JavaScript enabled
 * and the item id taken from the launching intent's comdynamicId extra.
 */
package com.yd.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.yd.activity.BaseActivity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;

/**
 * 社区详情
 */
public class DynamicDetailActivity extends BaseActivity {
	private AQuery aQuery;
	private String title ="社区详情";
	private WebView dynamicDetailIntroduction;
	private UserDbService userDbService;
	private String comdynamicId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamicdetail_layout);
		setTitle(title);
		// The thread policy logs disk and network access on the main thread; the VM policy logs
		// and then kills the process when a SQLite or closeable object is leaked.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads().detectDiskWrites().detectNetwork()
        .penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
        .penaltyLog().penaltyDeath().build());
		aQuery = new AQuery(this);
		userDbService=UserDbService.getInstance(this);
		comdynamicId=getIntent().getStringExtra("comdynamicId");
		initview();
	}
	@SuppressLint("SetJavaScriptEnabled") public void initview(){
		dynamicDetailIntroduction=(WebView)findViewById(R.id.dynamicDetailIntroduction);
		dynamicDetailIntroduction.getSettings().setJavaScriptEnabled(true);
		String url=BaseActivity.getdiscussInterface()+"getCommunityDynamic?id=";
		WebSettings webSettings=dynamicDetailIntroduction.getSettings();//设置内嵌式的WebView
		webSettings.setJavaScriptEnabled(true);//启动js脚步，允许其访问权限
		// The id is appended to the query string as-is, so id "12" loads the getCommunityDynamic
		// page with id=12.
		dynamicDetailIntroduction.loadUrl(url+comdynamicId);
	}
}
