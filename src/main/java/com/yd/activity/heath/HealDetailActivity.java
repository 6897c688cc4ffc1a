/*
 * Fetches one user's physical examination results from a server, shows each reading with its
 * status label, and lets the user pick another test time or open a popup for one kind of
 * measurement. onCreate inflates the layout, reads the "phone" extra, wires the click listeners
 * and calls getHealth. Its callback fills the labels, stores the uid and picks sex-specific
 * normal-range texts. The uid field is shared state read by the time picker, every popup and
 * getHealthwithTime, so those depend on an earlier successful response. A time chosen in
 * TimeActivity comes back through onActivityResult, which refetches by uid and time and saves that
 * time in preferences.
 */
package com.yd.activity.heath;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.view.AllPopupWindow;
import com.yd.view.BloodPulsePopupWindow;
import com.yd.view.BmiPopupWindow;
import com.yd.view.BoPopupWindow;
import com.yd.view.TempPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康模块
 * 
 */
public class HealDetailActivity extends BaseActivity implements OnClickListener, PopupWindow.OnDismissListener {
	/**
	 * Shown in the title bar by setTitle in onCreate.
	 */
	private String title = "健康详情";
	private UserDbService userDbService;
	private AQuery aQuery;
	/**
	 * Read from the "phone" intent extra and sent as loginName by getHealth.
	 */
	private String phone;
	/**
	 * Set only from the examination object of a response with state "0", so it stays null until
	 * the first such response arrives.
	 */
	private String uid;
	/**
	 * Root of the inflated layout, used as the anchor for every popup and to look up fabu_ll.
	 */
	private View view;
	private AllPopupWindow allpopupwindow;
	private TempPopupWindow tempopupwindow;
	private BmiPopupWindow bimpopupwindow;
	private BoPopupWindow bopopwindow;
	private BloodPulsePopupWindow bloodPulsePopupWindow;
	/**
	 * Only the exact value "F" selects the female range texts; any other value, including "f",
	 * gets the other set.
	 */
	private String sex;
	
	
	private TextView health_select_time, health_detail_bloodpulse,
			health_detail_boo, health_detail_bmii, health_detail_tiwen,
			health_detail_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated into a field instead of passing the id to setContentView, so the
		// popups and onDismiss can reach the root view later.
		view = getLayoutInflater().inflate(R.layout.health_detail_layout, null);
		setContentView(view);
		setTitle(title);
		userDbService = UserDbService.getInstance(this);
		phone = getIntent().getStringExtra("phone");
		aQuery = new AQuery(this);
		initview();
		// The request is asynchronous, so every label and uid are filled only when the callback
		// runs, after onCreate has returned.
		getHealth();
	}

	private void initview() {
		health_select_time = (TextView) findViewById(R.id.health_select_time);
		health_detail_bloodpulse = (TextView) findViewById(R.id.health_detail_bloodpulse);
		health_detail_boo = (TextView) findViewById(R.id.health_detail_boo);
		health_detail_bmii = (TextView) findViewById(R.id.health_detail_bmii);
		health_detail_tiwen = (TextView) findViewById(R.id.health_detail_tiwen);
		health_detail_all = (TextView) findViewById(R.id.health_detail_all);
		

		health_select_time.setOnClickListener(this);
		health_detail_bloodpulse.setOnClickListener(this);
		health_detail_boo.setOnClickListener(this);
		health_detail_bmii.setOnClickListener(this);
		health_detail_tiwen.setOnClickListener(this);
		health_detail_all.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description: 获取用户的体检数据
	 */
	public void getHealth() {

		// The endpoint is the shared server base from BaseActivity with the method name appended.
		String url = BaseActivity.getQueryinterface()
				+ "getPhysicalExaminationByUser";

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("loginName", phone);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// Only HTTP 200 is parsed; any other status code shows the checkinternet
						// toast and leaves every label unchanged.
						if (status.getCode() == 200) {
							// getString throws JSONException for any missing key, so one absent
							// field stops the update there: labels set before it keep their new
							// text, and later ones keep their old text.
							try {
								String state = json.getString("state");
								// "0" means a record was found; "3" is handled apart from the
								// other non-zero states.
								if (state.equals("0")) {
									JSONObject examination = json
											.getJSONObject("examination");
									// Every reading is kept as the server's string and shown
									// verbatim, with only a unit or suffix appended.
									String bmi = examination.getString("bmi");
									String bo = examination.getString("bo");
									String fatContent = examination
											.getString("fatContent");
									String heartbeat = examination
											.getString("heartbeat");
									String high = examination
											.getString("high");
									String leanMuscleMass = examination
											.getString("leanMuscleMass");
									String low = examination.getString("low");
									String moistureRate = examination
											.getString("moistureRate");
									examination.getString("recordId");
									String temp = examination.getString("temp");
									String testTime = examination
											.getString("testTime");
									// Overwritten on each successful response, so the popups and
									// the time query use the uid of the record last shown.
									uid = examination.getString("uid");
									String visceralFatRate = examination
											.getString("visceralFatRate");

									String bloodPressureStatus = examination
											.getString("bloodPressureStatus");
									String bmiStatus = examination
											.getString("bmiStatus");
									String boStatus = examination
											.getString("boStatus");
									String fatContentStatus = examination
											.getString("fatContentStatus");
									String leanMuscleMassStatus = examination
											.getString("leanMuscleMassStatus");
									String moistureRateStatus = examination
											.getString("moistureRateStatus");
									String tempStatus = examination
											.getString("tempStatus");
									String visceralFatRateStatus = examination
											.getString("visceralFatRateStatus");

									// The status labels are filled before the values, and all
									// examination labels are filled before the user object is
									// read.
									aQuery.id(R.id.bloodPressureStatus).text(
											bloodPressureStatus);
									aQuery.id(R.id.boStatus).text(boStatus);
									aQuery.id(R.id.bmiStatus).text(bmiStatus);
									aQuery.id(R.id.tempStatus).text(tempStatus);
									aQuery.id(R.id.fatContentStatus).text(
											fatContentStatus);
									aQuery.id(R.id.leanMuscleMassStatus).text(
											leanMuscleMassStatus);
									aQuery.id(R.id.moistureRateStatus).text(
											moistureRateStatus);
									aQuery.id(R.id.visceralFatRateStatus).text(
											visceralFatRateStatus);

									aQuery.id(R.id.health_detail_time).text(
											testTime);
									// For example, high "120" and low "80" display as
									// "120/80mmhg".
									aQuery.id(R.id.health_detail_highlow)
											.text(high + "/" + low + "mmhg");
									aQuery.id(R.id.health_detail_heartbeat)
											.text(heartbeat);
									// For example, bo "98" displays as "98%", and temp "36.5"
									// displays as "36.5℃" below.
									aQuery.id(R.id.health_detail_bo).text(
											bo + "%");
									aQuery.id(R.id.health_detail_bmi)
											.text(bmi);
									aQuery.id(R.id.health_detail_temp).text(
											temp + "℃");
									aQuery.id(R.id.health_detail_fatContent)
											.text(fatContent);
									aQuery.id(R.id.health_detail_leanMuscleMass)
											.text(leanMuscleMass);
									aQuery.id(R.id.health_detail_moistureRate)
											.text(moistureRate);
									// For example, visceralFatRate "5" displays as "5级".
									aQuery.id(R.id.health_detail_visceralFatRate)
											.text(visceralFatRate+"级");

									// A response without a user object still shows the readings,
									// but the name and the normal-range labels keep their earlier
									// text.
									JSONObject user = json.getJSONObject("user");
									String realname = user
											.getString("realName");
									sex = user
											.getString("sex");
									// The three range labels depend on sex, so they are rewritten
									// on every successful response.
									if (sex.equals("F")) {
										aQuery.id(R.id.health_level_fatContent)
												.text("(正常值: 20~30)");
										aQuery.id(R.id.health_level_leanMuscleMass)
												.text("(正常值: >= 27)");
										aQuery.id(R.id.health_level_moistureRate)
												.text("(正常值: > 45)");
									} else {
										aQuery.id(R.id.health_level_fatContent)
												.text("(正常值: 10~20)");
										aQuery.id(R.id.health_level_leanMuscleMass)
												.text("(正常值: >= 37)");
										aQuery.id(R.id.health_level_moistureRate)
												.text("(正常值: > 50)");
									}
									aQuery.id(R.id.health_detail_uid).text(
											realname);
									
									// The panel reappears after an earlier state "3" hid it.
									aQuery.id(R.id.health_all).visibility(View.VISIBLE);
								} else if(state.equals("3")){
									// The panel keeps its space in the layout, and this is the
									// only state that hides it. Any other non-zero state only
									// shows the server's message.
									aQuery.id(R.id.health_all).visibility(View.INVISIBLE);
									// The server's message is shown as is; a response without msg
									// throws and shows no toast.
									String msg = json.getString("msg");
									Toast.makeText(HealDetailActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								} else {
									String msg = json.getString("msg");
									Toast.makeText(HealDetailActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(HealDetailActivity.this,
									getString(R.string.checkinternet),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each clickable label set up in initview maps to one case; the ids are compared against
		// the view that was tapped.
		switch (v.getId()) {
		case R.id.health_select_time:
			Intent intent = new Intent();
			intent.setClass(HealDetailActivity.this, TimeActivity.class);
			intent.putExtra("uid", uid);
			// Request code 1000 is checked again in onActivityResult together with result code
			// 1001.
			startActivityForResult(intent, 1000);
			break;
		case R.id.health_detail_bloodpulse:
			popupWindow_Blood();
			break;
		case R.id.health_detail_boo:
			popupWindow_Bo();
			break;
		case R.id.health_detail_bmii:
			popupWindow_Bmi();
			break;
		case R.id.health_detail_tiwen:
			popupWindow_Temp();
			break;
		case R.id.health_detail_all:
			popupWindow_All();
			break;
		default:
			break;
		}
	}
	
	public void popupWindow_Blood() {
		// Each tap builds a new popup and passes the current uid; the field only keeps a reference
		// to the latest one.
		bloodPulsePopupWindow = new BloodPulsePopupWindow(this,uid);
		bloodPulsePopupWindow.setOnDismissListener(this);
		bloodPulsePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// fabu_ll is shown whenever any popup opens and hidden again in onDismiss when it closes.
		view.findViewById(R.id.fabu_ll).setVisibility(View.VISIBLE);
	}
	public void popupWindow_Bo() {
		bopopwindow = new BoPopupWindow(this,uid);
		bopopwindow.setOnDismissListener(this);
		// Unlike the other four popups, which sit at the bottom centre, this one is centred on the
		// screen.
		bopopwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		view.findViewById(R.id.fabu_ll).setVisibility(View.VISIBLE);
	}
	public void popupWindow_Bmi() {
		bimpopupwindow = new BmiPopupWindow(this,uid);
		bimpopupwindow.setOnDismissListener(this);
		bimpopupwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		view.findViewById(R.id.fabu_ll).setVisibility(View.VISIBLE);
	}
	
	public void popupWindow_Temp() {
		tempopupwindow = new TempPopupWindow(this,uid);
		tempopupwindow.setOnDismissListener(this);
		tempopupwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		view.findViewById(R.id.fabu_ll).setVisibility(View.VISIBLE);
	}
	
	public void popupWindow_All() {
		allpopupwindow = new AllPopupWindow(this,uid);
		allpopupwindow.setOnDismissListener(this);
		allpopupwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		view.findViewById(R.id.fabu_ll).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so a picker that closes with any other result code leaves the
		// screen and the stored time unchanged.
		if (requestCode == 1000 && resultCode == 1001) {
			String time = data.getExtras().getString("time");
			Log.d("log", "!!!!" + time);
			// The chosen time is shown at once; on success the response's testTime overwrites it.
			aQuery.id(R.id.health_detail_time).text(time);
			getHealthwithTime(time);
			// Saved under "time" in the "loginUser" preferences; commit writes synchronously on
			// this thread.
			SharedPreferences mSharedPreferences = getSharedPreferences(
					"loginUser", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("time", time);
			editor.commit();
		}
	}
	
	/**
	 * 
	 * @Description: 按时间获取体检数据
	 * @param time
	 */
	public void getHealthwithTime(String time) {

		// The response is parsed in the same way as in getHealth. Here every non-zero state only
		// shows the message, and the health_all visibility is left as it was.
		String url = BaseActivity.getQueryinterface()
				+ "getPhysicalExaminationByTime";

		JSONObject jsonObject = new JSONObject();
		try {
			// Sends the uid taken from the earlier response together with the chosen time.
			jsonObject.put("uid", uid);
			jsonObject.put("testTime", time);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// As in getHealth, any status other than 200 only shows the checkinternet
						// toast.
						if (status.getCode() == 200) {
							try {
								String state = json.getString("state");
								if (state.equals("0")) {
									JSONObject examination = json
											.getJSONObject("examination");
									String bmi = examination.getString("bmi");
									String bo = examination.getString("bo");
									String fatContent = examination
											.getString("fatContent");
									String heartbeat = examination
											.getString("heartbeat");
									String high = examination
											.getString("high");
									String leanMuscleMass = examination
											.getString("leanMuscleMass");
									String low = examination.getString("low");
									String moistureRate = examination
											.getString("moistureRate");
									examination.getString("recordId");
									String temp = examination.getString("temp");
									String testTime = examination
											.getString("testTime");
									// Replaced by the uid of the returned record, which later
									// popups and time queries use.
									uid = examination.getString("uid");
									String visceralFatRate = examination
											.getString("visceralFatRate");

									String bloodPressureStatus = examination
											.getString("bloodPressureStatus");
									String bmiStatus = examination
											.getString("bmiStatus");
									String boStatus = examination
											.getString("boStatus");
									String fatContentStatus = examination
											.getString("fatContentStatus");
									String leanMuscleMassStatus = examination
											.getString("leanMuscleMassStatus");
									String moistureRateStatus = examination
											.getString("moistureRateStatus");
									String tempStatus = examination
											.getString("tempStatus");
									String visceralFatRateStatus = examination
											.getString("visceralFatRateStatus");

									aQuery.id(R.id.bloodPressureStatus).text(
											bloodPressureStatus);
									aQuery.id(R.id.boStatus).text(boStatus);
									aQuery.id(R.id.bmiStatus).text(bmiStatus);
									aQuery.id(R.id.tempStatus).text(tempStatus);
									aQuery.id(R.id.fatContentStatus).text(
											fatContentStatus);
									aQuery.id(R.id.leanMuscleMassStatus).text(
											leanMuscleMassStatus);
									aQuery.id(R.id.moistureRateStatus).text(
											moistureRateStatus);
									aQuery.id(R.id.visceralFatRateStatus).text(
											visceralFatRateStatus);

									aQuery.id(R.id.health_detail_time).text(
											testTime);
									aQuery.id(R.id.health_detail_highlow)
											.text(high + "/" + low + "mmhg");
									aQuery.id(R.id.health_detail_heartbeat)
											.text(heartbeat);
									aQuery.id(R.id.health_detail_bo).text(
											bo + "%");
									aQuery.id(R.id.health_detail_bmi)
											.text(bmi);
									aQuery.id(R.id.health_detail_temp).text(
											temp + "℃");
									aQuery.id(R.id.health_detail_fatContent)
											.text(fatContent);
									aQuery.id(R.id.health_detail_leanMuscleMass)
											.text(leanMuscleMass);
									aQuery.id(R.id.health_detail_moistureRate)
											.text(moistureRate);
									aQuery.id(R.id.health_detail_visceralFatRate)
											.text(visceralFatRate+"级");

									JSONObject user = json.getJSONObject("user");
									String realname = user
											.getString("realName");
									sex = user
											.getString("sex");
									// Same sex-based choice of range texts as in getHealth; only
									// the exact value "F" selects the female set.
									if (sex.equals("F")) {
										aQuery.id(R.id.health_level_fatContent)
												.text("(正常值: 20~30)");
										aQuery.id(R.id.health_level_leanMuscleMass)
												.text("(正常值: >= 27)");
										aQuery.id(R.id.health_level_moistureRate)
												.text("(正常值: > 45)");
									} else {
										aQuery.id(R.id.health_level_fatContent)
												.text("(正常值: 10~20)");
										aQuery.id(R.id.health_level_leanMuscleMass)
												.text("(正常值: >= 37)");
										aQuery.id(R.id.health_level_moistureRate)
												.text("(正常值: > 50)");
									}
									aQuery.id(R.id.health_detail_uid).text(
											realname);
								} else {
									// Non-zero states are not told apart here; each one shows the
									// server's msg.
									String msg = json.getString("msg");
									Toast.makeText(HealDetailActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(HealDetailActivity.this,
									getString(R.string.checkinternet),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	
	@Override
	public void onDismiss() {
		// Registered as the dismiss listener of all five popups, so closing any of them hides the
		// view that opening it had shown.
		view.findViewById(R.id.fabu_ll).setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open popup takes the back key itself (onDismiss hides the panel then); this hides
			// it again, then still lets the default back handling run.
			view.findViewById(R.id.fabu_ll).setVisibility(View.INVISIBLE);
		}
		// The result of the default handling is returned, so the back key still reaches the
		// activity after fabu_ll is hidden.
		return super.onKeyUp(keyCode, event);
	}

}
