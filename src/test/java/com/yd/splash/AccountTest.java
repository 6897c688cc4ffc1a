/*
 * Covers the account screens against the replacement server. These are SplashActivity's tourist,
 * register and login buttons, RegisterActivity with its SMS code, LoginActivity with its input
 * checks and failure count, and FindPwdActivity. Each flow is judged by the activity started next,
 * the latest toast, and the user row UserDbService keeps at key 1. Each screen is built only when
 * a test opens it, usually with the intent the previous screen started.
 */
package com.yd.splash;

import static com.yd.Harness.open;
import static com.yd.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.dao.User;
import com.yd.server.CommunityServer;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** Tourist, register, log in, find password, and the input checks of Register and Login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public final TestRule harness = Harness.withServer();

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Takes the intent out of the shadow's queue, so a second call reads the activity started
	 * after it. It throws NullPointerException when nothing was started.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static UserDbService users() {
		return UserDbService.getInstance(RuntimeEnvironment.getApplication());
	}

	/** LoginActivity as SplashActivity opens it, with the phone and password typed and sent. */
	private LoginActivity logIn(String phone, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, password);
		tap(login, R.id.login_button_login);
		return login;
	}

	@Test
	public void touristOpensHomeWithDefaultCommunity() {
		// A user is stored first, so the size check below shows that choosing tourist removes the
		// stored login.
		Harness.logIn();
		SplashActivity splash = open(SplashActivity.class, null);
		tap(splash, R.id.splash_tourist);
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		assertEquals(0, users().loadAllUser().size());
		MainActivity main = open(MainActivity.class, intent);
		TextView name = (TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.select_text_comminty);
		assertEquals("阳光花园", name.getText().toString());
		// IF_ACTION is static, so it keeps the tourist value after MainActivity is built.
		assertEquals("0", MainActivity.IF_ACTION);
	}

	@Test
	public void registerFromSplashOrItsLoginStoresUserAndOpensBind() {
		SplashActivity splash = open(SplashActivity.class, null);
		tap(splash, R.id.splash_register);
		// This intent is only checked. The registration itself goes the longer way, through
		// LoginActivity's register button.
		assertEquals(RegisterActivity.class.getName(), next(splash));
		tap(splash, R.id.splash_login);
		LoginActivity login = open(LoginActivity.class, shadowOf(splash).getNextStartedActivity());
		tap(login, R.id.login_button_register);
		RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
		type(register, R.id.register_phone, "13900000000");
		tap(register, R.id.send_code);
		assertEquals("验证码已发送，请注意查收", toast());
		type(register, R.id.reigter_password, "abc123");
		// lastCode returns the code the server issued for this phone, so the test needs no fixed
		// code.
		type(register, R.id.register_code, CommunityServer.lastCode("13900000000"));
		tap(register, R.id.register_button_register);
		assertEquals(BindCommunityActivity.class.getName(), next(register));
		assertEquals("您好，您已成功注册智慧社区", toast());
		assertTrue(register.isFinishing());
		User user = users().loadUser(1);
		assertEquals("13900000000", user.getPhone());
		// The stored password is not the typed abc123 but the 32-character hex value the app
		// derives from it.
		assertEquals("e9a5b934db6905019371cfe0d9a9ede8", user.getPassWord());

		RegisterActivity again = open(RegisterActivity.class, null);
		type(again, R.id.register_phone, "13900000000");
		type(again, R.id.reigter_password, "abc123");
		// 123456 was never issued. The expected toast names the duplicate phone, not a wrong code.
		type(again, R.id.register_code, "123456");
		tap(again, R.id.register_button_register);
		assertEquals("该手机号已注册", toast());
	}

	@Test
	public void logInOpensMainOrBindAndRefusesWrongPassword() {
		// A refused password stores nothing: the user table stays empty.
		logIn("13800000000", "abc999");
		assertEquals("密码错误", toast());
		assertEquals(0, users().loadAllUser().size());

		// 13800000001 has no community. Login still stores the user, with an empty communityId,
		// and opens the bind screen.
		assertEquals(BindCommunityActivity.class.getName(), next(logIn("13800000001", "abc123")));
		assertEquals("您还没有绑定小区，请先选择小区", toast());
		assertEquals("", users().loadUser(1).getCommunityId());

		// The bound user's login replaces row 1 with the server's data, including the community
		// name.
		assertEquals(MainActivity.class.getName(), next(logIn("13800000000", "abc123")));
		assertEquals("1001", users().loadUser(1).getUserId());
		assertEquals("阳光花园", users().loadUser(1).getCommunityName());
	}

	@Test
	public void foundPasswordLogsIn() {
		LoginActivity login = open(LoginActivity.class, null);
		tap(login, R.id.login_forget_password);
		FindPwdActivity find = open(FindPwdActivity.class, shadowOf(login).getNextStartedActivity());
		type(find, R.id.findPwdPhone, "13800000000");
		tap(find, R.id.getVerificationCode);
		type(find, R.id.findPwdVerificationCode, CommunityServer.lastCode("13800000000"));
		type(find, R.id.findPwdNewPwd, "Zhao2026c!");
		// The first new password holds a character outside letters and digits and is refused; the
		// second one is taken.
		tap(find, R.id.modifyPwd);
		assertEquals("密码不能含有特殊字符", toast());
		type(find, R.id.findPwdNewPwd, "new456");
		tap(find, R.id.modifyPwd);
		assertEquals("密码找回成功，请登录", toast());
		assertTrue(find.isFinishing());

		// After the reset the old password is refused and only the new one opens MainActivity.
		logIn("13800000000", "abc123");
		assertEquals("密码错误", toast());
		assertEquals(MainActivity.class.getName(), next(logIn("13800000000", "new456")));
	}

	@Test
	public void registerChecksInput() {
		RegisterActivity register = open(RegisterActivity.class, null);
		// Each row is phone, password, code and the expected toast. Each row passes the check the
		// row before it failed and fails the next one: empty phone, 10-digit phone, empty
		// password, 5 characters, a special character, letters only, empty code, 5-digit code.
		String[][] cases = { { "", "", "", "请输入您的手机号" }, { "1390000000", "", "", "请输入正确的手机号" },
				{ "13900000000", "", "", "请输入密码" }, { "13900000000", "abc12", "", "密码长度为6至12位" },
				{ "13900000000", "abc12!", "", "密码不能含有特殊字符" }, { "13900000000", "abcdef", "", "密码为字母数字组合" },
				{ "13900000000", "abc123", "", "请输入验证码" }, { "13900000000", "abc123", "12345", "验证码为6位" } };
		for (String[] c : cases) {
			type(register, R.id.register_phone, c[0]);
			type(register, R.id.reigter_password, c[1]);
			type(register, R.id.register_code, c[2]);
			tap(register, R.id.register_button_register);
			assertEquals(c[3], toast());
		}
	}

	@Test
	public void logInChecksInputAndCountsFailures() {
		LoginActivity login = open(LoginActivity.class, null);
		// Each row is phone, password and toast, built the same way. 1380000000中 fails on the
		// Chinese character, abc中文12 fails as Chinese, abcdef has no digit, and abc12 has only 5
		// characters.
		String[][] cases = { { "", "", "请输入手机号" }, { "1380000000中", "", "手机号不能含有中文" },
				{ "1380000000", "", "请输入正确的手机号" }, { "13800000000", "", "请输入密码" },
				{ "13800000000", "abc中文12", "密码输入不能为中文" }, { "13800000000", "abcdef", "密码为字母数字组合" },
				{ "13800000000", "abc12", "密码长度为6至12位" } };
		for (String[] c : cases) {
			type(login, R.id.login_phone, c[0]);
			type(login, R.id.login_password, c[1]);
			tap(login, R.id.login_button_login);
			assertEquals(c[2], toast());
		}
		type(login, R.id.login_password, "abc999");
		// The same wrong password five times: tries 1 to 4 answer 密码错误, and the fifth (i = 5)
		// answers 用户不存在 instead.
		for (int i = 1; i <= 5; i++) {
			tap(login, R.id.login_button_login);
			assertEquals(i < 5 ? "密码错误" : "用户不存在", toast());
		}
	}
}
