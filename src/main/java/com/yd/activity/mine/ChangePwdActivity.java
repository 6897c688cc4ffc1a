/*
 * Changes the logged-in user's password. The new-password field is checked whenever it loses
 * focus, and the submit button runs a chain of checks before posting MD5 hashes of the old and new
 * passwords to the updatePassword endpoint. On success the local user record's stored hash is
 * updated to match and the screen closes. aQuery is created last in onCreate, and the focus
 * listener and callbacks take their context from it.
 */
package com.yd.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.common.util.MD5;
import com.yd.dao.User;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity implements
		View.OnClickListener {

	private AQuery aQuery;
	private UserDbService userDbService;
	EditText password_original;
	EditText password_new;
	EditText password_new_again;
	TextView password_success;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_style);

		setTitle("密码修改");

		password_original = (EditText) findViewById(R.id.password_original);

		password_new = (EditText) findViewById(R.id.password_new);
		password_new_again = (EditText) findViewById(R.id.password_new_again);
		// The listener acts only when password_new loses focus. It clears the field when the
		// length is under 6 or over 12, or when hasChinese finds an ideograph; for example, 5 or
		// 13 characters are both cleared.
		password_new
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!password_new.hasFocus()) {
							if (password_new.getText().length() < 6) {
								Toast.makeText(aQuery.getContext(),
										"密码输入不能为小于六位", Toast.LENGTH_LONG)
										.show();
								password_new.setText("");
							} else if (password_new.getText().length() > 12) {
								Toast.makeText(aQuery.getContext(),
										"密码输入不能为大于十二位", Toast.LENGTH_LONG)
										.show();
								password_new.setText("");
							} else {
								boolean hasChinese = hasChinese(password_new
										.getText().toString().trim());
								if (hasChinese == true) {
									Toast.makeText(
											aQuery.getContext(),
											"密码输入不能为中文",
											Toast.LENGTH_LONG).show();
									password_new.setText("");
								}

							}

						}

					}
				});

		password_success = (TextView) findViewById(R.id.password_success);

		password_success.setOnClickListener(this);

		userDbService = UserDbService.getInstance(this);

		aQuery = new AQuery(this);

	}

	// 验证中文
	public static boolean hasChinese(String source) {// 判断用户输入的是否为中文
		// The possessive pattern matches runs of CJK ideographs from U+4E00 to U+9FA5, including
		// empty runs between other characters. Only a non-empty group sets the result: for "ab中c",
		// the empty matches at 0 and 1 are skipped and "中" makes it true.
		String reg_charset = "([\\u4E00-\\u9FA5]*+)"; // 判断是否为中文字符
		Pattern p = Pattern.compile(reg_charset);
		Matcher m = p.matcher(source);
		boolean hasChinese = false;
		while (m.find()) {
			if (!"".equals(m.group(1)))
				hasChinese = true;
		}
		return hasChinese;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.password_success:

			changePwd();

			break;

		}

	}

	private void changePwd() {
		String url = getAppuserinterface() + "updatePassword";

		// The new password is taken from the repeat field; the checks below require it to equal
		// password_new, so the value is the same either way.
		final String original_password = password_original.getText().toString()
				.trim();

		final String new_password = password_new_again.getText().toString()
				.trim();

		JSONObject jsonObject = new JSONObject();


		// Checks run in order, and each failure shows one toast and sends nothing. Lengths use
		// getStringLengthIncludeChinese with a minimum of 6, and this chain sets no maximum.
		if (StringUtil.getStringLengthIncludeChinese(original_password) < 6) {

			Toast.makeText(this, "原始密码不正确...", Toast.LENGTH_SHORT).show();


        } else if (StringUtil.getStringLengthIncludeChinese(password_new.getText().toString().trim()) < 6) {

            Toast.makeText(this, "新密码必须大于6位...", Toast.LENGTH_SHORT).show();


        } else if (StringUtil.getStringLengthIncludeChinese(password_new_again.getText().toString().trim()) < 6) {

            Toast.makeText(this, "重复密码必须大于6位...", Toast.LENGTH_SHORT).show();


        } else if (!password_new.getText().toString().trim().equals(password_new_again.getText().toString().trim())) {

            Toast.makeText(this, "修改密码输入不一致...", Toast.LENGTH_SHORT).show();


        } else if (hasChinese(new_password.toString().trim()) ||hasChinese(original_password.toString().trim()) ) {

            Toast.makeText(this, "密码输入不能为中文", Toast.LENGTH_LONG)
                    .show();
        } else if (StringUtil.hasString(new_password))
        {
            Toast.makeText(this, "密码不能含有特殊字符", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isNumbersAndLetters(new_password))
        {
            Toast.makeText(this, "密码为字母数字组合", Toast.LENGTH_SHORT).show();
        } else {
			if (password_new.getText().toString().trim().equals(password_new_again.getText().toString().trim())) {
				try {
					jsonObject.put(
							"userId",
							userDbService.loadUser(1L)
									.getUserId());

					// Both passwords leave the device as MD5 hashes from MD5.md5s, and the server
					// compares oldPassWord against the user's current password.
					jsonObject.put("password",
							new MD5().md5s(new_password));

					jsonObject.put("oldPassWord",
							new MD5().md5s(original_password));

				} catch (JSONException e) {
					e.printStackTrace();
				}

				aQuery.post(url, jsonObject, JSONObject.class,
						new AjaxCallback<JSONObject>() {

							public void callback(String url,
									JSONObject object, AjaxStatus status) {

								if (status.getCode() == 200) {
									// A 200 response with a null body is ignored without a toast,
									// and the screen stays open.
									if (object != null) {
										try {

											if (object.getString("state")
													.equals("0")) {

												Toast.makeText(
														ChangePwdActivity.this,
														"密码修改成功...",
														Toast.LENGTH_LONG)
														.show();
	
												
													// The local user record with key 1L is given the
													// same hash, so the stored copy matches the server
													// after the change.
													User user = userDbService.loadUser(1L);
													
													 user.setPassWord(new MD5().md5s(new_password));
													 
													 userDbService.saveUser(user);

												finish();

											} else {

												String msg = object.getString("msg");

												Toast.makeText(
														ChangePwdActivity.this,
														msg, Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} else{
									
									Toast.makeText(
											ChangePwdActivity.this,
											getString(R.string.checkinternet),
											Toast.LENGTH_SHORT).show();
								}

							}

						});
			} else {

				Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG)
						.show();
				password_new_again.setText("");

			}
		}

	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	public void onResume() {
		super.onResume();

	}

	public void onPause() {
		super.onPause();
	
	}

	public void onDestroy() {
		super.onDestroy();
		}
}
