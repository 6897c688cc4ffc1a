/*
 * Resets a forgotten password in two server steps. Tapping the code link validates the phone
 * number and posts a send-code request; on success a 60-second TimeCount disables the link and
 * shows a countdown. Tapping confirm runs the field checks in order and, if all pass, posts the
 * phone, the code and the MD5 of the new password; on success the timer is cancelled and the
 * screen closes. Both requests share one progress dialog that is shown before posting and
 * dismissed at the end of each callback. Base URLs come from config.properties via the static
 * aQuery set in onCreate.
 */
package com.yd.splash;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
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
import com.yd.smartcommunity.R;
import com.yd.util.StringUtil;
import com.yd.util.TimeJudgmentUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends SherlockActivity {

	private String title = "密码找回";
	private ActionBar actionBar;
	private CustomProgressDialog progressDialog;
	private TimeCount time;
	private EditText findPwdPhone, findPwdVerificationCode, findPwdNewPwd;
	private TextView getVerificationCode;
	private Button modifyPwd;

	/**
	 * Static so the static config readers and TimeCount can reach it; each onCreate replaces it
	 * with one bound to the newest instance.
	 */
	private static AQuery aQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_layout);
		setTitle(title);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.back);
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.BackBar));
		aQuery = new AQuery(this);
		progressDialog = CustomProgressDialog.createDialog(this);
		// 60000 ms in total with 1000 ms ticks; it is started only after a code has been sent
		// successfully.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		initView();

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		findPwdPhone = (EditText) findViewById(R.id.findPwdPhone);
		findPwdVerificationCode = (EditText) findViewById(R.id.findPwdVerificationCode);
		findPwdNewPwd = (EditText) findViewById(R.id.findPwdNewPwd);
		getVerificationCode = (TextView) findViewById(R.id.getVerificationCode);
		modifyPwd = (Button) findViewById(R.id.modifyPwd);

		// 获取验证码
		getVerificationCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fast-double-click check drops a second tap that comes too soon after the
				// first, avoiding duplicate send requests.
				if (!TimeJudgmentUtils.isFastDoubleClick()) {
					sendValidateCode();
				}
			}
		});

		// 确认
		modifyPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = findPwdPhone.getText().toString().trim();
				String verificationCode = findPwdVerificationCode.getText()
						.toString().trim();
				String pwd = findPwdNewPwd.getText().toString().trim();
				// The checks run in order and stop at the first failure, so only one toast appears
				// per tap.
				if (phone.equals("")) {
					Toast.makeText(FindPwdActivity.this, "请输入您的手机号",
							Toast.LENGTH_SHORT).show();
				} else if (!StringUtil.isMobile(phone)) {
					Toast.makeText(FindPwdActivity.this,
							getString(R.string.usernameNotMobile),
							Toast.LENGTH_SHORT).show();
				} else if (verificationCode.equals("")
						|| StringUtil.getStringLengthIncludeChinese(verificationCode) != 6) {
					// The code must measure exactly 6 by getStringLengthIncludeChinese, so a 5- or
					// 7-character code also lands here.
					Toast.makeText(FindPwdActivity.this, "请输入验证码",
							Toast.LENGTH_SHORT).show();
				} else if (pwd.equals("")) {
					Toast.makeText(FindPwdActivity.this, "请输入新密码",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.getStringLengthIncludeChinese(pwd) < 6) {
					// Accepted lengths are 6 through 12 inclusive: a length of 5 fails here, and
					// 13 fails at the next check.
					Toast.makeText(FindPwdActivity.this, "新密码必须大于六位",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.getStringLengthIncludeChinese(pwd) > 12) {
					Toast.makeText(FindPwdActivity.this, "新密码必须小于十二位",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.hasString(pwd)) {
					Toast.makeText(FindPwdActivity.this, "密码不能含有特殊字符",
							Toast.LENGTH_SHORT).show();
				} else if (!StringUtil.isNumbersAndLetters(pwd)) {
					Toast.makeText(FindPwdActivity.this, "密码为字母数字组合",
							Toast.LENGTH_SHORT).show();
				} else {
					// Trimmed values are sent, so leading or trailing spaces typed into a field
					// are dropped.
					forgetPasswoed(phone, verificationCode, pwd);
				}
			}
		});
	}

	/**
	 * 发送验证码
	 */
	private void sendValidateCode() {
		String phoneNumber = findPwdPhone.getText().toString().trim();
		if (phoneNumber.equals("")) {
			Toast.makeText(FindPwdActivity.this,
					getString(R.string.registered_iphone), Toast.LENGTH_SHORT)
					.show();
		} else if (!StringUtil.isMobile(phoneNumber)) {
			Toast.makeText(FindPwdActivity.this,
					getString(R.string.usernameNotMobile), Toast.LENGTH_SHORT)
					.show();
		} else {
			// The dialog is shown only once validation passes, and the callback dismisses it on
			// every path.
			progressDialog.show();
			String url = getCommonInterfaceInterface()
					+ getString(R.string.sendValidateCode);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userPhone", phoneNumber);
				jsonObject.put("type", "p_pwd_find");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			aQuery.post(url, jsonObject, JSONObject.class,
					new AjaxCallback<JSONObject>() {

						@Override
						public void callback(String url, JSONObject object,
								AjaxStatus status) {
							if (status.getCode() == 200) {
								try {
									if (object.getString("state").equals("0")) {
										// The countdown starts only on a success state, so a
										// rejected number leaves the link usable.
										time.start();
										Toast.makeText(
												FindPwdActivity.this,
												getString(R.string.validateCodeSuccess),
												Toast.LENGTH_SHORT).show();
									} else {
										String msg = object.getString("msg");
										Toast.makeText(FindPwdActivity.this,
												msg, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(FindPwdActivity.this,
										getString(R.string.checkinternet),
										Toast.LENGTH_SHORT).show();
							}
							// Placed outside the try, so the dialog closes even when parsing
							// throws.
							progressDialog.dismiss();
						}
					});
		}
	}

	/**
	 * 修改密码
	 */
	private void forgetPasswoed(String phone, String verificationCode,
			String pwd) {
		progressDialog.show();
		String url = getAppuserinterface() + "forgetPassword";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("validateCode", verificationCode);
			// The new password is sent only as its md5s digest, never as typed.
			jsonObject.put("password", new MD5().md5s(pwd));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							try {
								if (object.getString("state").equals("0")) {
									// Cancelling keeps onTick and onFinish from updating the link
									// after the screen finishes.
									time.cancel();
									Toast.makeText(FindPwdActivity.this,
											"密码找回成功，请登录", Toast.LENGTH_SHORT)
											.show();
									finish();
								} else {
									String msg = object.getString("msg");
									Toast.makeText(FindPwdActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(FindPwdActivity.this,
									getString(R.string.checkInternet),
									Toast.LENGTH_SHORT).show();
						}
						progressDialog.dismiss();
					}

				});
	}

	/**
	 * 读取配置文件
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

	/**
	 * 读取配置文件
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

	/**
	 * Updates the code link by view id through the static aQuery, so it acts on the activity that
	 * aQuery was last built for.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 计时结束时显示
			aQuery.id(R.id.getVerificationCode).text("获取验证码");
			aQuery.id(R.id.getVerificationCode).clickable(true);
			// Makes the link clickable and enabled again, undoing the clickable(false) applied on
			// every tick.
			aQuery.id(R.id.getVerificationCode).enabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程中显示
			aQuery.id(R.id.getVerificationCode).clickable(false);
			// Integer division floors the remaining time, so 59400 ms shows as 59.
			aQuery.id(R.id.getVerificationCode).text(
					"重发(" + millisUntilFinished / 1000 + ")");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The timer is cancelled before finishing so it does not keep ticking after the screen
			// closes.
			time.cancel();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
