/*
 * Settings screen. onClick routes each row by view id either to a password, feedback, about or
 * agreement screen, to a confirmation dialog for logout or cache clearing, or to a version check.
 * The check starts loadData, whose thread only queues an AQuery POST to getVersioninfo. The
 * callback compares the server's versionno with the installed versionName through
 * MainActivity.isNewerVersion and passes the verdict to load_handle in a Bundle. The handler then
 * shows an update dialog whose buttons depend on forcedupdate, or an already-up-to-date toast.
 */
package com.yd.activity.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.common.util.UpdateManager;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.splash.SplashActivity;
import com.yd.util.TimeJudgmentUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	private String title = "设置中心";
	private LinearLayout setting_feedback,setting_aboutus,setting_update,setting_clear
							,setting_back,setting_statement,setting_updatepassword;
	private TextView versionNoText;
	private AQuery aQuery;
	private Handler load_handle;
	private Runnable run_getdata;
	/**
	 * The callback overwrites this and versionNo and copies both into the message Bundle; the
	 * handler reads only the Bundle.
	 */
	private String forcedupdate ="";//是否强制更新
	private String versionNo = "";//当前最新版本
	private UserDbService userDbService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		setTitle(title);
		aQuery = new AQuery(this);
		userDbService = UserDbService.getInstance(this);
		// Must run before initView so load_handle exists before any click can start a version
		// check that sends to it.
		setHandler();
		initView();
	}
	
	private void initView(){
		setting_feedback = (LinearLayout)findViewById(R.id.setting_feedback);
		setting_aboutus = (LinearLayout)findViewById(R.id.setting_aboutus);
		setting_update = (LinearLayout)findViewById(R.id.setting_update);
		setting_clear = (LinearLayout)findViewById(R.id.setting_clear);
		setting_back = (LinearLayout)findViewById(R.id.setting_back);
		setting_statement = (LinearLayout)findViewById(R.id.setting_statement);
		setting_updatepassword = (LinearLayout)findViewById(R.id.setting_updatepassword);
		versionNoText = (TextView)findViewById(R.id.versionNo);
		// Shows the installed versionName with a "V" prefix, e.g. "1.2" becomes "V1.2".
		versionNoText.setText("V" + getVersionName());
		setting_feedback.setOnClickListener(this);
		setting_aboutus.setOnClickListener(this);
		setting_update.setOnClickListener(this);
		setting_clear.setOnClickListener(this);
		setting_back.setOnClickListener(this);
		setting_statement.setOnClickListener(this);
		setting_updatepassword.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_updatepassword://修改密码
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				Intent intent = new Intent(SettingActivity.this, ChangePwdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in,R.anim.translate_out);
			}
			break;
		case R.id.setting_back://注销
			final Dialog dialog_zhuxiao = new Dialog(SettingActivity.this, R.style.add_dialog);
			dialog_zhuxiao.setContentView(R.layout.my_tishi_dialog);
			TextView mydialog_zhuxiao_title = (TextView)dialog_zhuxiao.findViewById(R.id.my_tishi_dialog_title);
			mydialog_zhuxiao_title.setText("确定注销当前用户");
			TextView mydialog_zhuxiao_qianming = (TextView)dialog_zhuxiao.findViewById(R.id.my_tishi_dialog_queding); 
			mydialog_zhuxiao_qianming.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					dialog_zhuxiao.dismiss();
					
					// Logout deletes every locally stored user, then starts SplashActivity with
					// NEW_TASK and CLEAR_TASK, so the whole back stack is dropped and Back cannot
					// return to a signed-in screen.
					userDbService.deleteAllUser();
					
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this, SplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					SettingActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.translate_in,R.anim.translate_out);
					SettingActivity.this.finish();
				}
			});
			
			TextView mydialog_zhuxiao_quxiao = (TextView)dialog_zhuxiao.findViewById(R.id.my_tishi_dialog_quxiao); 
			mydialog_zhuxiao_quxiao.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					dialog_zhuxiao.dismiss();
				}
			});
			dialog_zhuxiao.show();
			break;
		case R.id.setting_clear://清除缓存
			final Dialog dialog_huancun = new Dialog(SettingActivity.this, R.style.add_dialog);
			dialog_huancun.setContentView(R.layout.my_tishi_dialog);
			TextView mydialog_huancun_title = (TextView)dialog_huancun.findViewById(R.id.my_tishi_dialog_title);
			mydialog_huancun_title.setText("确定是否清除缓存");
			TextView mydialog_queding_qianming = (TextView)dialog_huancun.findViewById(R.id.my_tishi_dialog_queding); 
			mydialog_queding_qianming.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Clears the cache first and dismisses afterwards, so the dialog stays open
					// while clearCache runs.
					BaseActivity.clearCache();
					dialog_huancun.dismiss();
				}
			});
			
			TextView mydialog_quxiao_qianming = (TextView)dialog_huancun.findViewById(R.id.my_tishi_dialog_quxiao); 
			mydialog_quxiao_qianming.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					dialog_huancun.dismiss();
				}
			});
			dialog_huancun.show();
			break;
		
		case R.id.setting_update://版本更新
			// Unlike the navigation rows this has no double-click guard, so each tap sends its own
			// version request.
			loadData();
			break;
		case R.id.setting_feedback://问题反馈
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in,R.anim.translate_out);
			}
			break;
		case R.id.setting_aboutus://关于我们
			if(!TimeJudgmentUtils.isFastDoubleClick()){
			Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_in,R.anim.translate_out);
			}
			break;
		case R.id.setting_statement://用户协议
			if(!TimeJudgmentUtils.isFastDoubleClick()){
			Intent intent1 = new Intent(SettingActivity.this, StatementAcitivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.translate_in,R.anim.translate_out);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 比较本地版本和最新版本
	 */
	private void loadData(){
		// Each call creates a new Runnable and thread; the thread ends once the request is queued.
		run_getdata = new getData();
		Thread load_thread = new Thread(run_getdata);
		load_thread.start();
	}
	class getData implements Runnable{
		
		@Override
		public void run() {
			// A fresh Message and Bundle per run, captured by this request's callback, so each
			// check sends its own Message.
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Read before the request so the callback can compare the server version with the
			// installed one.
			String app_version = SettingActivity.this.getVersionName();
			String url = BaseActivity.getCommoninterface() + "getVersioninfo";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("type", "android");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			  AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>(){
				
				@Override
				public void callback(String url,JSONObject object,AjaxStatus status){
					
					if (status.getCode() == 200) {
						Log.d("aa", ""+object);
						if(object != null){
							try {
								String state = object.getString("state");
								// When state is not "0", nothing is sent to the handler and no
								// toast appears.
								if(state.equals("0")){
									JSONObject item = object.getJSONObject("version");
									forcedupdate = item.getString("forcedupdate");
									versionNo = item.getString("versionno");
									// Server version goes first, installed version second. Both
									// branches store the same forcedupdate and versionNo; only
									// need_update ("yes" or "no") differs, and the handler checks
									// that value.
									if(MainActivity.isNewerVersion(versionNo, app_version)){//需要更新
										bundle.putString("need_update", "yes");
										bundle.putString("forcedupdate",forcedupdate);
										bundle.putString("versionNo", versionNo);
										message.setData(bundle);
										load_handle.sendMessage(message);
									}else{
										bundle.putString("need_update", "no");
										bundle.putString("forcedupdate",forcedupdate);
										bundle.putString("versionNo", versionNo);
										message.setData(bundle);
										load_handle.sendMessage(message);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(SettingActivity.this,R.string.data_exception,Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(SettingActivity.this,R.string.checkinternet,Toast.LENGTH_SHORT).show();
					}
				}
			};
			// The post is asynchronous, so run returns at once and the result arrives later
			// through cb.
			aQuery.post(url, jsonObject, JSONObject.class,cb);
		}

	}

	
	/**
	 * 获取软件版本信息
	 * @return
	 */
	private String getVersionName(){
		// Stays empty if the package lookup fails, in which case the label shows only "V".
		String version = "";
		  //获取packagemanager的实例
		  PackageManager packageManager = getPackageManager();
		  //getPackageName()是你当前类的包名
		  
		  try {
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		  
		return version;
	}
	
	@SuppressLint("HandlerLeak")
	private void setHandler(){
		load_handle = new Handler() { 
		 	@Override
		 	public void handleMessage(Message msg) {
		 		// need_update is always present because getData is the only sender. The download
		 		// URL is the update base plus versionNo plus ".apk", e.g. "2.1" gives base +
		 		// "2.1.apk".
		 		if(msg.getData().getString("need_update").equals("yes")){
		 			String forcedupdate = msg.getData().getString("forcedupdate");
		 			String versionNo = msg.getData().getString("versionNo");
		 				final String download_url = BaseActivity.getUpdateInterface() + versionNo + ".apk";
		 				//强制更新或非强制更新
		 				if(forcedupdate.equals("1")){//强制更新
		 				new AlertDialog.Builder(SettingActivity.this).setTitle("版本更新")
		 				.setMessage("更新到最新版本")
		 				.setPositiveButton("确定", 
		 						new DialogInterface.OnClickListener() {
		 						@Override
		 						public void onClick(DialogInterface dialog, int which) {
		 								// Hands the computed APK URL to UpdateManager, which
		 								// carries out the update from checkUpdateInfo.
		 								UpdateManager updateManager = new UpdateManager(SettingActivity.this,download_url);
		 								updateManager.checkUpdateInfo();
		 								}
		 						})
		 				.setCancelable(false)
		 				.show();
		 				}else if(forcedupdate.equals("0")){//非强制更新
		 				new AlertDialog.Builder(SettingActivity.this).setTitle("版本更新")
		 				.setMessage("更新到最新版本")
		 				.setPositiveButton("确定", 
		 						new DialogInterface.OnClickListener() {
		 						@Override
		 						public void onClick(DialogInterface dialog,final  int which) {
		 							UpdateManager updateManager = new UpdateManager(SettingActivity.this,download_url);
		 							updateManager.checkUpdateInfo();
		 								}
		 							})
		 				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
		 						})
		 				.setCancelable(false)
		 				.show();
		 				}
		 		}else{
		 			Toast.makeText(SettingActivity.this, "您已是最新版本，无须更新", Toast.LENGTH_SHORT).show();
		 		}
		 	};
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
