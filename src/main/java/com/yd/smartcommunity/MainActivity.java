/*
 * Hosts the app's main screen: it adds HomeFragment, reads the community from the launching
 * intent, builds an action-bar button and custom title chosen by IF_ACTION, and checks the server
 * for a newer release. onCreate stores the progress dialog, AQuery and UserDbService in static
 * fields. The static helpers (isLogin, the config.properties readers, the dialog calls) use those
 * fields, so they work only after onCreate has run. For the update check, getData posts the local
 * version, the callback compares versions and sends a Message to load_handle, and its handler
 * shows the update dialog.
 */
package com.yd.smartcommunity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.neighbors.FabuNeighborsActivity;
import com.yd.common.util.CustomProgressDialog;
import com.yd.common.util.UpdateManager;
import com.yd.fragment.HomeFragment;
import com.yd.service.UserDbService;
import com.yd.splash.BindCommunityActivity;
import com.yd.splash.LoginActivity;
import com.yd.util.TimeJudgmentUtils;
import com.zxing.android.CaptureActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SherlockFragmentActivity {
	/**菜单切换Tag值*/
	private int temp=0-(int)(Math.random()*100000);
	/**菜单按钮*/
	private MenuItem menu_main;
	private TextView select_text_comminty;
	private  ActionBar actionBar;
	/**数据库操作*/
	private static UserDbService userDbService;
	
	/**网络模块*/
	private static AQuery aQuery;
	
	public static CustomProgressDialog progressDialog=null;
	//记录一键返回键退出程序的时间
	private long mExitTime;
	/**
	 * Chooses which action-bar layout and icon onCreateOptionsMenu builds: "0", "1", "2" or "3";
	 * any other value adds no item.
	 */
	public static String IF_ACTION="0";
	
	/**
	 * Set from the intent in onCreate and read through getcommunityId; empty when the activity
	 * started without extras.
	 */
	private static String communityId="";
	private String communityName="";
	
	private static String Tourist="1";
	
	/**
	 * Receives the result of the update check from the getData callback.
	 */
	private Handler load_handle;
	private Runnable run_getdata;
	private String forcedupdate = "";
	private String versionNo="";
	/**
	 * Local versionName, sent to the server and compared against the server's versionno.
	 */
	private String app_version= "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//设置标题栏样式
		actionBar=getSupportActionBar();
    	actionBar.setIcon(R.drawable.logoactionbar);
		actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.BackBar));
		
		//显示左上角应用程序按钮
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// The dialog is static and bound to this activity; showCustomProgressDialog and
		// closeCustomProgressDialog use it.
		progressDialog=CustomProgressDialog.createDialog(this);
		//加载网络模块
		aQuery=new AQuery(this);
		
		// Adds the home screen first; changeFragment adds on top rather than replacing.
		changeFragment(new HomeFragment());
		userDbService=UserDbService.getInstance(this);
		
		// No extras means a launch without a chosen community: tourist flag "1" and an empty id.
		// With extras, both values come from the intent and the flag becomes "2"; getStringExtra
		// gives null for any key that is missing.
		if (getIntent().getExtras()==null) {
			Tourist="1";
			communityId="";
		}else {
			communityId=getIntent().getStringExtra("communityId");
			communityName=getIntent().getStringExtra("communityName");
			Tourist="2";
		}
		
		// The handler must exist before loadData starts the check, because the request callback
		// sends its Message to load_handle.
		setHandler();
		// Must be read before loadData, since getData sends app_version to the server.
		app_version = getVersionName();
		loadData();
		
		
	}
	
	private void loadData() {
		// The new thread only builds the request and hands it to AQuery.
		run_getdata=new getData();
		Thread load_thread=new Thread(run_getdata);
		load_thread.start();
		
		
		
	}
	
	
	/**
	 * Returns the versionName from the package info, or "" if the package lookup fails.
	 */
	private String getVersionName() {
		String versionName = "";
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 服务器版本是否比本地版本新：按点分开的各段数字依次比较，缺少的段算0
	 */
	public static boolean isNewerVersion(String serverVersion, String localVersion) {
		// split takes a regex, hence the escaped dot. Example: "1.2.10" vs "1.2.9" compares 1=1,
		// 2=2, 10>9, so true; "1.2" vs "1.2.0" pads the missing segment with 0, all equal, so
		// false. A segment that is not a plain integer makes parseInt throw NumberFormatException.
		String[] server = serverVersion.split("\\."), local = localVersion.split("\\.");
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? Integer.parseInt(server[i]) : 0;
			int l = i < local.length ? Integer.parseInt(local[i]) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	/**碎片切换*/
	public void changeFragment(Fragment packageFragment) {
		// Uses add, so each call stacks another fragment in homeFrameLayout while earlier ones
		// stay; nothing is added to the back stack.
		getSupportFragmentManager().beginTransaction()
		.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit)
		.add(R.id.homeFrameLayout, packageFragment)
		.commit();
	}

	/**
	 * 判断是否登陆
	 * @return 如果登陆了，返回true，否则返回false
	 */
	public static boolean isLogin(){
		// Any row in the user table counts as logged in; userDbService is set in onCreate, and
		// calling this before then throws NullPointerException.
		if (userDbService.loadAllUser().size()==0) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * 获取小区编号
	 * @return
	 */
	public static String getcommunityId(){
		return communityId;
	}
	
	@SuppressLint("HandlerLeak")
	private void setHandler() {
		// Created on the thread running onCreate, so handleMessage runs on the main thread and can
		// show dialogs.
		load_handle = new Handler() {

			public void handleMessage(Message msg) {
				 
				// A message carrying "no" falls through and does nothing.
				String need_update = msg.getData().getString("need_update");
				
				if(need_update.equals("yes")){
					
					 
					 // These locals shadow the fields of the same name.
					 String forcedupdate = msg.getData().getString("forcedupdate");
					 String versionNo = msg.getData().getString("versionNo");
					 
					 
					// Example: versionNo "2.1" gives the update path from config.properties
					// followed by "2.1.apk".
					final String download_url = MainActivity.getUpdateInterface() + versionNo + ".apk";
				
					Log.v("logvv",""+download_url);
					 
					// "1" gives a non-cancelable dialog with only a confirm button, so it can't be
					// dismissed without starting the update; any other value also offers a cancel
					// button that just closes the dialog.
					if(forcedupdate.equals("1")){
						
						new AlertDialog.Builder(MainActivity.this).setTitle("版本更新").setMessage("更新到最新版本")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
				
				public void onClick(DialogInterface dialog, int which) {            
				
				UpdateManager updateManager = new UpdateManager(MainActivity.this, download_url);
				
				updateManager.checkUpdateInfo();    
				}

				}).setCancelable(false).show();
						
						
		
					}else{
					new AlertDialog.Builder(MainActivity.this).setTitle("版本更新").setMessage("更新到最新版本")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
			
			public void onClick(DialogInterface dialog, int which) {            
			
			UpdateManager updateManager = new UpdateManager(MainActivity.this, download_url);
			
			updateManager.checkUpdateInfo();    
				}
			

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			
			public void onClick(DialogInterface dialog, int which) { 
			
			}

			}).setCancelable(false).show();
					
					}
					
					
				}
			}

		};
	}
	
	/**
	 * 读取配置文件，获得升级的服务器的路径
	 */
	public static String getUpdateInterface() {
		// Reopens config.properties from assets on every call through aQuery's context, so
		// onCreate must have run first. An IOException leaves "", and a missing key gives null
		// from getProperty. try-with-resources closes the stream either way.
		Properties pro = new Properties();
		String path = "";
		try (InputStream is = aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path = pro.getProperty("update");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
	/**
	 * 读取配置文件，获得公共的服务器的路径
	 */
	public static String getCommoninterface() {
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
	 * 读取配置文件，返回服务器地址路径
	 * @return
	 */
	public static String getImg(){
		Properties pro=new Properties();
		String imgPath="";
		try (InputStream inputStream = aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(inputStream);
			imgPath=pro.getProperty("imagePath");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return imgPath;
	}
	
	/**
	 * 获得团购和留言的服务端接口
	 * @return
	 */
	public static String getGroupBuyAndMessageInterface(){
		Properties pro=new Properties();
		String path="";
		try (InputStream inputStream = aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(inputStream);
			path=pro.getProperty("groupbuyandmessageinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return path;
	}
	
	/**
	 * 获得帖子的具体访问地址
	 * @return
	 */
	public static String getdiscussInterface(){
		Properties pro=new Properties();
		String path="";
		try (InputStream inputStream = aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(inputStream);
			path=pro.getProperty("discussinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return path;
	}
	
	
	/**
	 * 获得  用户注册  用户登陆的服务端接口
	 * @return
	 */
	public static String getAppuserinterface(){
		Properties pro=new Properties();
		String path="";
		try (InputStream inputStream = aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(inputStream);
			path=pro.getProperty("appuserinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return path;
	}
	
	/**
	 * 显示进度条对话框
	 */
	public static void showCustomProgressDialog(){
		// Needs the dialog created in onCreate.
		progressDialog.setMessage("载入中...");
		progressDialog.show();
	}
	/**
	 * 取消进度条对话框
	 */
	public static void closeCustomProgressDialog(){
		progressDialog.dismiss();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always shows the toast; a second press
			// within 2000 ms finishes the activity. Returning true consumes the back key in both
			// cases.
			if ((System.currentTimeMillis()-mExitTime)>2000) {
				Toast.makeText(this, "再按一次退出智慧社区", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		// Clearing first keeps exactly one item with id temp each time the menu is rebuilt.
		menu.clear();
		if (IF_ACTION.equals("0")) {
			menu_main=menu.add(0, temp, 0, null);
			menu_main.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu_main.setIcon(R.drawable.saoma);
			
			actionBar.setCustomView(R.layout.select_comminty);
			actionBar.setDisplayShowCustomEnabled(true);
			select_text_comminty=(TextView) actionBar.getCustomView().findViewById(R.id.select_text_comminty);
			
			if (isLogin()) {
				// Takes the name from the user stored under key 1; tapping it opens
				// BindCommunityActivity.
				select_text_comminty.setText(userDbService.loadUser(1L).getCommunityName());
				select_text_comminty.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(MainActivity.this,BindCommunityActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
					}
				});
			}else{
			// When not logged in, shows the name from the launching intent, with no click handler.
			select_text_comminty.setText(communityName);
			}
		}else if (IF_ACTION.equals("2")) {
			menu_main=menu.add(0, temp, 0, null);
			menu_main.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu_main.setIcon(R.drawable.write);
			
			actionBar.setCustomView(R.layout.select_linli);
			actionBar.setDisplayShowCustomEnabled(true);
		}else if (IF_ACTION.equals("3")) {
			menu_main=menu.add(0, temp, 0, null);
			menu_main.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu_main.setIcon(R.drawable.actionull);
			
			actionBar.setCustomView(R.layout.select_mine);
			actionBar.setDisplayShowCustomEnabled(true);
		}else if (IF_ACTION.equals("1")) {
			menu_main=menu.add(0, temp, 0, null);
			menu_main.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu_main.setIcon(R.drawable.actionull);
			
			actionBar.setCustomView(R.layout.select_health);
			actionBar.setDisplayShowCustomEnabled(true);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Only IF_ACTION "0" and "2" act on the press; the "1" and "3" items do nothing.
		if (item.getItemId()==temp) {
			// Presses that TimeJudgmentUtils reports as a fast double click are ignored.
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				
				if (IF_ACTION.equals("0")) {
					Intent shuiIntent=new Intent(MainActivity.this,CaptureActivity.class);
					startActivity(shuiIntent);
					
					overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
				}else if (IF_ACTION.equals("2")) {
					// Posting needs a login; otherwise this opens LoginActivity with type "0" and
					// shows the notLogin text.
					if (MainActivity.isLogin()) {
						Intent neighborsIntent=new Intent(MainActivity.this,FabuNeighborsActivity.class);
						startActivity(neighborsIntent);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
					}else{
						Intent intent=new Intent(MainActivity.this,LoginActivity.class);
						intent.putExtra("type", "0");
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
						Toast.makeText(MainActivity.this,getString(R.string.notLogin),Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
		
		return super.onOptionsItemSelected(item);
	}
	
	class getData implements Runnable {

		@Override
		public void run() {
			// The Message and Bundle are made once and captured by the callback, which sends at
			// most one Message.
			Message message = new Message();
			Bundle bundle = new Bundle();
				String url = MainActivity.getCommoninterface()+"getVersioninfo";
				
			JSONObject jsonObject = new JSONObject();
			try {
				// Request body is type "android" plus the local version; a JSONException here is
				// only logged and the request still goes out.
				jsonObject.put("type", "android");
				jsonObject.put("versionno", app_version);
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
				aQuery.post(url, jsonObject, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							public void callback(String url,JSONObject object, AjaxStatus status) {
								// A status other than 200, or a state other than "0", sends
								// nothing, so no dialog appears.
								if (status.getCode()==200) {
									Log.d("aa", object+"");
									//解析数据
									try {
										if (object.getString("state").equals("0")) {
											JSONObject item = object.getJSONObject("version");
											forcedupdate = item.getString("forcedupdate");
											versionNo = item.getString("versionno");
											
											// Both branches send a Message, but only "yes" leads
											// to a dialog.
											if(isNewerVersion(versionNo, app_version)){
												bundle.putString("need_update", "yes");
												bundle.putString("forcedupdate", forcedupdate);
												bundle.putString("versionNo", versionNo);
												message.setData(bundle);
												load_handle.sendMessage(message);
												
												
											}else{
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
	
}
