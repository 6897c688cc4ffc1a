/*
 * Shows the locally stored profile of user record 1 in editable fields, lets the user replace the
 * avatar with a camera shot or a gallery pick, and sends the edits to the server. The avatar flow
 * shares one fixed temp file: tapping the avatar points imageUri and temp_file at it, the camera,
 * crop or picker writes there, and onActivityResult previews the result. Saving, from the save
 * button or after confirming the back dialog, validates the fields and calls changeimge when the
 * temp file has content, otherwise changeWithoutHeadImge. On success both requests copy the
 * returned user fields into the local record through updateUser, post refresh events and leave the
 * screen, and onDestroy deletes the temp file.
 */
package com.yd.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.common.util.CustomProgressDialog;
import com.yd.dao.User;
import com.yd.event.PersonNoticeEvent;
import com.yd.event.ShopEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.StringUtil;
import com.yd.util.TimeJudgmentUtils;
import com.yd.view.SelectPicPopupWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑信息
 * 
 */
public class ModifyinfoAcitivy extends BaseActivity implements View.OnClickListener{

	private TextView perfect_button;
	private AQuery aQuery;
	private String title = "编辑信息";
	private UserDbService userDbService;
	/**
	 * Set to the fixed temp location when the avatar is tapped; camera, crop and picker all write
	 * to it, and it stays null until that first tap.
	 */
	private android.net.Uri imageUri;
	private static final int CROP_BIG_PICTURE = 3;// 不返回数据的情况，需要从文件中读取
	private static final int TAKE_BIG_PICTURE = 1;// 拍照的请求标志
	private static final int CHOOSE_BIG_PICTURE = 5;// 选择图片标志
	/**
	 * File view of imageUri; being non-null with a length above zero is what makes a save upload
	 * an image. Deleted after a successful image upload and in onDestroy.
	 */
	private File temp_file;
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/intelligentcommunity_temp.jpg";// temp file
	/**
	 * Shown when a request starts and dismissed at the end of its callback.
	 */
	public CustomProgressDialog progressDialog = null;// 加载页面
	/**
	 * Opened from the avatar tap; its item clicks go to itemsOnClick.
	 */
	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类

	/**
	 * Order matters: aQuery, userDbService and progressDialog must exist before initview, which
	 * reads the local user and binds views through them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_layout);
		setTitle(title);
		aQuery = new AQuery(this);
		userDbService = UserDbService.getInstance(this);
		progressDialog = CustomProgressDialog.createDialog(this).setMessage("载入中...");
		initview();
	}

	/** 初始化控件 */
	public void initview() {
		// Routes to this activity's onClick, which validates and saves.
		perfect_button = (TextView) findViewById(R.id.perfect_button);  //保存
		perfect_button.setOnClickListener(this);
		// 加载数据
		aQuery.id(R.id.myinfo_edit_phone).text(userDbService.loadUser(1L).getPhone());
		aQuery.id(R.id.myinfo_edit_nickname).text(userDbService.loadUser(1L).getNickName());
		aQuery.id(R.id.myinfo_edit_realname).text(userDbService.loadUser(1L).getRealname());
		aQuery.id(R.id.myinfo_edit__address).text(userDbService.loadUser(1L).getAddress());
		// The avatar URL is getImg() joined with the stored path; AQuery skips the memory cache,
		// uses the file cache and shows R.drawable.image if loading fails.
		aQuery.id(R.id.myinfo_edit_headimg).image(getImg() + userDbService.loadUser(1L).getHeadImagePath(),false, true, 0, R.drawable.image).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Every tap resets the target to the same path, so a new photo overwrites
						// any earlier one.
						imageUri = android.net.Uri.parse(IMAGE_FILE_LOCATION); // temp 的路径
						try {
							// Converting through java.net.URI yields a File for the file: URI; on
							// a syntax error temp_file keeps its previous value.
							temp_file = new File(new URI(imageUri.toString()));  //temp
							
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
						// menuWindow is assigned at the end of initview, after this listener is
						// registered; it is non-null here because taps only arrive after onCreate
						// has finished.
						menuWindow.showAtLocation(findViewById(R.id.myinfo_edit_headimg), android.view.Gravity.BOTTOM| android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
						aQuery.id(R.id.fabu_ll).visibility(View.VISIBLE);
						// Hides the keyboard so it doesn't cover the bottom popup.
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if(imm.isActive()){
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
					}
				});
		// 图片弹框
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
	}
	
