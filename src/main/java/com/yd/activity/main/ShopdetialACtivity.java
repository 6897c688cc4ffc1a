/*
 * Shows one commodity's detail page and lets the user toggle whether it is collected. onCreate
 * sets the title from the intent, turns on StrictMode and wires the exchange button, which opens
 * RedemptionActivity for logged-in users. It then loads the server-rendered description into a
 * WebView and asks the server whether this commodity is collected. The answer is kept in
 * isCollection, which onCreateOptionsMenu reads to pick the icon for a menu item whose id is the
 * random negative temp. Tapping that item posts saveUserCollectionRecord and then fetches the
 * state again.
 */
package com.yd.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.common.util.CustomProgressDialog;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ShopdetialACtivity extends BaseActivity {
	private String title = "商品详情";
	private MenuItem menu_enshrine;
	private UserDbService userDbService;
	private String commodityId = "";
	private AQuery aQuery;
	private CustomProgressDialog progressDialog;
	private WebView goodsDetailIntroduction;
	/**
	 * Negative random id, fixed for each instance; onCreateOptionsMenu gives it to the collection
	 * item, and onOptionsItemSelected matches on it.
	 */
	private int temp = 0 - (int) (Math.random() * 100000);
	/**
	 * The server's collected flag, "0" or another string; it is null until getUserIsCollected
	 * succeeds.
	 */
	private String isCollection;
	private String logImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_layout);
		title = getIntent().getStringExtra("title");
		commodityId = getIntent().getStringExtra("commodityId");
		// An empty title extra falls back to the default heading.
		if (title.equals("")) {
			setTitle("商品详情");
		} else {
			setTitle(title);
		}
		userDbService = UserDbService.getInstance(this);
		// Disk and network access on this thread is only logged, while a leaked SQLite or closable
		// object kills the process through penaltyDeath.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog()
				.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog()
				.penaltyDeath().build());
		aQuery = new AQuery(this);
		progressDialog = CustomProgressDialog.createDialog(this).setMessage("载入中...");

		aQuery.id(R.id.goodsDetail_exchange).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TimeJudgmentUtils.isFastDoubleClick()) {
					if (isLogin()) {
						Intent intent = new Intent(ShopdetialACtivity.this, RedemptionActivity.class);
						intent.putExtra("commodityId", commodityId);
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
						// This screen closes right after starting RedemptionActivity with the
						// commodity id.
						finish();
					} else {
						Toast.makeText(ShopdetialACtivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		getGoodsById();
		getUserIsCollected();// 获取当前用户是否收藏
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void getGoodsById() {
		goodsDetailIntroduction = (WebView) findViewById(R.id.goodsDetailIntroduction);
		goodsDetailIntroduction.getSettings().setJavaScriptEnabled(true);
		// The commodity id is appended as the query value, and the WebView renders the returned
		// page in a single column with JavaScript enabled.
		String url = getGroupBuyAndMessageInterface() + "getCommodityDetail?commodityId=";
		WebSettings settings = goodsDetailIntroduction.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		goodsDetailIntroduction.loadUrl(url + commodityId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		menu_enshrine = menu.add(0, temp, 0, null);
		// No icon is set until the collected flag is known; invalidateOptionsMenu in both
		// callbacks re-runs this method with the new value.
		if (isCollection != null) {
			if (isCollection.equals("0")) {
				menu_enshrine.setIcon(R.drawable.shoucang);
				menu_enshrine.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				menu_enshrine.setIcon(R.drawable.shoucanged);
				menu_enshrine.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == temp) {
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				// The current flag value is passed straight through as operatingType.
				if (isCollection.equals("0")) {
					saveUserCollectionRecord("0");
				} else {
					saveUserCollectionRecord("1");
				}

			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 获取当前用户是否收藏
	 * 
	 */
	public void getUserIsCollected() {
		String url = getAppuserinterface() + "getUserIsCollected";
		JSONObject params = new JSONObject();
		try {
			params.put("userId", userDbService.loadUser(1).getUserId());
			params.put("objectId", commodityId);
			Log.v("xdd", "_+_+_   " + commodityId);
			params.put("objectType", "commodity");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.v("xdd", "----" + json);
				if (status.getCode() == 200) {
					try {
						if (json.getString("state").equals("0")) {
							// Storing the flag and invalidating the menu redraws the icon to match
							// the server.
							isCollection = json.getString("isCollected");
							invalidateOptionsMenu();
						} else {
							String msg = json.getString("msg");
							Toast.makeText(ShopdetialACtivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ShopdetialACtivity.this, R.string.checkinternet, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 增减用户收藏记录
	 */
	public void saveUserCollectionRecord(final String operatingType) {
		String url = getAppuserinterface() + "saveUserCollectionRecord";
		JSONObject params = new JSONObject();
		try {
			params.put("userId", userDbService.loadUser(1).getUserId());
			params.put("objectId", commodityId);
			params.put("objectType", "commodity");
			params.put("operatingType", operatingType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.v("xdd", "-++-" + json);
				if (status.getCode() == 200) {
					try {
						if (json.getString("state").equals("0")) {
							// The flag is first set to the operation type that was sent, then
							// getUserIsCollected overwrites it with the server's value once that
							// reply arrives.
							isCollection = operatingType;
							invalidateOptionsMenu();
							Toast.makeText(ShopdetialACtivity.this, "操作成功", Toast.LENGTH_SHORT).show();
							getUserIsCollected();
						} else {
							String msg = json.getString("msg");
							Toast.makeText(ShopdetialACtivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ShopdetialACtivity.this, R.string.checkinternet, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
