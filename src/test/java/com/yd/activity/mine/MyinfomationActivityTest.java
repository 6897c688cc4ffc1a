/*
 * Covers the profile screen and its editor. The first test goes from the main screen to the
 * profile and the editor, takes a head picture through the camera and crop intents, saves, and
 * checks that the local user store, the server record, the profile screen and the main screen all
 * show the new values. The second test takes the picture from the picker's answer rather than the
 * file the app named. The third goes through the editor's field checks and then saves without a
 * picture.
 */
package com.yd.activity.mine;

import static com.yd.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.dao.User;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** My information and its editor (ModifyinfoAcitivy). */
@RunWith(RobolectricTestRunner.class)
public class MyinfomationActivityTest {

	/**
	 * Every save below changes user 1001, both on the server and in the local user store.
	 */
	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	@Test
	public void editsProfileWithCameraPicture() throws Exception {
		MainActivity main = Harness.open(MainActivity.class, null);
		Activity info = Harness.openFromMine(main, R.id.mine_headImg, MyinfomationActivity.class);
		// The four profile fields are joined with spaces so one assertion checks them all.
		assertEquals("阳光小王 王明 13800000000 1栋2单元501", text(info, R.id.myinfo_nickname) + " " + text(info, R.id.myinfo_realname)
				+ " " + text(info, R.id.myinfo_phone) + " " + text(info, R.id.myinfo_address));

		Menu menu = new RoboMenu(info);
		// The options menu is filled into a RoboMenu, and its first item, "编辑", is selected by
		// hand.
		info.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("编辑", menu.getItem(0).getTitle());
		// Called before the menu item is selected, so it is in effect when the editor is started.
		Harness.unguard();
		info.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		Activity editor = Harness.follow(info, ModifyinfoAcitivy.class);
		((TextView) editor.findViewById(R.id.myinfo_edit_nickname)).setText("小王同学");
		((TextView) editor.findViewById(R.id.myinfo_edit_realname)).setText("王明明");
		((TextView) editor.findViewById(R.id.myinfo_edit__address)).setText("2栋1单元301");
		editor.findViewById(R.id.myinfo_edit_headimg).performClick();
		// The head picture opens a popup with a take-photo and a pick-photo button.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		// The host's camera writes the picture to the file the app named, and its crop screen keeps it there.
		IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
		// The camera intent carries, as EXTRA_OUTPUT, the file where the app expects the picture.
		File picture = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// mkdirs returns true only if this call made the directory, so only then is it removed at
		// the end.
		boolean made = picture.getParentFile().mkdirs();
		// Writes a 60 by 60 picture, the width checked on the main screen at the end.
		Harness.picture(new FileOutputStream(picture), 60, 60);
		// The camera answers OK with no data, because the picture is already in the named file.
		shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Only after the camera's answer does the app start the crop intent.
		IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop also answers with no data, so the editor reads the picture from the same file.
		shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
		editor.findViewById(R.id.perfect_button).performClick();
		// Lets the save and the picture upload answer before anything is checked.
		Harness.idle();
		if (made) {
			picture.getParentFile().delete();
		}

		assertEquals("个人信息修改成功", ShadowToast.getTextOfLatestToast());
		// The local user store holds the logged-in user under id 1.
		User u = UserDbService.getInstance(RuntimeEnvironment.getApplication()).loadUser(1L);
		JSONObject held = Harness.post("appuser/getAppUser", new JSONObject().put("phone", "13800000000")).getJSONObject("appuser");
		// The local head image path must equal the path the server now holds, so it is whatever
		// path the server stored.
		assertEquals("小王同学 王明明 2栋1单元301 " + held.getString("headImg"),
				u.getNickName() + " " + u.getRealname() + " " + u.getAddress() + " " + u.getHeadImagePath());
		assertEquals("小王同学 王明明 2栋1单元301", held.getString("nickName") + " " + held.getString("realName") + " " + held.getString("address"));
		assertEquals("小王同学 王明明", text(info, R.id.myinfo_nickname) + " " + text(info, R.id.myinfo_realname));
		// The main screen's signature field shows the new nickname without being opened again.
		assertEquals("小王同学", text(main, R.id.mine_signature));
		// The main screen's head image is the 60-wide picture the camera wrote.
		assertEquals(60, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.mine_headImg)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void savesPictureThePickerReturnsInItsAnswer() throws Exception {
		Activity editor = Harness.open(ModifyinfoAcitivy.class, null);
		editor.findViewById(R.id.myinfo_edit_headimg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// The host's picker leaves the app's file alone and answers with the picked picture's address.
		IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
		// The picker's intent also names an output file; the picture comes back as a file URI in
		// the answer's data instead.
		File temp = new File(((Uri) album.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		boolean made = temp.getParentFile().mkdirs();
		// The picked picture is in the cache directory, a different file from the one the intent
		// named.
		File picked = new File(editor.getCacheDir(), "picked.jpg");
		// The picked picture is 40 wide, so the 40 width checked below comes from the answer's
		// data and not from the named file.
		Harness.picture(new FileOutputStream(picked), 40, 40);
		shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(40, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.myinfo_edit_headimg)).getDrawable()).getBitmap().getWidth());
		// An empty nickname is accepted; the other two fields are filled so the save goes through.
		assertEquals("个人信息修改成功", save(editor, "", "王明", "1栋2单元501"));
		if (made) {
			temp.getParentFile().delete();
		}
		JSONObject held = Harness.post("appuser/getAppUser", new JSONObject().put("phone", "13800000000")).getJSONObject("appuser");
		// The server's head path is no longer the seeded one, so the picked picture was uploaded.
		assertNotEquals("seed/head1.png", held.getString("headImg"));
		assertEquals(held.getString("headImg"), UserDbService.getInstance(editor).loadUser(1L).getHeadImagePath());
	}

	/** Saves the editor's fields and returns the toast shown. */
	private static String save(Activity editor, String nickname, String realname, String address) {
		((TextView) editor.findViewById(R.id.myinfo_edit_nickname)).setText(nickname);
		((TextView) editor.findViewById(R.id.myinfo_edit_realname)).setText(realname);
		((TextView) editor.findViewById(R.id.myinfo_edit__address)).setText(address);
		// Clicking the save button runs the field checks and, if they pass, sends the request.
		editor.findViewById(R.id.perfect_button).performClick();
		// Lets the request answer so the returned toast is the save's own result.
		Harness.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void modifyChecksFieldsThenSavesWithoutPicture() throws Exception {
		Activity editor = Harness.open(ModifyinfoAcitivy.class, null);
		// Eleven characters of this script already exceed the nickname limit of 20.
		assertEquals("昵称不能超过20个字符", save(editor, "一二三四五六七八九十一", "王明", "1栋"));
		// The nickname may be empty, but the real name may not.
		assertEquals("真实姓名不能为空", save(editor, "", "", "1栋"));
		// Eleven characters trip the real-name limit of 20 as well.
		assertEquals("真实姓名不能超过20个字符", save(editor, "", "王明王明王明王明王明王", "1栋"));
		assertEquals("常住地址不能为空", save(editor, "", "王明", ""));
		// A plain 101-character address exceeds the limit of 100.
		assertEquals("常住地址不能超过100个字符", save(editor, "", "王明", "1".repeat(101)));
		assertEquals("个人信息修改成功", save(editor, "", "王小明", "3栋"));
		JSONObject held = Harness.post("appuser/getAppUser", new JSONObject().put("phone", "13800000000")).getJSONObject("appuser");
		// The nickname stays "阳光小王", so saving an empty nickname kept the one already stored.
		assertEquals("阳光小王 王小明 3栋", held.getString("nickName") + " " + held.getString("realName") + " " + held.getString("address"));
		assertEquals("王小明", UserDbService.getInstance(editor).loadUser(1L).getRealname());
	}
}
