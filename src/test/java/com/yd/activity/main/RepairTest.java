/*
 * Checks the repair flow. The first form takes phone, name, building and room, and it passes them
 * on to a detail screen. On the detail screen, one photo comes from the camera and one from the
 * album, and then the description is added and the repair is sent. The server holds the repair
 * with both images, and a new form is prefilled from it. A second test runs each refusal case on
 * the first form. The album step needs a media row with a picture, plus a progress dialog set on
 * MainActivity, prepared before the album opens.
 */
package com.yd.activity.main;

import static com.yd.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.common.util.CustomProgressDialog;
import com.yd.common.util.photoaibum.PhotoAlbumActivity;
import com.yd.server.CommunityServer;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

@RunWith(RobolectricTestRunner.class)
public class RepairTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private WantRepairActivity form;

	@Before
	public void setUp() {
		form = Harness.open(WantRepairActivity.class, new Intent());
	}

	/**
	 * Each call taps the submit button, so every case in the refusal test sends the form again
	 * with its own values.
	 */
	private void fill(String phone, String name, String building, String room) {
		((TextView) form.findViewById(R.id.repair_phone)).setText(phone);
		((TextView) form.findViewById(R.id.repair_name)).setText(name);
		((TextView) form.findViewById(R.id.repair_floor)).setText(building);
		((TextView) form.findViewById(R.id.repair_hourse)).setText(room);
		Harness.tap(form.findViewById(R.id.repair_button));
	}

	/** Taps the grid's camera cell (the last one), then the popup's button. */
	private static void addPhoto(RepairDetailActivity detail, int button) {
		GridView grid = (GridView) detail.findViewById(R.id.repair_detail_gridview);
		int last = grid.getAdapter().getCount() - 1;
		Harness.tap(grid.getAdapter().getView(last, null, grid).findViewById(R.id.addshuoshuo_item_img));
		Harness.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button));
	}

	@Test
	public void repairWithCameraAndAlbumPhotosIsHeld() throws IOException {
		// A new form is prefilled with the logged-in user's phone and name; the building and room
		// start empty.
		assertEquals("13800000000|王明||", text(form, R.id.repair_phone) + "|" + text(form, R.id.repair_name) + "|"
				+ text(form, R.id.repair_floor) + "|" + text(form, R.id.repair_hourse));
		fill("13800000000", "王明", "1栋", "501");
		RepairDetailActivity detail = Harness.follow(form, RepairDetailActivity.class);

		addPhoto(detail, R.id.btn_take_photo);
		Intent camera = shadowOf(detail).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40×30 picture is written to the file the camera intent named, so that file exists when
		// RESULT_OK is delivered.
		Harness.picture(new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 40, 30);
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);

		// the home screen under this one holds the progress dialog the album screen closes
		MainActivity.progressDialog = CustomProgressDialog.createDialog(detail);
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("_display_name", "a.jpg");
		values.put("relative_path", "DCIM/");
		// A picture row is inserted into the external images table for the album screen to list.
		Uri row = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Harness.picture(media.openOutputStream(row), 40, 30);
		// the gallery's one table: the picture's row serves as its own thumbnail
		values = new ContentValues();
		values.put("image_id", row.getLastPathSegment());
		values.put("kind", 1);
		media.update(row, values, null, null);
		addPhoto(detail, R.id.btn_pick_photo);
		// The album intent is only peeked, so Harness.follow can still open the album from it and
		// its result can later be delivered with it.
		Intent pick = shadowOf(detail).peekNextStartedActivity();
		PhotoAlbumActivity album = Harness.follow(detail, PhotoAlbumActivity.class);
		GridView albumGrid = (GridView) album.findViewById(R.id.album_gridview);
		// Tapping cell 0 selects the one picture, and the button then reads 1 of 6.
		Harness.tap(albumGrid.getAdapter().getView(0, null, albumGrid));
		Harness.tap(album.findViewById(R.id.album_ok_btn));
		assertEquals("确定(1/6)", text(album, R.id.album_ok_btn));
		// The album's result code is passed back to the detail screen, which adds the chosen
		// picture.
		shadowOf(detail).receiveResult(pick, shadowOf(album).getResultCode(), null);
		// Three cells: the camera photo, the album photo and the add-picture cell.
		assertEquals(3, ((GridView) detail.findViewById(R.id.repair_detail_gridview)).getAdapter().getCount());

		((TextView) detail.findViewById(R.id.repair_detail_content)).setText("厨房水龙头漏水");
		Harness.tap(detail.findViewById(R.id.repair_detail_button));
		assertEquals("报修成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		JSONObject held = CommunityServer.records("repairs", "userId", "1001").get(0);
		// The held repair keeps the fields from both screens, and its images array has the two
		// photos.
		assertEquals("13800000000|王明|1栋|501|厨房水龙头漏水|2", held.optString("phone") + "|" + held.optString("name") + "|"
				+ held.optString("buildingNumber") + "|" + held.optString("roomNumber") + "|" + held.optString("content") + "|"
				+ held.optJSONArray("images").length());

		// A fresh form now shows the building and room from the repair just sent.
		WantRepairActivity again = Harness.open(WantRepairActivity.class, new Intent());
		assertEquals("13800000000|王明|1栋|501", text(again, R.id.repair_phone) + "|" + text(again, R.id.repair_name) + "|"
				+ text(again, R.id.repair_floor) + "|" + text(again, R.id.repair_hourse));
	}

	@Test
	public void emptyAndLongFieldsAreRefused() {
		// Eleven characters, which the form refuses under its 20-character messages for name,
		// building and room.
		String longText = "一二三四五六七八九十一";
		// Each row is phone, name, building, room and the toast expected. The rows are ordered so
		// that only one field breaks a rule in each.
		String[][] cases = { { "", "王明", "1栋", "501", "手机号不能为空" },
				{ "1380000", "王明", "1栋", "501", form.getString(R.string.usernameNotMobile) },
				{ "13800000000", "", "1栋", "501", "姓名不能为空" },
				{ "13800000000", longText, "1栋", "501", "姓名不能超过20个字符" },
				{ "13800000000", "王明", "", "501", "楼栋数不能为空" },
				{ "13800000000", "王明", longText, "501", "楼栋数不能超过20个字符" },
				{ "13800000000", "王明", "1栋", "", "房号不能为空" },
				{ "13800000000", "王明", "1栋", longText, "房号不能超过20个字符" } };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// No case got past the checks, so no detail screen was started.
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