	/** 修改无头像信息的信息 */
	public void changeWithoutHeadImge(){
		// Sends the text fields as a JSON body to updateAppUserNoHeadImg, with no image.
		progressDialog.show();
		String url = getAppuserinterface()+"updateAppUserNoHeadImg"; // 修改用户信息接口
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			Log.v("ssdd", "2323----"+userDbService.loadUser(1L).getUserId());
			// An empty nickname after trim is left out of the body; realName and address are
			// always sent, since the callers have already rejected them when empty.
			if(!aQuery.id(R.id.myinfo_edit_nickname).getText().toString().trim().equals("")){
				jsonObject.put("nickName", aQuery.id(R.id.myinfo_edit_nickname).getText().toString().trim());
			}
			jsonObject.put("realName", aQuery.id(R.id.myinfo_edit_realname).getText().toString().trim());
			jsonObject.put("address", aQuery.id(R.id.myinfo_edit__address).getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,AjaxStatus status) {
						
						// Only HTTP 200 is parsed; any other status code shows the check-internet
						// message.
						if(status.getCode()==200){
							try {
								// State "0" means success; any other state shows the server's msg
								// text and keeps the user on the editor.
								if(object.getString("state").equals("0")){
									Toast.makeText(ModifyinfoAcitivy.this, "个人信息修改成功", Toast.LENGTH_SHORT).show();
									// The response's user object supplies all four fields, headImg
									// included, and updateUser writes them over the local record.
									JSONObject useri = object.getJSONObject("user");
									User user_new = new User();
									user_new.setRealname(useri.getString("realName"));
									Log.v("ssdd", "---------"+useri.getString("realName"));
									user_new.setHeadImagePath(useri.getString("headImg"));
									user_new.setNickName(useri.getString("nickName"));
									user_new.setAddress(useri.getString("address"));
									Log.v("ssdd", "-++++++++-"+useri.getString("address"));
									updateUser(user_new);	
									EventBus.getDefault().post(new PersonNoticeEvent());// 个人主界面界面状态重新加载
									EventBus.getDefault().post(new ShopEvent());
									// Leaves the editor only after the local save and the event
									// posts.
									onBackPressed();
								}else{
									String str = object.getString("msg");
									Toast.makeText(ModifyinfoAcitivy.this,str, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(ModifyinfoAcitivy.this,R.string.checkinternet, Toast.LENGTH_SHORT).show();
						}
						progressDialog.dismiss();
					}
				});
	}
	
	/** 修改有头像信息的信息 */
	public void changeimge(){
		// Like the text-only update, but sends form parameters to updateAppUser with the temp
		// image under images.
		progressDialog.show();
		String url = getAppuserinterface()+"updateAppUser"; // 修改用户信息接口
		// IdentityHashMap compares keys by reference; each key here is a distinct literal put
		// once, so the map holds one entry per name.
		Map<String,Object> params = new IdentityHashMap<String,Object>();
		params.put("userId", userDbService.loadUser(1L).getUserId());
		// Unlike the JSON path, realName and address are also omitted when empty, though the
		// callers' checks keep them non-empty.
		if(!aQuery.id(R.id.myinfo_edit_nickname).getText().toString().trim().equals("")){
			params.put("nickName", aQuery.id(R.id.myinfo_edit_nickname).getText().toString().trim());
		}
		if(!aQuery.id(R.id.myinfo_edit_realname).getText().toString().trim().equals("")){
			params.put("realName", aQuery.id(R.id.myinfo_edit_realname).getText().toString().trim());
		}
		if(!aQuery.id(R.id.myinfo_edit__address).getText().toString().trim().equals("")){
			params.put("address", aQuery.id(R.id.myinfo_edit__address).getText().toString().trim());
		}
		// Holds the cropped or picked JPEG; the callers only get here when its length is above
		// zero.
		params.put("images", temp_file);
		aQuery.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,AjaxStatus status) {
						
						if(status.getCode()==200){
							try {
								if(object.getString("state").equals("0")){
									Toast.makeText(ModifyinfoAcitivy.this, "个人信息修改成功", Toast.LENGTH_SHORT).show();
									JSONObject useri = object.getJSONObject("user");
									User user_new = new User();
									user_new.setRealname(useri.getString("realName"));
									user_new.setHeadImagePath(useri.getString("headImg"));
									user_new.setNickName(useri.getString("nickName"));
									user_new.setAddress(useri.getString("address"));
									updateUser(user_new);	
									EventBus.getDefault().post(new PersonNoticeEvent());// 个人主界面界面状态重新加载
									EventBus.getDefault().post(new ShopEvent());
									// Deleted only after a successful update; on failure the file
									// stays, so a retry uploads it again.
									temp_file.delete();  //删除掉temp，不需要存储
									onBackPressed();
								}else{
									String str = object.getString("msg");
									Toast.makeText(ModifyinfoAcitivy.this,str, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(ModifyinfoAcitivy.this,R.string.checkinternet, Toast.LENGTH_SHORT).show();
						}
						progressDialog.dismiss();
					}
				});

	}
	/**修改本地数据库*/
	public void updateUser(User user){
		// Loads the stored record and copies over only four fields, so fields such as phone and
		// userId keep their stored values instead of the blanks in the fresh User.
		User modifilyUser = UserDbService.getInstance(this).loadUser(1L);
		modifilyUser.setRealname(user.getRealname());
		modifilyUser.setHeadImagePath(user.getHeadImagePath());
		modifilyUser.setAddress(user.getAddress());
		modifilyUser.setNickName(user.getNickName());
		// Saved before the callers post their events.
		userDbService.saveUser(modifilyUser);
		Log.d("nimei", "imagepath:"+userDbService.loadUser(1L).getHeadImagePath());
	}
	
	
	/*************************** 拍照设置(开始) *********************/
	
	/**
	 * 拍照的方法
	 */
	
	public void camera() {
		// The camera writes the full-size photo to imageUri instead of returning it in the result;
		// that file then goes to cropping.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_BIG_PICTURE);
	}

	// 打开相册
	
	 private void album() {
         // Asks a content picker for an image, with crop extras and EXTRA_OUTPUT pointing at the
         // temp file. Pickers that honour these write the cropped image there; others return a
         // content URI that onActivityResult handles.
         Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
         intent.setType("image/*");
         intent.putExtra("crop", "true");
         //X方向上的比例
         intent.putExtra("aspectX", 10);
         //Y方向上 的比例
         intent.putExtra("aspectY", 10);
         intent.putExtra("outputX",720);
         intent.putExtra("outputY",600);
         intent.putExtra("scale", true);
         // With return-data false the image is not carried in the result intent; it is read back
         // from imageUri.
         intent.putExtra("return-data", false);
         intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
         intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
         intent.putExtra("noFaceDetection", false);
         startActivityForResult(intent, CHOOSE_BIG_PICTURE);
 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed activities are ignored, leaving temp_file and the avatar as they
		// were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照成功后进行裁剪
			case TAKE_BIG_PICTURE:
				// Photo flow: crops the captured file in place at 720 by 600, and the crop result
				// returns as CROP_BIG_PICTURE.
				cropImageUri(imageUri, 720, 600, CROP_BIG_PICTURE);
				break;
			case CHOOSE_BIG_PICTURE:
				if (imageUri != null) {
					// A picker that ignores EXTRA_OUTPUT returns the picked image in data instead:
					// it is written to the temp file, which the save path uploads.
					if (data != null && data.getData() != null && !imageUri.equals(data.getData())) {
						// Re-encodes the picked image as JPEG at quality 100 into temp_file, so
						// the save path then finds a non-empty file.
						try (FileOutputStream out = new FileOutputStream(temp_file)) {
							decodeUriAsBitmap(data.getData()).compress(Bitmap.CompressFormat.JPEG, 100, out);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Decodes from imageUri, the temp file, so the preview shows what will be
					// uploaded.
					Bitmap bitmap = decodeUriAsBitmap(imageUri); // decode bitmap
					aQuery.id(R.id.myinfo_edit_headimg).image(bitmap).visibility(View.VISIBLE);
				}
				break;
			case CROP_BIG_PICTURE:
				if (imageUri != null) {
					try {
						// Rebuilds temp_file from imageUri so it points at the cropped output.
						temp_file = new File(new URI(imageUri.toString()));
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					Bitmap bitmap = decodeUriAsBitmap(imageUri); // decode bitmap
					aQuery.id(R.id.myinfo_edit_headimg).image(bitmap).visibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/***
	 * 
	 * 将Uri指向的图片解码为Bitmap
	 * 
	 * @param uri
	 * 
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {

		Bitmap bitmap = null;
		// Opening through the content resolver accepts both file: and content: URIs;
		// try-with-resources closes the stream.
		try (InputStream is = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null on an I/O failure; decodeStream also returns null for data it can't
			// decode, so callers can receive null.
			return null;
		}
		return bitmap;
	}
	
	private void cropImageUri(android.net.Uri uri, int outputX, int outputY, int requestCode) {
		// Starts the crop action reading and writing the same uri, so the crop replaces the
		// original photo in the temp file; requestCode selects the onActivityResult branch.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 10);
		intent.putExtra("aspectY", 10);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}
	
	/** 为弹出窗口实现监听类 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the popup first so it doesn't stay over the camera or picker.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				camera();
				// Hides fabu_ll, which the avatar tap showed, once a source is chosen.
				aQuery.id(R.id.fabu_ll).visibility(View.INVISIBLE);
				break;
			case R.id.btn_pick_photo:
				album();
				aQuery.id(R.id.fabu_ll).visibility(View.INVISIBLE);
				break;
			default:
				break;
			}

		}

	};

	/*************************** 选择图片设置(结束) *********************/
	
	public void fanhui(){
		// Asks whether to save before leaving. Confirm runs the same checks and save choice as
		// onClick; cancel discards the edits and leaves.
		final Dialog dialog_huancun = new Dialog(ModifyinfoAcitivy.this,R.style.add_dialog);
		dialog_huancun.setContentView(R.layout.my_tishi_dialog);
		TextView mydialog_queding_qianming = (TextView) dialog_huancun.findViewById(R.id.my_tishi_dialog_queding);
		mydialog_queding_qianming.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nickname = aQuery.id(R.id.myinfo_edit_nickname).getText().toString().trim();
				String realname = aQuery.id(R.id.myinfo_edit_realname).getText().toString().trim();
				String address = aQuery.id(R.id.myinfo_edit__address).getText().toString().trim();
				// A failed check shows its message and closes only the dialog, keeping the user on
				// the editor to fix the field.
				if (StringUtil.getStringLengthIncludeChinese(nickname) > 20) {
					Toast.makeText(ModifyinfoAcitivy.this, "昵称不能超过20个字符", Toast.LENGTH_SHORT).show();
					dialog_huancun.dismiss();
				}else if (realname.equals("")) {
					Toast.makeText(ModifyinfoAcitivy.this, "真实姓名不能为空",Toast.LENGTH_SHORT).show();
					dialog_huancun.dismiss();
				}else if (StringUtil.getStringLengthIncludeChinese(realname) > 20) {
					Toast.makeText(ModifyinfoAcitivy.this, "真实姓名不能超过20个字符",Toast.LENGTH_SHORT).show();
					dialog_huancun.dismiss();
				}else if (address.equals("")) {
					Toast.makeText(ModifyinfoAcitivy.this, "常住地址不能为空",Toast.LENGTH_SHORT).show();
					dialog_huancun.dismiss();
				}else if (StringUtil.getStringLengthIncludeChinese(address) > 100) {
					Toast.makeText(ModifyinfoAcitivy.this, "常住地址不能超过100个字符",Toast.LENGTH_SHORT).show();
					dialog_huancun.dismiss();
				}else{
					// Example: the avatar is tapped but the popup is dismissed. temp_file then
					// names a file that doesn't exist, length() returns 0, and only the text is
					// updated.
					if(temp_file!=null){  // 判断是否有新的图片，有就上传：没有就更新无图片信息
						if(temp_file.length()>0){
							changeimge();
						}else{
							changeWithoutHeadImge();
						}
					}else{
						changeWithoutHeadImge();
					}
					// The activity closes later, from the request callback on success.
					dialog_huancun.dismiss();
				}
			}
		});
		TextView mydialog_quxiao_qianming = (TextView) dialog_huancun.findViewById(R.id.my_tishi_dialog_quxiao);
		mydialog_quxiao_qianming.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves without saving.
				dialog_huancun.dismiss();
				onBackPressed();
			}
		});
		dialog_huancun.show();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home/up item is handled here.
		switch (item.getItemId()) {
		case android.R.id.home:
			// A normal tap opens the save dialog and reaches return false through the break; a
			// fast second tap goes to the superclass instead of opening another dialog.
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				fanhui();
				break;
			}
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
		return false;
	}
	@Override
	public void onDestroy(){
		// Removes the temp image whether or not it was uploaded.
		if(temp_file!=null){
			temp_file.delete();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		// The checks run in order and stop at the first failure, so one message is shown at a
		// time.
		switch (v.getId()) {
		case R.id.perfect_button:// 保存
			String nickname = aQuery.id(R.id.myinfo_edit_nickname).getText().toString().trim();
			String realname = aQuery.id(R.id.myinfo_edit_realname).getText().toString().trim();
			String address = aQuery.id(R.id.myinfo_edit__address).getText().toString().trim();
			// By StringUtil's count the nickname may be empty but not over 20, the real name must
			// be non-empty and at most 20, and the address non-empty and at most 100.
			if (StringUtil.getStringLengthIncludeChinese(nickname) > 20) {
				Toast.makeText(this, "昵称不能超过20个字符", Toast.LENGTH_SHORT).show();
			}else if (realname.equals("")) {
				Toast.makeText(this, "真实姓名不能为空",Toast.LENGTH_SHORT).show();
			}else if (StringUtil.getStringLengthIncludeChinese(realname) > 20) {
				Toast.makeText(this, "真实姓名不能超过20个字符",Toast.LENGTH_SHORT).show();
			}else if (address.equals("")) {
				Toast.makeText(this, "常住地址不能为空",Toast.LENGTH_SHORT).show();
			}else if (StringUtil.getStringLengthIncludeChinese(address) > 100) {
				Toast.makeText(this, "常住地址不能超过100个字符",Toast.LENGTH_SHORT).show();
			}else{
				if(temp_file!=null){  // 判断是否有新的图片，有就上传：没有就更新无图片信息
					if(temp_file.length()>0){
						changeimge();
					}else{
						changeWithoutHeadImge();
					}
				}else{
					changeWithoutHeadImge();
				}
			}
			break;

		default:
			break;
		}
		
	}
}
