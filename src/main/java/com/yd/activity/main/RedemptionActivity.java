/*
 * Lets a logged-in user reserve a quantity of one commodity. onCreate reads the commodityId extra
 * and fills the buyer's name, address and phone from the local user record, then getData fetches
 * the price and the per-person quota. The plus and minus buttons move the shared static
 * quantityOfCommodity between 1 and the quota and recompute the total from the static integral.
 * The reserve button posts saveOrder with the count shown on screen, or opens the profile editor
 * if the name or address is empty. A ShopEvent received over EventBus, which is registered from
 * onCreate to onDestroy, redraws those profile fields.
 */
package com.yd.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.activity.mine.ModifyinfoAcitivy;
import com.yd.common.util.CustomProgressDialog;
import com.yd.event.ShopEvent;
import com.yd.event.YuyueShopEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品兑换
 */
@SuppressWarnings("deprecation")
public class RedemptionActivity extends BaseActivity implements View.OnClickListener {
	private String title = "预约商品";
	private UserDbService userDbService;
	private String commodityId = "";
	private CustomProgressDialog progressDialog;
	private AQuery aQuery;
	private TextView redemptionSubtract, redemptionCount, redemptionAdd, redemptionExchange, redemptionaddress;
	/**
	 * Static, so it outlives this activity and is shared by every instance. Each new screen starts
	 * it at 1, the count the layout shows.
	 */
	public static int quantityOfCommodity = 0;
	/**
	 * Unit price from the last getData response; it is shared like quantityOfCommodity and reset
	 * to 0 when the order succeeds or the user navigates up.
	 */
	public static double integral = 0;
	/**
	 * Per-person quota from getData, used as the upper bound for the add button; it stays 0 until
	 * the response arrives.
	 */
	private int inventory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redemption_layout);
		setTitle(title);
		commodityId = getIntent().getStringExtra("commodityId");
		userDbService = UserDbService.getInstance(this);
		// Registration lets onEventMainThread receive ShopEvent on the main thread; onDestroy
		// undoes it.
		EventBus.getDefault().register(this);
		aQuery = new AQuery(this);
		progressDialog = CustomProgressDialog.createDialog(this).setMessage("载入中...");
		quantityOfCommodity = 1;// 与数量框的初始值一致
		initView();
		getData();
	}

	/**
	 * 加载控件
	 */
	private void initView() {
		redemptionSubtract = (TextView) findViewById(R.id.redemptionSubtract);
		redemptionCount = (TextView) findViewById(R.id.redemptionCount);
		redemptionAdd = (TextView) findViewById(R.id.redemptionAdd);
		redemptionExchange = (TextView) findViewById(R.id.redemptionExchange);
		redemptionaddress = (TextView) findViewById(R.id.redemptionaddress);
		redemptionSubtract.setOnClickListener(this);
		redemptionAdd.setOnClickListener(this);
		redemptionExchange.setOnClickListener(this);
		Log.v("logcc", "------------" + userDbService.loadUser(1).getRealname());
		// An empty real name or address shows a placeholder asking the user to complete it in the
		// personal center; the phone is shown as stored.
		if (userDbService.loadUser(1).getRealname().equals("")) {
			aQuery.id(R.id.redemptionname).text("未完善(可在个人中心完善信息)");
		} else {
			aQuery.id(R.id.redemptionname).text(userDbService.loadUser(1).getRealname());
		}

		if (userDbService.loadUser(1).getAddress().equals("")) {
			aQuery.id(R.id.redemptionaddress).text("未完善(可在个人中心完善信息)");
		} else {
			aQuery.id(R.id.redemptionaddress).text(userDbService.loadUser(1).getAddress());
		}
		aQuery.id(R.id.redemptionPhone).text(userDbService.loadUser(1).getPhone());
	}

	// 从服务器上得到商品数据
	private void getData() {
		progressDialog.show();
		String url = getGroupBuyAndMessageInterface() + "getCommodityDetailForOrder";
		JSONObject params = new JSONObject();
		try {
			params.put("userId", userDbService.loadUser(1).getUserId());
			params.put("commodityId", commodityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback runs after the POST completes, and it dismisses the dialog shown above at
		// its end on every branch, including after a caught JSONException.
		aQuery.post(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.v("logxc", json + "");
				if (status.getCode() == 200) {
					try {
						if (json.getString("state").equals("0")) {
							JSONObject result = json.getJSONObject("commodity");
							// Loads the title image with the memory cache off and the file cache
							// on, at target width 0, falling back to aboutusbg if loading fails.
							aQuery.id(R.id.redemptionImg).image(getImg() + result.getString("titleImg"), false, true, 0, R.drawable.aboutusbg);
							aQuery.id(R.id.redemptionTitle).text(result.getString("title")); // 商品名等
							aQuery.id(R.id.redemptionIntroduce).text(result.getString("overview")); // 商品简介
							aQuery.id(R.id.redemptionIntegral).text("￥" + result.getDouble("price")); // 商品兑换
							// Both price labels start at the unit price, matching the starting
							// quantity of 1; onClick later rewrites the deducted total.
							aQuery.id(R.id.redempitonDeductIntegral).text("￥" + result.getDouble("price")); // 商品兑换
							aQuery.id(R.id.redemptionnumber).text("(每人限购" + result.getInt("quota") + "件)");
							// The quota value becomes the add button's limit.
							inventory = result.getInt("quota");
							integral = result.getDouble("price");
						} else {
							String msg = json.getString("msg");
							Toast.makeText(RedemptionActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(RedemptionActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
			}
		});
	}

	// 确定预约
	private void approveExchange() {
		progressDialog.show();
		String url = getGroupBuyAndMessageInterface() + "saveOrder";
		JSONObject params = new JSONObject();
		try {
			params.put("commodityId", commodityId);
			params.put("userId", userDbService.loadUser(1).getUserId());
			// The ordered number is read back from the count label, which onClick keeps equal to
			// quantityOfCommodity.
			params.put("number", Integer.parseInt(redemptionCount.getText().toString().trim()));
			params.put("userName", userDbService.loadUser(1).getRealname());
			params.put("userPhone", userDbService.loadUser(1).getPhone());
			params.put("address", userDbService.loadUser(1).getAddress());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (status.getCode() == 200) {
					try {
						if (json.getString("state").equals("0")) {
							Toast.makeText(RedemptionActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
							// Posted before finish so that subscribers to YuyueShopEvent learn of
							// the successful reservation.
							EventBus.getDefault().post(new YuyueShopEvent());
							// Clear the shared statics.
							integral = 0;
							quantityOfCommodity = 0;
							finish();

						} else {
							String msg = json.getString("msg");
							Toast.makeText(RedemptionActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(RedemptionActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redemptionSubtract:
			// The count never drops below 1, and the total is recomputed as price times count:
			// with price 12.5 and the count going from 3 to 2, the label shows ￥25.0.
			if (quantityOfCommodity > 1) {
				quantityOfCommodity--;
				redemptionCount.setText(String.valueOf(quantityOfCommodity));
				aQuery.id(R.id.redempitonDeductIntegral).text("￥" + String.valueOf(integral * quantityOfCommodity));
			}
			break;
		case R.id.redemptionAdd:
			// Adding is bounded by both 999 and the quota; with quota 3 and count 3, the else
			// branch only shows a toast naming 3 items.
			if (quantityOfCommodity < 999) {
				if (quantityOfCommodity < inventory) {
					quantityOfCommodity++;
					redemptionCount.setText(String.valueOf(quantityOfCommodity));
					aQuery.id(R.id.redempitonDeductIntegral).text("￥" + String.valueOf(integral * quantityOfCommodity));
				} else {
					// A quota of 0 also relabels the reserve button, greys it out and makes it
					// unclickable.
					if (String.valueOf(inventory).equals("0")) {
						aQuery.id(R.id.redemptionExchange).text("库存不足").backgroundColor(getResources().getColor(R.color.gray_999999)).clickable(false);
					}
					Toast.makeText(RedemptionActivity.this, "商品库存量为" + inventory + "件", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RedemptionActivity.this, "兑换数量只能在1~999", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.redemptionExchange:
			// A rapid repeat tap is ignored; the profile check reloads the user record, so edits
			// made in ModifyinfoAcitivy count on the next tap.
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				if (userDbService.loadUser(1).getRealname().equals("") || userDbService.loadUser(1).getAddress().equals("")) {
					Toast.makeText(RedemptionActivity.this, "请先完善个人信息", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(RedemptionActivity.this, ModifyinfoAcitivy.class);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
				} else {
					approveExchange();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 得到当前的id
		int itemId = item.getItemId();
		// Navigating up clears the shared statics before closing, and it returns false instead of
		// delegating to the superclass.
		if (itemId == android.R.id.home && !TimeJudgmentUtils.isFastDoubleClick()) {
			integral = 0;
			quantityOfCommodity = 0;
			this.finish();
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	/** 个人信息返回 */
	public void onEventMainThread(ShopEvent event) {
		// Repeats initView's rendering of name, address and phone from the current local record,
		// so profile changes appear without recreating the screen.
		if (userDbService.loadUser(1).getRealname().equals("")) {
			aQuery.id(R.id.redemptionname).text("未完善(可在个人中心完善信息)");
		} else {
			aQuery.id(R.id.redemptionname).text(userDbService.loadUser(1).getRealname());
		}

		if (userDbService.loadUser(1).getAddress().equals("")) {
			aQuery.id(R.id.redemptionaddress).text("未完善(可在个人中心完善信息)");
		} else {
			aQuery.id(R.id.redemptionaddress).text(userDbService.loadUser(1).getAddress());
		}
		aQuery.id(R.id.redemptionPhone).text(userDbService.loadUser(1).getPhone());
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
