package com.yd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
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

	private WantRepairActivity form;

	@Before
	public void setUp() {
		Harness.server();
		Harness.logIn();
		form = Screens.open(WantRepairActivity.class, new Intent());
	}

	@After
	public void tearDown() {
		Screens.closeAll();
	}

	private static String field(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void fill(String phone, String name, String building, String room) {
		((TextView) form.findViewById(R.id.repair_phone)).setText(phone);
		((TextView) form.findViewById(R.id.repair_name)).setText(name);
		((TextView) form.findViewById(R.id.repair_floor)).setText(building);
		((TextView) form.findViewById(R.id.repair_hourse)).setText(room);
		Screens.tap(form.findViewById(R.id.repair_button));
	}

	/** Writes a small JPEG picture. */
	private static void jpeg(OutputStream out) throws IOException {
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Taps the grid's camera cell (the last one), then the popup's button. */
	private static void addPhoto(RepairDetailActivity detail, int button) {
		GridView grid = (GridView) detail.findViewById(R.id.repair_detail_gridview);
		int last = grid.getAdapter().getCount() - 1;
		Screens.tap(grid.getAdapter().getView(last, null, grid).findViewById(R.id.addshuoshuo_item_img));
		Screens.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button));
	}

	@Test
	public void repairWithCameraAndAlbumPhotosIsHeld() throws IOException {
		assertEquals("13800000000|王明||", field(form, R.id.repair_phone) + "|" + field(form, R.id.repair_name) + "|"
				+ field(form, R.id.repair_floor) + "|" + field(form, R.id.repair_hourse));
		fill("13800000000", "王明", "1栋", "501");
		RepairDetailActivity detail = Screens.follow(form, RepairDetailActivity.class);

		addPhoto(detail, R.id.btn_take_photo);
		Intent camera = shadowOf(detail).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		jpeg(new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);

		// the home screen under this one holds the progress dialog the album screen closes
		MainActivity.progressDialog = CustomProgressDialog.createDialog(detail);
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("_display_name", "a.jpg");
		values.put("relative_path", "DCIM/");
		Uri row = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		jpeg(media.openOutputStream(row));
		// the gallery's one table: the picture's row serves as its own thumbnail
		values = new ContentValues();
		values.put("image_id", row.getLastPathSegment());
		values.put("kind", 1);
		media.update(row, values, null, null);
		addPhoto(detail, R.id.btn_pick_photo);
		Intent pick = shadowOf(detail).peekNextStartedActivity();
		PhotoAlbumActivity album = Screens.follow(detail, PhotoAlbumActivity.class);
		GridView albumGrid = (GridView) album.findViewById(R.id.album_gridview);
		Screens.tap(albumGrid.getAdapter().getView(0, null, albumGrid));
		Screens.tap(album.findViewById(R.id.album_ok_btn));
		assertEquals("确定(1/6)", field(album, R.id.album_ok_btn));
		shadowOf(detail).receiveResult(pick, shadowOf(album).getResultCode(), null);
		assertEquals(3, ((GridView) detail.findViewById(R.id.repair_detail_gridview)).getAdapter().getCount());

		((TextView) detail.findViewById(R.id.repair_detail_content)).setText("厨房水龙头漏水");
		Screens.tap(detail.findViewById(R.id.repair_detail_button));
		assertEquals("报修成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		JSONObject held = CommunityServer.records("repairs", "userId", "1001").get(0);
		assertEquals("13800000000|王明|1栋|501|厨房水龙头漏水|2", held.optString("phone") + "|" + held.optString("name") + "|"
				+ held.optString("roomNumber") + "|" + held.optString("buildingNumber") + "|" + held.optString("content") + "|"
				+ held.optJSONArray("images").length());

		WantRepairActivity again = Screens.open(WantRepairActivity.class, new Intent());
		assertEquals("13800000000|王明|1栋|501", field(again, R.id.repair_phone) + "|" + field(again, R.id.repair_name) + "|"
				+ field(again, R.id.repair_floor) + "|" + field(again, R.id.repair_hourse));
	}

	@Test
	public void emptyAndLongFieldsAreRefused() {
		String longText = "一二三四五六七八九十一";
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
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
