/*
 * Shows a government affairs item as a server-rendered page in a WebView, with a favourite toggle
 * in the action bar. onCreate loads the page by affairsId and asks the server whether the user has
 * collected it. The reply is stored in isCollection, and invalidateOptionsMenu makes
 * onCreateOptionsMenu redraw the icon. Tapping the icon posts saveUserCollectionRecord, and on
 * success the activity re-queries the collected state from the server.
 */
package com.yd.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GovernmentDetailActivity extends BaseActivity{

	private String title = "政务详情";
	private WebView governmentDetailIntroduction;
	private String affairsId = "";
	private AQuery aQuery;
	private UserDbService userDbService;
	private MenuItem menu_enshrine;
	/**
	 * "0" shows the outline icon and any other non-null value shows the filled one. It stays "0"
	 * until getUserIsCollected answers.
	 */
	private String isCollection = "0";
	/**
	 * A random id between 0 and -99999 is used for the single menu item and matched in
	 * onOptionsItemSelected. For example, Math.random() of 0.5 gives -50000.
	 */
	private int temp = 0 - (int) (Math.random() * 100000);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.governmentdetail_layout);
		// The title comes from the intent and replaces the default.
		title = getIntent().getStringExtra("title");
		setTitle(title);
		
		// The thread policy only logs disk and network access on this thread. The VM policy logs
		// leaked SQLite or closable objects and then kills the process.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()
				.penaltyLog()
				.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects()
				.penaltyLog()
				.penaltyDeath()
				.build());
		
		aQuery = new AQuery(this);
		userDbService = UserDbService.getInstance(this);
		affairsId = getIntent().getStringExtra("affairsId");
		initview();
		getUserIsCollected();
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initview()
	{
		governmentDetailIntroduction = (WebView) findViewById(R.id.governmentDetailIntroduction);
		governmentDetailIntroduction.getSettings().setJavaScriptEnabled(true);
		// affairsId is appended as the affairsId query parameter, and JavaScript is enabled so the
		// returned page can run scripts.
		String url = BaseActivity.getQueryinterface()+"getGovernmentAffairsDetail?affairsId=";
		WebSettings set = governmentDetailIntroduction.getSettings();
		set.setJavaScriptEnabled(true);
		governmentDetailIntroduction.loadUrl(url+affairsId);
	}
	
	/**
	 * 菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu){
		// The menu is rebuilt on every invalidateOptionsMenu call. Clearing it first keeps exactly
		// one favourite item.
		menu.clear();
		menu_enshrine = menu.add(0, temp, 0,null);
		if (isCollection != null) {
			if (isCollection.equals("0")) {
				menu_enshrine.setIcon(R.drawable.shoucang);
				menu_enshrine.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}else{
				menu_enshrine.setIcon(R.drawable.shoucanged);
				menu_enshrine.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Only the favourite item, identified by temp, triggers a request; other items go straight
		// to the superclass.
		if (item.getItemId() == temp) {
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				// The current isCollection value is sent as operatingType: "0" when it is "0" and
				// "1" otherwise. The server decides what each value does.
				if (isCollection.equals("0")) {
					saveUserCollectionRecord("0");
				}else{
					saveUserCollectionRecord("1");
				}
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public void getUserIsCollected(){
		// This request uses the app-user base address, while the page itself comes from
		// getQueryinterface.
		String url = BaseActivity.getAppuserinterface()+"getUserIsCollected";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			jsonObject.put("objectId", affairsId);
			jsonObject.put("objectType", "government");
		} catch (JSONException e1) {
			e1.printStackTrace();
		};
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (status.getCode() == 200) {
					try {
						if (object.getString("state").equals("0")) {
							// The server's isCollected string is stored as is, and
							// invalidateOptionsMenu rebuilds the menu so the icon matches.
							isCollection = object.getString("isCollected");
							invalidateOptionsMenu();
						} else {
							// 不成功
							String msg = object.getString("msg");
							Toast.makeText(GovernmentDetailActivity.this,
									msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				} else {
					Toast.makeText(GovernmentDetailActivity.this,
							R.string.checkinternet, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}
	
	public void saveUserCollectionRecord(final String operatingType){
		String url = BaseActivity.getAppuserinterface()+"saveUserCollectionRecord";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			jsonObject.put("objectId", affairsId);
			jsonObject.put("objectType", "government");
			jsonObject.put("operatingType", operatingType);
		} catch (JSONException e1) {
			e1.printStackTrace();
		};
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (status.getCode() == 200) {
					try {
						if (object.getString("state").equals("0")) {
							// isCollection is set to the value that was sent, and
							// getUserIsCollected then re-reads the state so the icon ends on the
							// server's answer.
							isCollection = operatingType;
							invalidateOptionsMenu();
							Toast.makeText(GovernmentDetailActivity.this,
									"操作成功", Toast.LENGTH_SHORT).show();
							getUserIsCollected();
						} else {
							// 不成功
							String msg = object.getString("msg");
							Toast.makeText(GovernmentDetailActivity.this,
									msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				} else {
					// Non-200 replies leave isCollection and the icon unchanged and only show the
					// "check internet" message.
					Toast.makeText(GovernmentDetailActivity.this,
							R.string.checkinternet, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		
	}
	
}
