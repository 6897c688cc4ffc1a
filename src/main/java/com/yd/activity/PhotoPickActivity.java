/*
 * Builds a posting screen where the user types text and attaches photos from the camera or the
 * album, then sends everything in one request. Subclasses call initView from onCreate and later
 * call submit with their own form fields. Three lists move together: list (the grid, camera cell
 * last), tempFiles and albumIds, so index i in the last two belongs to grid cell i. Picked
 * pictures are also recorded in the static Bimp maps and in ImageData's selection map, which the
 * album screen and ImgsGridviewAdapter read. onDestroy clears those statics and deletes the temp
 * files.
 */
package com.yd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.example.testpic.Bimp;
import com.yd.adapter.ImgsGridviewAdapter;
import com.yd.application.ImageData;
import com.yd.common.util.BitmapUtils;
import com.yd.common.util.CustomProgressDialog;
import com.yd.common.util.photoaibum.PhotoAlbumActivity;
import com.yd.common.util.photoaibum.entities.PhotoAibum;
import com.yd.entity.CheckedImgs;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.view.SelectPicPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带图片的发布页（报修详情、发布邻里说）
 * Text and up to maxSize photos (camera or album), posted as one multipart form.
 * The grid's last cell is the camera cell (id "-0001"); each photo before it has its compressed
 * temp file at the same index in tempFiles.
 */
public abstract class PhotoPickActivity extends BaseActivity {

	/**
	 * Shared with subclasses for view lookups and click wiring; it is created in initView, so
	 * subclasses must call initView before touching it.
	 */
	protected AQuery aQuery;
	/**
	 * Also created in initView; subclasses read the stored user from it when they build their
	 * submit params.
	 */
	protected UserDbService userDbService;
	private CustomProgressDialog progressDialog;
	private View view;
	private GridView gridview;
	private ImgsGridviewAdapter adapter;
	/**
	 * Handed by reference to ImgsGridviewAdapter, so any change here shows after
	 * notifyDataSetChanged; addImage inserts before the last element, which keeps the camera cell
	 * at the end.
	 */
	private ArrayList<CheckedImgs> list = new ArrayList<CheckedImgs>();
	/** 压缩后的临时图片，与list中的图片按位置对应 */
	private ArrayList<File> tempFiles = new ArrayList<File>();
	/** 相册图片的MediaStore _id（拍照的为null），与tempFiles对应 */
	private ArrayList<String> albumIds = new ArrayList<String>();
	/**
	 * The source-choice popup, built once in initView with itemsOnClick as its button handler.
	 */
	private SelectPicPopupWindow menuWindow;
	/**
	 * Target of a pending camera capture: set in camera(), cleared by the camera result, and
	 * deleted in onDestroy if still set.
	 */
	private File cameraFile;
	/**
	 * Compared with tempFiles.size(), so a decode or write that fails in addImage does not use up
	 * a slot.
	 */
	private int maxSize;// 最多图片数
	/**
	 * Request codes that onActivityResult branches on.
	 */
	private static final int TAKE_PICTURE = 1;// 拍照
	private static final int CHOOSE_PICTURE = 2;// 相册
	/**
	 * Marks the camera cell, so it can be told apart from pictures, whose ids are album ids or
	 * file paths.
	 */
	private static final String CAMERA_ID = "-0001";

