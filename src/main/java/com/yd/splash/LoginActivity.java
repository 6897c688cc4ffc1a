/*
 * Signs a resident in with a phone number and password. The login button, throttled by the
 * fast-double-click check, calls login(), which validates the input locally. It then posts the
 * phone and the MD5 of the password as JSON to "login" under a base URL read from
 * config.properties. A reply with state "0" replaces the locally stored user with the returned
 * profile. Without a "type" extra it then opens the main or community-binding screen, posts
 * SplashDestroyEvent and finishes; with a type it posts ChangeFragmentEvent carrying it and
 * finishes.
 */
package com.yd.splash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.common.util.CustomProgressDialog;
import com.yd.common.util.MD5;
import com.yd.dao.User;
import com.yd.event.ChangeFragmentEvent;
import com.yd.event.SplashDestroyEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.StringUtil;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SherlockActivity implements
		android.view.View.OnClickListener {
	/**
	 * Static so the static getAppuserinterface can reach a Context for the assets; it is assigned
	 * in onCreate, so that getter only works after onCreate has run.
	 */
	private static AQuery aQuery;
	public static ActionBar actionBar;
	private EditText login_phone, login_password;// 登陆手机号码、密码
	private TextView login_button_register, login_button_login,
			login_forget_password;// 登陆按钮、注册按钮、忘记密码、
	private String title = "";// 标题
	/**
	 * Shared with the static show/close helpers; it is created in onCreate, so those helpers must
	 * not be called before it.
	 */
	public static CustomProgressDialog progressDialog;
	private UserDbService userDbService;
	/**
	 * Counts replies whose state is not "0" for this activity instance and is never reset. From
	 * the fifth rejection on, a fixed toast replaces the server's message.
	 */
	private int wrongTimes = 0;
	/**
	 * Stays empty unless the starting intent carries extras; an empty value selects the
	 * full-navigation path after login.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.login_layout);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.back);
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.Transparent));
		// Only reads "type" when a Bundle of extras exists, so a plain launch keeps the empty
		// default.
		if (null != getIntent().getExtras()) {
			type = getIntent().getExtras().getString("type");
		}

		aQuery = new AQuery(this);
		userDbService = UserDbService.getInstance(this);
		progressDialog = CustomProgressDialog.createDialog(this);
		initView();
	}

	private void initView() {
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_password = (EditText) findViewById(R.id.login_password);
		login_button_login = (TextView) findViewById(R.id.login_button_login);
		login_button_register = (TextView) findViewById(R.id.login_button_register);
		login_forget_password = (TextView) findViewById(R.id.login_forget_password);
		login_button_login.setOnClickListener(this);
		login_button_register.setOnClickListener(this);
		login_forget_password.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button_login:
			if (!TimeJudgmentUtils.isFastDoubleClick())
				login();
			break;
		case R.id.login_button_register:
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				// Forwards only whether a type was given: an empty type stays "", any other value
				// becomes "1".
				intent.putExtra("type", type.equals("") ? "" : "1");
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in,
						R.anim.translate_out);
			}
			break;
		case R.id.login_forget_password:
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				Intent intent_pwd = new Intent(LoginActivity.this,
						FindPwdActivity.class);
				startActivity(intent_pwd);
				overridePendingTransition(R.anim.translate_in,
						R.anim.translate_out);
				// Both fields are cleared right after password recovery is launched, so returning
				// here shows an empty form.
				aQuery.id(R.id.login_password).clear();
				aQuery.id(R.id.login_phone).clear();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 登录操作
	 */
	private void login() {
		final String userName = login_phone.getText().toString().trim();
		final String pwd = login_password.getText().toString().trim();
		// The checks run in order and the first failure shows its toast with no request sent. For
		// example, "abc" passes the letter/digit check and then fails the length check, reaching
		// pwdError.
		if (userName.equals("")) {
			Toast.makeText(this, getString(R.string.inputUsername),
					Toast.LENGTH_SHORT).show();
		} else if(StringUtil.hasChinese(userName)) {
			Toast.makeText(this, getString(R.string.usernameHasChinese),
					Toast.LENGTH_SHORT).show();
		} else if(!StringUtil.isMobile(userName)) {
			Toast.makeText(this, getString(R.string.usernameNotMobile),
					Toast.LENGTH_SHORT).show();
		} else if (pwd.equals("")) {
			Toast.makeText(this, getString(R.string.inputPwd),
					Toast.LENGTH_SHORT).show();
		} else if (StringUtil.hasChinese(pwd)) {
			Toast.makeText(this, getString(R.string.pwdHasChinese),
					Toast.LENGTH_SHORT).show();
		} else if (!StringUtil.isNumbersAndLetters(pwd)) {
			Toast.makeText(this, getString(R.string.pwdFormat),
					Toast.LENGTH_SHORT).show();
		} else if (pwd.length() >= 6 && pwd.length() <= 12) {
			showCustomProgressDialog();
			String url = getAppuserinterface() + "login";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phone", userName);
				// Only the MD5 hash is sent, and the same hash is what gets stored locally on
				// success.
				jsonObject.put("password", new MD5().md5s(pwd));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			aQuery.post(url, jsonObject, JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject object,
								AjaxStatus status) {
							 Log.v("logdd", "----" + object);
							// Any status other than 200, including a failed connection, shows the
							// check-internet toast instead of parsing the body.
							if ((status.getCode()) == 200) {
								try {
									if (object.getString("state").equals("0")) {
										  Log.d("object",object.toString());
										JSONObject item = object
												.getJSONObject("user");
										// The old stored users are removed before the new profile
										// is saved, so after this only the returned account is
										// kept.
										userDbService.deleteAllUser();
										User user = new User();
										user.setUserId(item.getString("userId"));
										user.setPhone(item.getString("phone"));
										user.setCommunityId(item
												.getString("communityId"));
										user.setCommunityName(item
												.getString("communityName"));
										user.setPassWord(new MD5().md5s(pwd));
										user.setRealname(item
												.getString("realName"));
										user.setAddress(item
												.getString("address"));
										user.setHeadImagePath(item
												.getString("headImg"));
										user.setNickName(item
												.getString("nickName"));
										userDbService.saveUser(user);
										// The stored user's communityId decides the destination: a
										// non-empty value opens MainActivity, while null or ""
										// opens BindCommunityActivity with a prompt.
										if (type.equals("")) {
											if (userDbService.loadUser(1L)
												.getCommunityId()!= null && !userDbService.loadUser(1L)
														.getCommunityId().equals("")) {
											Intent intent = new Intent(
													LoginActivity.this,
														MainActivity.class);
												// NEW_TASK together with CLEAR_TASK empties the back
												// stack, so Back from the new screen cannot return
												// to this login form.
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
												startActivity(intent);
												overridePendingTransition(
														R.anim.translate_in,
														R.anim.translate_out);
											} else {
												Intent intent = new Intent(
													LoginActivity.this,
													BindCommunityActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
												startActivity(intent);
												overridePendingTransition(
														R.anim.translate_in,
														R.anim.translate_out);
												Toast.makeText(
														LoginActivity.this,
														"您还没有绑定小区，请先选择小区",
														Toast.LENGTH_SHORT)
														.show();
											}
											EventBus.getDefault().post(
													new SplashDestroyEvent());
											finish();
										} else {
											// With a type set, no screen is started; the event
											// hands the type to its subscribers and this screen
											// closes.
											EventBus.getDefault()
												.post(new ChangeFragmentEvent(
													type));
											finish();
										}
									} else {
										// For example, the first four rejections show the server's
										// "msg", and the fifth and later show the fixed text.
										wrongTimes++;
										if(wrongTimes>=5){
											Toast.makeText(
													LoginActivity.this,
													"用户不存在",
													Toast.LENGTH_SHORT)
													.show();
										}else{
										String msg = object.getString("msg");
										Toast.makeText(LoginActivity.this,
												msg, Toast.LENGTH_SHORT).show();
									}
									}
								} catch (JSONException e) {
									// A missing field in the reply lands here. The dialog is still
									// dismissed below, since the dismiss call sits outside the
									// try.
									e.printStackTrace();
								}
							} else {
								Toast.makeText(
										LoginActivity.this,
										getString(R.string.checkInternet),
										Toast.LENGTH_SHORT).show();
							}
							// Runs on every callback path, so the dialog opened in login() is
							// always closed once the request completes.
							closeCustomProgressDialog();
						}
					});
		} else {
			Toast.makeText(this, getString(R.string.pwdError),
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void showCustomProgressDialog() {
		progressDialog.setMessage("载入中...");
		progressDialog.show();
	}

	public static void closeCustomProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * Reopens and parses config.properties on every call. On an IOException it returns "", so the
	 * request URL becomes just "login".
	 */
	public static String getAppuserinterface() {
		Properties pro = new Properties();
		String path = "";
		try (InputStream is = aQuery.getContext().getAssets()
					.open("config.properties")) {
			pro.load(is);
			path = pro.getProperty("appuserinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
