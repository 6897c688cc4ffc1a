/*
 * Registers a new account by phone number with an SMS-style validation code. The send-code button
 * posts the phone with type "p_register" to the common-interface base URL. On success it starts a
 * 60-second TimeCount that relabels and disables that button. The register button validates the
 * phone, password and code locally, then posts the phone, the MD5 of the password and the code. On
 * state "0" it replaces the stored user with the returned one. It then either opens community
 * binding after posting SplashDestroyEvent, or posts ChangeFragmentEvent with the incoming type,
 * and finishes. Both base URLs come from keys in config.properties, read through the static
 * aQuery's context.
 */
package com.yd.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.yd.smartcommunity.R;
import com.yd.util.StringUtil;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends SherlockActivity implements
		android.view.View.OnClickListener {
	/**
	 * Static so the static URL getters and the inner TimeCount can reach it; it is assigned in
	 * onCreate, so none of them may run earlier.
	 */
	private static AQuery aQuery;
	public static ActionBar actionBar;
	private EditText register_phone, register_code, reigter_password;// 注册手机号码、校验码、密码
	private TextView send_code, register_button_register, register_button_login;// 发送校验码、注册、登录
	private String title = "";// 标题
	public static CustomProgressDialog progressDialog;
	/** 倒计时 */
	private TimeCount time;
	private UserDbService userDbService;
	/**
	 * Empty unless the starting intent has extras; LoginActivity passes "" or "1" here.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.register_layout);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.back);
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.Transparent));
		if (null != getIntent().getExtras()) {
			type = getIntent().getExtras().getString("type");
		}

		aQuery = new AQuery(this);
		userDbService = UserDbService.getInstance(this);
		// 60 000 ms in total with a tick each 1 000 ms, which gives the 60-second resend
		// countdown.
		time = new TimeCount(60000L, 1000L);
		progressDialog = CustomProgressDialog.createDialog(this);
		initView();
	}

	private void initView() {
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_code = (EditText) findViewById(R.id.register_code);
		reigter_password = (EditText) findViewById(R.id.reigter_password);
		send_code = (TextView) findViewById(R.id.send_code);// 获取验证码
		register_button_register = (TextView) findViewById(R.id.register_button_register);// 注册
		register_button_login = (TextView) findViewById(R.id.register_button_login);// 登陆
		send_code.setOnClickListener(this);
		register_button_register.setOnClickListener(this);
		register_button_login.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Stops the countdown before closing, so no more ticks are delivered after the screen
			// goes away.
			time.cancel();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_code:
			if (!TimeJudgmentUtils.isFastDoubleClick())
				sendValidateCode();
			break;
		case R.id.register_button_register:
			if (!TimeJudgmentUtils.isFastDoubleClick())
				register();
			break;
		// Unlike the other buttons this one is not throttled, and it starts LoginActivity without
		// finishing this screen.
		case R.id.register_button_login:
			Intent intent = new Intent(RegisterActivity.this,
					LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送校验码
	 */
	private void sendValidateCode() {
		// Only the phone is checked (non-empty, then mobile format) before the code request is
		// sent.
		final String phoneNumber = register_phone.getText().toString().trim();
		if (phoneNumber.equals("")) {
			Toast.makeText(this, getString(R.string.registered_iphone),
					Toast.LENGTH_SHORT).show();
		} else if (!StringUtil.isMobile(phoneNumber)) {
			Toast.makeText(this, getString(R.string.usernameNotMobile),
					Toast.LENGTH_SHORT).show();
		} else {
			showCustomProgressDialog();
			String url = getCommonInterfaceInterface()
					+ getString(R.string.sendValidateCode);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userPhone", phoneNumber);
				jsonObject.put("type", "p_register");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			aQuery.post(url, jsonObject, JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject object,
								AjaxStatus status) {

							if ((status.getCode()) == 200) {
								try {
									if (object.getString("state").equals("0")) {
										// The countdown starts only after the server accepts the
										// request. A rejected or failed request leaves the button
										// usable at once.
										time.start();
										Toast.makeText(
												RegisterActivity.this,
												getString(R.string.validateCodeSuccess),
												Toast.LENGTH_SHORT).show();
									} else {
										String msg = object.getString("msg");
										Toast.makeText(RegisterActivity.this,
												msg, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(RegisterActivity.this,
										getString(R.string.checkinternet),
										Toast.LENGTH_SHORT).show();
							}
							closeCustomProgressDialog();
						}
					});
		}
	}

	/**
	 * 注册操作
	 */
	private void register() {
		final String phoneNumber = register_phone.getText().toString().trim();
		final String pwd = reigter_password.getText().toString().trim();
		final String validateCode = register_code.getText().toString().trim();
		// The phone is checked first, then whether the password is empty. The length is checked
		// before the content of the password, the reverse of the order in LoginActivity.
		if (phoneNumber.equals("")) {
			Toast.makeText(this, getString(R.string.registered_iphone),
					Toast.LENGTH_SHORT).show();
		} else if (!StringUtil.isMobile(phoneNumber)) {
			Toast.makeText(this, getString(R.string.usernameNotMobile),
					Toast.LENGTH_SHORT).show();
		} else if (pwd.equals("")) {
			Toast.makeText(this, getString(R.string.inputPwd),
					Toast.LENGTH_SHORT).show();
		} else if (pwd.length() >= 6 && pwd.length() <= 12) {
			if (StringUtil.hasString(pwd)) {
				Toast.makeText(this, "密码不能含有特殊字符", Toast.LENGTH_SHORT).show();
			} else if (!StringUtil.isNumbersAndLetters(pwd)) {
				Toast.makeText(this, getString(R.string.pwdFormat),
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.hasChinese(pwd)) {
				Toast.makeText(this, getString(R.string.pwdHasChinese),
						Toast.LENGTH_SHORT).show();
			} else if (validateCode.equals("")) {
				Toast.makeText(this, getString(R.string.inputValidateCode),
						Toast.LENGTH_SHORT).show();
			} else if (validateCode.length() != 6) {
				Toast.makeText(this, getString(R.string.validateCodeError),
						Toast.LENGTH_SHORT).show();
			} else {
				showCustomProgressDialog();
				String url = getAppuserinterface()
						+ getString(R.string.userRegister);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("phone", phoneNumber);
					jsonObject.put("password", new MD5().md5s(pwd));
					jsonObject.put("validateCode", validateCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				aQuery.post(url, jsonObject, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject object,
									AjaxStatus status) {

								if ((status.getCode()) == 200) {
									try {
										if (object.getString("state").equals(
												"0")) {
											Log.d("object", object.toString());
											JSONObject item = object
													.getJSONObject("user");
											// Clears the stored users and then saves only the id,
											// phone, password hash, head image and nickname. No
											// community fields are set.
											userDbService.deleteAllUser();
											User user = new User();
											user.setUserId(item
													.getString("userId"));
											user.setPhone(item
													.getString("phone"));
											user.setPassWord(new MD5()
													.md5s(pwd));
											user.setHeadImagePath(item
													.getString("headImg"));
											user.setNickName(item
													.getString("nickName"));
											userDbService.saveUser(user);
											// With no type, the splash is told to close before
											// BindCommunityActivity opens in a fresh task. The new
											// account is sent straight to binding.
											if (type.equals("")) {
												EventBus.getDefault()
														.post(new SplashDestroyEvent());
												Intent intent = new Intent(
														RegisterActivity.this,
														BindCommunityActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
												startActivity(intent);
												Toast.makeText(
														RegisterActivity.this,
														"您好，您已成功注册智慧社区",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												// With a type, only the event is posted and no
												// screen is started; the finish() below closes this
												// screen in both branches.
												EventBus.getDefault()
														.post(new ChangeFragmentEvent(
																type));
											}

											finish();
										} else {
											String msg = object
													.getString("msg");
											Toast.makeText(RegisterActivity.this,
													msg, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// Any status other than 200 shows the check-internet toast
									// without reading the body.
									Toast.makeText(RegisterActivity.this,
											getString(R.string.checkinternet),
											Toast.LENGTH_SHORT).show();
								}
								// Runs on every callback path, including after a JSONException, so
								// the dialog never stays open.
								closeCustomProgressDialog();
							}
						});
			}
		} else {
			Toast.makeText(this, getString(R.string.pwdError),
					Toast.LENGTH_SHORT).show();
		}
	}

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

	/**
	 * Same loading logic as getAppuserinterface, but reads the "commoninterface" key. It is used
	 * only for the send-code URL and returns "" if the file cannot be read.
	 */
	public static String getCommonInterfaceInterface() {
		Properties pro = new Properties();
		String path = "";
		try (InputStream is = aQuery.getContext().getAssets()
					.open("config.properties")) {
			pro.load(is);
			path = pro.getProperty("commoninterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	public static void showCustomProgressDialog() {
		progressDialog.setMessage("载入中...");
		progressDialog.show();
	}

	public static void closeCustomProgressDialog() {
		progressDialog.dismiss();
	}

	@Override
	protected void onResume() {
		// Calling onFinish directly only restores the button's label and makes it clickable; it
		// does not cancel the timer, so a running countdown keeps ticking and relabels the button
		// again.
		time.onFinish();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Same direct reset on pause; the timer itself is only cancelled through the home action.
		time.onFinish();
		super.onPause();
	}

	/**
	 * Inner class so it shares the activity's send_code view through aQuery; onTick locks the
	 * button and onFinish unlocks it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the original label and re-enables the button, so the next tap can request a
			// new code.
			aQuery.id(R.id.send_code).text("获取验证码");
			aQuery.id(R.id.send_code).clickable(true);
			aQuery.id(R.id.send_code).enabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division gives whole seconds: for example, 59 400 ms left shows "重发(59)".
			aQuery.id(R.id.send_code).clickable(false);
			aQuery.id(R.id.send_code).text(
					"重发(" + millisUntilFinished / 1000 + ")");
		}
	}
}
