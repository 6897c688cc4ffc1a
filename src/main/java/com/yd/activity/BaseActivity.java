/*
 * Base for the app's screens: onCreate sets up the action bar with a back icon, refreshes the
 * static AQuery and UserDbService from the newest activity, and prepares a share image file. Each
 * static getter opens assets/config.properties anew and returns one property, or an empty string
 * when the asset cannot be read. The getters and isLogin use static fields set only in onCreate,
 * so they work only after some subclass has been created. Selecting the home item acts as the back
 * button.
 */
package com.yd.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BaseActivity extends SherlockFragmentActivity{
	private ActionBar actionBar;
	/**
	 * Overwritten by each created activity; the getters use only its context to reach the assets.
	 */
	public static  AQuery   aQuery;
	private static UserDbService userDbService;
	private static final String  FILE_NAME="/intelligentcommunity_share_pic.jpg";
	/**
	 * Path of the share image, or null when preparing it failed.
	 */
	public static String 	TEST_IMAGE;   //分享时候图片地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar=getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.back);
		actionBar.setBackgroundDrawable(this.getBaseContext().getResources().getDrawable(R.drawable.BackBar));
		aQuery=new AQuery(this);
		initImagePath();    //初始化零时分享图片
		userDbService=UserDbService.getInstance(this);
	}
	
	public  static String  getCommoninterface(){//方法：获取服务器路径
		Properties  pro=new Properties();
		String path="";
		// try-with-resources closes the asset stream on both success and failure.
		try (InputStream is=aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			// Properties.getProperty returns null for a missing key, so the result can be null as
			// well as empty.
			path=pro.getProperty("commoninterface");//获取服务器路径
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	public static boolean    isLogin(){//判断用户是否已经登陆
		// True when at least one user is stored locally.
		if(userDbService.loadAllUser().size()==0){
			return false;
		}else{
			return true;
		}
	}
	public static String  getImg(){
		Properties  pro=new Properties();
		String path="";
		try (InputStream is=aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path=pro.getProperty("imagePath");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	public  static String  getDiscussinterface(){
		Properties  pro=new Properties();
		String path="";
		try (InputStream is=aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path=pro.getProperty("discussinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
	public  static String  getQueryinterface(){
		Properties  pro=new Properties();
		String path="";
		try (InputStream is=aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path=pro.getProperty("queryinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
		/**
		 * Reads the same key as getDiscussinterface, so both return the same value.
		 */
		public  static String  getdiscussInterface(){//讨论区服务器路径
		Properties  pro=new Properties();
		String path="";
		try (InputStream is=aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path=pro.getProperty("discussinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
		public  static String  getAppuserinterface(){//注册登录服务器路径
		Properties  pro=new Properties();
		String path="";
		try (InputStream is=aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path=pro.getProperty("appuserinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	public  static String  getGroupBuyAndMessageInterface(){
		Properties  pro=new Properties();
		String path="";
		try (InputStream is=aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path=pro.getProperty("groupbuyandmessageinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	public  static String  getUpdateInterface(){
		Properties  pro=new Properties();
		String path="";
		try (InputStream is=aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path=pro.getProperty("update");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			// Home acts as the back button; the item is then still passed to super.
			super.onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	// 初始化零时分享图片
	private void initImagePath() {  
		try { 
			// External storage is used when mounted and present, otherwise the app's internal
			// files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) { 
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ FILE_NAME; 
			} else { 
				TEST_IMAGE = this.getFilesDir().getAbsolutePath()
					+ FILE_NAME; 
			} 
			File file = new File(TEST_IMAGE); 
				// The image is written only when the file is absent, so an existing file is kept.
				if (!file.exists()) { 
					file.createNewFile(); 
					Bitmap pic = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.image); 
					FileOutputStream fos = new FileOutputStream(file); 
					// Writes R.drawable.image as a JPEG at quality 100.
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
					fos.flush(); 
					fos.close();
				}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure, including storage errors, leaves the path null.
			TEST_IMAGE = null; 
			} 
	}
	
	public static   void  clearCache(){//清楚缓存信息
		// Passes zero as both trigger and target size to AQuery's cache cleaning for its cache
		// directory.
		AQUtility.cleanCache(AQUtility.getCacheDir(aQuery.getContext()), 0, 0);
		
	}
}
