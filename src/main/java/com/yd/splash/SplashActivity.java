/*
 * Runs the entry screen, which shows a welcome background and offers three actions. Guest entry
 * posts a request for the default community, clears stored users and opens the main screen with
 * that community's id and name. Register and login each open their own screen. A separate version
 * check runs getData on a worker thread; its response is handed to load_handle, which may show an
 * update dialog. All service URLs come from assets/config.properties through the static aQuery, so
 * onCreate must set aQuery before any of those getters run.
 */
package com.yd.splash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.yd.common.util.UpdateManager;
import com.yd.event.SplashDestroyEvent;
import com.yd.service.ImageDbService;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * Static so the static URL getters can reach a Context through it; it is only valid once
	 * onCreate has assigned it.
	 */
	private static AQuery aQuery;

	private TextView splash_tourist;
	private TextView splash_register;
	private TextView splash_login;
	// 是否强制更新
	private String forcedupdate = "";
	// 服务端版本号
	private String versionNo = "";
	// 本地版本号
	private String app_version = "";
	/**
	 * Receives getData's result Bundle; setHandler must assign it before getData posts a message
	 * to it.
	 */
	private Handler load_handle;
	private Runnable run_getdata;
	private ImageDbService imageDbService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		// Assigned before initView, because setBackground reaches getImagePathInterface, which
		// reads config through aQuery.
		aQuery = new AQuery(this);
		imageDbService = ImageDbService.getInstance(this);
		// Paired with the unregister in onDestroy; onEventMainThread below is the subscriber
		// method this registration finds.
		EventBus.getDefault().register(this);
		initView();
	}

	private void initView() {
		splash_tourist = (TextView) findViewById(R.id.splash_tourist);
		splash_register = (TextView) findViewById(R.id.splash_register);
		splash_login = (TextView) findViewById(R.id.splash_login);

		splash_tourist.setOnClickListener(this);
		splash_register.setOnClickListener(this);
		splash_login.setOnClickListener(this);
		setBackground();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.splash_tourist:
			// Each branch is guarded, so a quick second tap does not send a second request or open
			// a screen twice.
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				// A network type of 0 is treated as offline: only a toast is shown and no request
				// is sent.
				if (AQUtility.getNetWorkType(SplashActivity.this) == 0) {
					Toast.makeText(SplashActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
				} else {
					data();
				}
			}
			break;
		case R.id.splash_register:
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				Intent intent_register = new Intent(SplashActivity.this, RegisterActivity.class);
				startActivity(intent_register);
				overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
			break;
		case R.id.splash_login:
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				Intent intent_login = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent_login);
				overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置背景图片
	 */
	private void setBackground() {
		// 数据库查询是否存在启动页的图片，存在且已缓存时设置为启动页背景
		int imageList_size = imageDbService.loadAllImageList().size();

		// Only one or two stored image records are handled; any other count, including zero, uses
		// the bundled splashbg. Records are fetched by id from 1 up to the count.
		if (imageList_size == 2) {
			for (int i = 1; i <= imageList_size; i++) {
				if (imageDbService.loadImageList(i).getModuleType().equals("WELCOME")) {
					// The full URL is the config imagePath prefix plus the record's relative
					// imgPath; it is also the key for the AQuery cache lookup.
					String image_url = getImagePathInterface() + imageDbService.loadImageList(i).getImgPath();
					// Only an image already in AQuery's file cache is used; no download starts
					// here, so an uncached welcome image falls back to splashbg.
					if (aQuery.getCachedFile(image_url) == null) {
						aQuery.id(R.id.splash_bg).background(R.drawable.splashbg);
					} else {
						String imagePath = aQuery.getCachedFile(image_url).getPath();
						Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
						aQuery.id(R.id.splash_bg).image(bitmap);
					}
				} else {
					aQuery.id(R.id.splash_bg).background(R.drawable.splashbg);
				}
			}

		} else if (imageList_size == 1) {
			if (imageDbService.loadImageList(1L).getModuleType().equals("WELCOME")) {
				String image_url = getImagePathInterface() + imageDbService.loadImageList(1L).getImgPath();
				if (aQuery.getCachedFile(image_url) == null) {
					aQuery.id(R.id.splash_bg).background(R.drawable.splashbg);
				} else {
					String imagePath = aQuery.getCachedFile(image_url).getPath();
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					aQuery.id(R.id.splash_bg).image(bitmap);
				}
			} else {
				aQuery.id(R.id.splash_bg).background(R.drawable.splashbg);
			}
		} else {
			aQuery.id(R.id.splash_bg).background(R.drawable.splashbg);
		}
	}

	public void data() {
		// The request body is an empty JSON object; the endpoint name is appended to the
		// commoninterface prefix.
		String url = getCommoninterface() + "getDefaultCommuinty";
		JSONObject jsonObject = new JSONObject();
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// A non-200 status shows the check-internet toast; a 200 with a state other than
				// "0" shows the server's msg instead.
				if (status.getCode() == 200) {
					try {
						if (object.getString("state").equals("0")) {
							JSONObject item = object.getJSONObject("community");
							// 校验字段存在，缺失时抛出 JSONException
							item.getString("cityId");
							String communityId = item.getString("communityId");
							String communityName = item.getString("communityName");
							item.getString("isDefault");
							// Stored users are deleted before guest entry, so the main screen
							// opens with no saved user.
							UserDbService.getInstance(SplashActivity.this).deleteAllUser();
							Intent intent = new Intent(SplashActivity.this, MainActivity.class);
							intent.putExtra("communityId", communityId);
							intent.putExtra("communityName", communityName);
							startActivity(intent);
							overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
							// finish removes the splash screen from the back stack, so Back from
							// the main screen does not return here.
							finish();
						} else {
							String msg = object.getString("msg");
							Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed or incomplete response is only logged; the user sees no
						// message and stays on this screen.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(SplashActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 开启线程
	 */
	private void loadData() {
		run_getdata = new getData();
		// The thread only builds the request and hands it to aQuery.post; the reply arrives in the
		// callback inside getData.
		Thread load_thread = new Thread(run_getdata);
		load_thread.start();
	}

	// 获取应用版本号
	private String getVersionName() {
		String version = "";
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名，0表示不附加额外标志
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns an empty string if the package lookup fails.
		return version;
	}

	@SuppressLint("HandlerLeak")
	private void setHandler() {
		// The no-argument Handler binds to the calling thread's Looper, so setHandler must run on
		// the main thread for the dialogs to show.
		load_handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final Bundle b = msg.getData();
				// Only "yes" leads to a dialog; a "no" message is received and ignored.
				if (b.getString("need_update").equals("yes")) {
					String forcedupdate = b.getString("forcedupdate");
					String versionNo = b.getString("versionNo");
					// The APK URL is the update prefix, then versionNo, then ".apk": prefix P with
					// versionNo "2.1" gives "P2.1.apk".
					final String download_url = getUpdateInterface() + versionNo + ".apk";
					Log.v("logvv", "" + download_url);
					// With forcedupdate "1" the dialog has only a confirm button and cannot be
					// cancelled. Any other value adds a cancel button whose handler is empty, so
					// cancelling just closes the dialog.
					if (forcedupdate.equals("1")) {
						new AlertDialog.Builder(SplashActivity.this).setTitle("版本更新").setMessage("更新到最新版本")
								.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										UpdateManager updateManager = new UpdateManager(SplashActivity.this,
												download_url);
										updateManager.checkUpdateInfo();
									}
								}).setCancelable(false).show();
					} else {
						new AlertDialog.Builder(SplashActivity.this).setTitle("版本更新").setMessage("更新到最新版本")
								.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										UpdateManager updateManager = new UpdateManager(SplashActivity.this,
												download_url);
										updateManager.checkUpdateInfo();
									}
								}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).setCancelable(false).show();
					}
				}
			}
		};
	}

	/*
	 * 检查版本接口
	 */
	public static String getUpdateInterface() {
		Properties pro = new Properties();
		String path = "";
		// Each getter reopens and parses config.properties on every call. An IO error yields "",
		// and a missing key yields null from getProperty.
		try (InputStream is = aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path = pro.getProperty("update");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/*
	 * 默认图路径接口
	 */
	public static String getImagePathInterface() {
		Properties pro = new Properties();
		String path = "";
		try (InputStream is = aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path = pro.getProperty("imagePath");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 公共接口
	 * 
	 */
	public String getCommoninterface() {
		Properties pro = new Properties();
		String path = "";
		try (InputStream is = aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path = pro.getProperty("commoninterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 开启线程子类
	 * 
	 */
	class getData implements Runnable {
		@Override
		public void run() {
			// Declared final so the anonymous callback can fill and send them after run has
			// returned.
			final Message message = new Message();
			final Bundle bundle = new Bundle();
			String url = getCommoninterface() + "getVersioninfo";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("type", "android");
				// Sends whatever app_version holds at the time run executes.
				jsonObject.put("versionno", app_version);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					// A non-200 status or a state other than "0" sends no message, so no dialog
					// appears.
					if (status.getCode() == 200) {
						Log.d("aa", "" + object);
						try {
							if (object.getString("state").equals("0")) {
								JSONObject item = object.getJSONObject("version");
								// The server values are written to the fields and also copied into
								// the bundle for handleMessage.
								forcedupdate = item.getString("forcedupdate");
								versionNo = item.getString("versionno");
								// Versions are compared part by part as numbers (see
								// MainActivity.isNewerVersion), so "1.10" is newer than "1.9".
								if (MainActivity.isNewerVersion(versionNo, app_version)) {
									bundle.putString("need_update", "yes");
									bundle.putString("forcedupdate", forcedupdate);
									bundle.putString("versionNo", versionNo);
									message.setData(bundle);
									load_handle.sendMessage(message);
								} else {// 不需更新
									bundle.putString("need_update", "no");
									bundle.putString("forcedupdate", forcedupdate);
									bundle.putString("versionNo", versionNo);
									message.setData(bundle);
									load_handle.sendMessage(message);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Empty, but greenrobot EventBus 2 rejects register on a class with no onEvent method, so this
	 * method lets the register call in onCreate succeed.
	 */
	public void onEventMainThread(SplashDestroyEvent event) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the register in onCreate, so the bus holds
		// no reference to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