	/** 加载布局和图片格；type为ImgsGridviewAdapter的类型，message为提交时加载框的文字 */
	protected void initView(int layout, int gridviewId, String type, int maxSize, String message) {
		// Must run from the subclass's onCreate after super.onCreate; message becomes the text of
		// the dialog shown while submit runs.
		view = getLayoutInflater().inflate(layout, null);
		setContentView(view);
		aQuery = new AQuery(this);
		userDbService = UserDbService.getInstance(this);
		progressDialog = CustomProgressDialog.createDialog(this).setMessage(message);
		this.maxSize = maxSize;
		gridview = (GridView) findViewById(gridviewId);
		// 相机按钮，始终在最后一格
		CheckedImgs camera = new CheckedImgs();
		// The camera cell is added first, so every picture added later lands before it.
		camera.setId(CAMERA_ID);
		camera.setBitmap(cameraBitmap());
		list.add(camera);
		adapter = new ImgsGridviewAdapter(this, list, type, gridview);
		gridview.setAdapter(adapter);
		// Runs after the camera cell is in list, so the grid starts exactly one cell wide.
		setGridviewWidth();
		// 图片弹框；弹框关闭（含取消和点外部）时去掉遮罩
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// Every way the popup closes, including the dismiss() call in itemsOnClick, passes through
		// here, so the overlay shown by popupWindow is always hidden again.
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				aQuery.id(R.id.fabu_ll).visibility(View.INVISIBLE);
			}
		});
	}

	/** 图片格宽度：与ImgsGridviewAdapter的格子布局一致，窄屏60dp，否则80dp */
	private int cellWidth() {
		// Example: a screen 480 pixels wide gets 60dp cells and a 720-pixel one gets 80dp; the
		// camera bitmap, thumbnails and grid width all use this value, so they stay the same size.
		if (AQUtility.getScreenWidthPixels(this) < 500) {
			return AQUtility.dip2pixel(this, 60);
		}
		return AQUtility.dip2pixel(this, 80);
	}

	/** 相机格的图片：占位图画成一格大小 */
	private Bitmap cameraBitmap() {
		// Drawn into a square bitmap of cell size so the camera cell matches the square thumbnails
		// made in addImage.
		int size = cellWidth();
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Drawable drawable = getResources().getDrawable(R.drawable.add_photo);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 打开选择图片来源的弹框（ImgsGridviewAdapter的相机格调用） */
	public void popupWindow() {
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The overlay appears together with the popup and is hidden by the dismiss listener set in
		// initView.
		aQuery.id(R.id.fabu_ll).visibility(View.VISIBLE);
	}

	/** 为弹出窗口实现监听类 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissing first also hides the overlay before the camera or album screen opens.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				camera();
				break;
			case R.id.btn_pick_photo:
				album();
				break;
			default:
				break;
			}
		}
	};

	/** 拍照：相机写入临时文件 */
	private void camera() {
		// The timestamp keeps file names apart; with EXTRA_OUTPUT the camera app writes into this
		// file, so onActivityResult reads the picture from cameraFile rather than from the result
		// intent.
		cameraFile = new File(tempDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/** 打开相册：先显示MainActivity的加载框，PhotoAlbumActivity启动后关闭它 */
	private void album() {
		MainActivity.showCustomProgressDialog();
		Intent intent = new Intent(this, PhotoAlbumActivity.class);
		// Passes the album screen the number of pictures already selected in ImageData.
		intent.putExtra("select", ImageData.INSTANCE.getSelected_img_map().size());
		startActivityForResult(intent, CHOOSE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The length check skips a capture that reported success but left the file empty; after
		// addImage the capture itself is deleted, since the compressed copy in tempFiles is what
		// gets uploaded.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			if (cameraFile != null && cameraFile.length() > 0) {
				String path = cameraFile.getAbsolutePath();
				addImage(path, BitmapUtils.getBitmapDegree(path), null);
				cameraFile.delete();
			}
			// Cleared after any camera result, success or cancel.
			cameraFile = null;
		} else if (requestCode == CHOOSE_PICTURE && resultCode == 0) {
			// PhotoAlbumActivity confirms with 0 and backs out with 1. Pictures picked earlier are
			// already in the grid (keyed by path in Bimp.select_map) and are not added twice.
			for (Map.Entry<String, PhotoAibum> entry : ImageData.INSTANCE.getSelected_img_map().entrySet()) {
				String path = entry.getValue().getPath();
				if (path != null && !Bimp.select_map.containsKey(path)) {
					addImage(path, entry.getValue().getRotate(), entry.getKey());
				}
			}
		}
		// Runs for every result, cancels included, so the grid and its width always reflect the
		// lists.
		adapter.notifyDataSetChanged();
		setGridviewWidth();
	}

	/**
	 * Decodes the picture at about 800 pixels, turns it upright, compresses it into a temp file
	 * and puts its thumbnail before the camera cell. Nothing is added past maxSize pictures.
	 */
	private void addImage(String path, int rotate, String albumId) {
		// The cap is checked before any decoding; pictures past maxSize are skipped without a
		// message.
		if (tempFiles.size() >= maxSize) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the size; the loop then doubles the sample while the longest side
		// would stay at 800 or more. Example: 4000x3000 gives 4000/2=2000, 4000/4=1000,
		// 4000/8=500, so sample stops at 4 and the picture decodes at about 1000x750.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 800) {
			sample = sample * 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Null when the file can't be decoded; nothing is added and the three lists stay in step.
		if (bitmap == null) {
			return;
		}
		// rotate comes from BitmapUtils.getBitmapDegree for camera shots and from the album entry
		// for album pictures.
		if (rotate != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		// The current count is added to the timestamp so pictures from one album batch processed
		// in the same millisecond still get distinct files.
		File temp = new File(tempDir(), System.currentTimeMillis() + "_" + tempFiles.size() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(temp);
			// JPEG at quality 80 is the file that submit uploads.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			temp.delete();
			return;
		}
		int size = cellWidth();
		// extractThumbnail scales and center-crops to a square of cell size.
		Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, size, size);
		CheckedImgs img = new CheckedImgs();
		img.setBitmap(thumb);
		// Album pictures are identified by album id, camera pictures by their path.
		img.setId(albumId != null ? albumId : path);
		img.setImgurl(path);
		// Inserted just before the camera cell; tempFiles and albumIds are appended at the same
		// index.
		list.add(list.size() - 1, img);
		tempFiles.add(temp);
		albumIds.add(albumId);
		// Both maps are keyed by path; select_map is what onActivityResult checks to avoid adding
		// an album picture twice.
		Bimp.bmp.put(path, thumb);
		Bimp.select_map.put(path, img.getId());
	}

	/** 临时文件夹 */
	private File tempDir() {
		// Lives under the external storage root; mkdirs runs on every call so the folder exists
		// even if it was removed.
		File dir = new File(Environment.getExternalStorageDirectory(), "intelligentcommunity/temp");
		dir.mkdirs();
		return dir;
	}

	/**
	 * 删除图片的临时文件（ImgsGridviewAdapter删除一张图片后调用）
	 * The adapter has already removed the picture at position from the grid's list; here its temp
	 * file goes, and an album picture is unmarked so the album no longer shows it selected.
	 */
	public void deleteTemp(int position) {
		// Positions at or past tempFiles.size(), such as the camera cell, have no temp file and
		// are ignored.
		if (position < tempFiles.size()) {
			// remove returns the File, which is deleted straight away.
			tempFiles.remove(position).delete();
			String albumId = albumIds.remove(position);
			if (albumId != null) {
				// Removing the album id also lowers the count that album() passes as "select".
				ImageData.INSTANCE.getSelected_img_map().remove(albumId);
			}
		}
	}

	/** 按格数设置GridView宽度，图片一行横向排列 */
	public void setGridviewWidth() {
		// One row: width is cell size times cell count. Example: two pictures plus the camera cell
		// with 80dp cells give 3 columns, 240dp wide.
		int size = cellWidth();
		gridview.setLayoutParams(new LinearLayout.LayoutParams(size * list.size(), LinearLayout.LayoutParams.WRAP_CONTENT));
		gridview.setColumnWidth(size);
		gridview.setStretchMode(GridView.NO_STRETCH);
		gridview.setNumColumns(list.size());
	}

	/**
	 * 提交：params加上每张图片后发往url，成功时提示success，调用submitted()并关闭本页
	 * params (a LinkedHashMap) get one file part per picture, images1, images2 ..., in grid order.
	 */
	protected void submit(String url, Map<String, Object> params, final String success) {
		// The dialog covers the request; the callback dismisses it first on every outcome.
		progressDialog.show();
		for (int i = 0; i < tempFiles.size(); i++) {
			// Parts are numbered from 1 in grid order: tempFiles index 0 becomes images1.
			params.put("images" + (i + 1), tempFiles.get(i));
		}
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				progressDialog.dismiss();
				// HTTP 200 with state "0" is success; another state shows the server's msg; any
				// other HTTP code shows the network hint. A JSONException is only logged.
				if (status.getCode() == 200) {
					try {
						if (object.getString("state").equals("0")) {
							Toast.makeText(PhotoPickActivity.this, success, Toast.LENGTH_SHORT).show();
							// The hook runs before finish, so it runs before onDestroy clears the
							// shared picture state.
							submitted();
							finish();
						} else {
							String msg = object.getString("msg");
							Toast.makeText(PhotoPickActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PhotoPickActivity.this, R.string.checkinternet, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 提交成功后、关闭前调用 */
	protected void submitted() {
	}

	@Override
	protected void onDestroy() {
		// The picked pictures live in statics (Bimp, ImageData): they and the temp files go with
		// this screen, so the next one starts empty.
		for (File file : tempFiles) {
			file.delete();
		}
		if (cameraFile != null) {
			cameraFile.delete();
		}
		// These statics are shared with the album screen and the adapter, so clearing them here
		// keeps one screen's picks from appearing in the next.
		Bimp.bmp.clear();
		Bimp.select_map.clear();
		ImageData.INSTANCE.free();
		super.onDestroy();
	}
}
