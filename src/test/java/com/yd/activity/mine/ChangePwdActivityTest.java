/*
 * Checks the password change screen, reached from settings. A successful change saves the new hash
 * locally, and the server then accepts the new password and refuses the old one. The screen's
 * rules are checked two ways: some when the new-password field loses focus, and others when the
 * form is submitted. The login helper posts straight to the server, so the tests see what the
 * server accepts, whatever the screen shows.
 */
package com.yd.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.yd.Harness;
import com.yd.common.util.MD5;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;

/** Changing the password from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private ChangePwdActivity pwd;

	@Before
	public void setUp() {
		// The screen is entered by tapping the settings item, as a user would, and following the
		// intent it starts.
		SettingActivity setting = Harness.open(SettingActivity.class, null);
		Harness.tap(setting.findViewById(R.id.setting_updatepassword));
		pwd = Harness.follow(setting, ChangePwdActivity.class);
	}

	private EditText field(int id) {
		return (EditText) pwd.findViewById(id);
	}

	/** Fills the three fields, taps 完成 and returns the toast shown. */
	private String change(String original, String password, String again) {
		field(R.id.password_original).setText(original);
		field(R.id.password_new).setText(password);
		field(R.id.password_new_again).setText(again);
		pwd.findViewById(R.id.password_success).performClick();
		Harness.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Leaves the new-password field holding the text, as the user does, and returns the toast. */
	private String leave(String password) {
		field(R.id.password_new).requestFocus();
		field(R.id.password_new).setText(password);
		field(R.id.password_original).requestFocus();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The password is sent as its MD5 hash, as the app sends it. The helper returns "0" on
	 * success, otherwise the server's message.
	 */
	private static String login(String password) throws Exception {
		JSONObject o = Harness.post("appuser/login", new JSONObject().put("phone", "13800000000").put("password", new MD5().md5s(password)));
		return o.getString("state").equals("0") ? "0" : o.getString("msg");
	}

	@Test
	public void newPasswordLogsInOldOneNot() throws Exception {
		assertEquals("密码修改成功...", change("abc123", "xyz789", "xyz789"));
		assertTrue(pwd.isFinishing());
		// The user saved locally with id 1 now holds the new password's MD5 hash.
		assertEquals(new MD5().md5s("xyz789"), UserDbService.getInstance(pwd).loadUser(1L).getPassWord());
		assertEquals("0", login("xyz789"));
		assertEquals("密码错误", login("abc123"));
	}

	@Test
	public void checksFields() throws Exception {
		// Five characters is too short, thirteen is too long, and Chinese characters are refused.
		assertEquals("密码输入不能为小于六位", leave("abc12"));
		assertEquals("密码输入不能为大于十二位", leave("abcdefghij123"));
		assertEquals("密码输入不能为中文", leave("abc中文12"));
		// A five-character original password is refused with a different message from the wrong
		// six-character one checked at the end.
		assertEquals("原始密码不正确...", change("abc12", "xyz789", "xyz789"));
		assertEquals("新密码必须大于6位...", change("abc123", "xyz78", "xyz789"));
		assertEquals("重复密码必须大于6位...", change("abc123", "xyz789", "xyz78"));
		assertEquals("修改密码输入不一致...", change("abc123", "xyz789", "xyz788"));
		assertEquals("密码输入不能为中文", change("abc123", "xyz中78", "xyz中78"));
		assertEquals("密码不能含有特殊字符", change("abc123", "xyz#789", "xyz#789"));
		// Letters alone are refused, so the new password must mix letters and digits.
		assertEquals("密码为字母数字组合", change("abc123", "xyzxyz", "xyzxyz"));
		assertEquals("原密码不正确", change("abc999", "xyz789", "xyz789"));
		// None of the refused changes reached the server, and the original password still logs in.
		assertEquals("0", login("abc123"));
	}
}
