/*
 * Runs the launch screen: it shows a startup image for a four-second fade, then picks the next
 * screen. onCreate must run first, because it assigns the static aQuery that the static config
 * getters and initCacheDirectory read config.properties through. With no network, a file-cached
 * image from the stored image records is shown and the flow always ends at SplashActivity. With a
 * network, the image list is fetched and stored again, and judgeAdOrTheme shows an image. When the
 * fade ends it goes to SplashActivity if no user is stored; otherwise it auto-logs in with stored
 * user 1 and opens MainActivity or BindCommunityActivity depending on that user's community id.
 */
package com.yd.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.yd.application.MyApplication;
import com.yd.dao.Image;
import com.yd.dao.VersionInfo;
import com.yd.event.SplashDestroyEvent;
import com.yd.service.ImageDbService;
import com.yd.service.UserDbService;
import com.yd.service.VersionInfoDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序开始的界面
 */
public class StartActivity extends SherlockActivity {

	/**
	 * Static so the static getters below can reach a Context through aQuery.getContext(); it holds
	 * a value only after onCreate has assigned it.
	 */
	private static AQuery aQuery;
	private Activity activity;
	private ImageView startPage_iv;
	private Intent intent;
	private ImageDbService imageDbService;
	private UserDbService userDbService;
	private VersionInfoDbService versionInfoDbService;
	/**
	 * Assigned only in judgeAdOrTheme from the stored image count; only the counts 2, 1 and 0 have
	 * branches there.
	 */
	private int imageListSize = 0; // 获取图片列表的长度
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.startpage);
		activity = this;
		// Must be assigned before initCacheDirectory and any getter call below, since all of them
		// open config.properties through this instance's context.
		aQuery = new AQuery(activity);
		
		// The return value is discarded; the call runs before the database service instances are
		// fetched below.
		MyApplication.getDaoSession(activity);
		
		// 初始化图片缓存路径
		initCacheDirectory();
		// initCacheDirectory has already run, so the cache lookups in checkInternet search the
		// configured directory.
		userDbService = UserDbService.getInstance(activity);
		imageDbService = ImageDbService.getInstance(activity);
		versionInfoDbService = VersionInfoDbService.getInstance(activity);
		
		// 插入新数据
		if(versionInfoDbService.loadAllVersionInfoList().size() == 0) {
			// Seeds a version row only while the table is empty, so later launches keep the first
			// recorded version instead of adding duplicates.
			insertVersionNo();
		}
		
		// Starts the chain initView → checkInternet, which picks the offline or online path.
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		startPage_iv = (ImageView) findViewById(R.id.startPage_iv);
		// startPage_iv must be bound before checkInternet, which sets its background or animation
		// on the offline path.
		checkInternet();
	}

	/**
	 * 判断互联网是否可用
	 */
	private void checkInternet() {
		// A network type of 0 takes the offline path: no request is sent, auto-login is skipped,
		// and the screen always ends at SplashActivity.
		if(AQUtility.getNetWorkType(activity) == 0) {
			// Each loadAllImageList call reads the list again; the size is read up to three times
			// in this block.
			Log.d("log", imageDbService.loadAllImageList().size()+"");
			if(imageDbService.loadAllImageList().size() > 0) {
				// With two records, record 1's cached file wins, record 2 is tried only if 1 has
				// no cached file, and the default drawable is used if neither does. Example: only
				// record 2 cached → record 2's bitmap is shown.
				if(imageDbService.loadAllImageList().size() == 2) {
					// The key is the imagePath prefix plus the stored path, the same string the
					// online path passes to image() or cache(), so a file cached there is found
					// here.
					final String imageUrl1 = getImagePathInterface()+imageDbService.loadImageList(1).getImgPath();
					if(aQuery.getCachedFile(imageUrl1) == null) {
						final String imageUrl2 = getImagePathInterface()+imageDbService.loadImageList(2).getImgPath();
						if(aQuery.getCachedFile(imageUrl2) == null) {
							// The default image is set as the background, while cached bitmaps go
							// through aQuery's image(), so both can be present on the view.
							startPage_iv.setBackgroundResource(R.drawable.splashbg);
						} else {
							String imagePath2 = aQuery.getCachedFile(imageUrl2).getPath();
							Bitmap bitmap2 = BitmapFactory.decodeFile(imagePath2);
							aQuery.id(R.id.startPage_iv).image(bitmap2);
						}
					} else {
						String imagePath1 = aQuery.getCachedFile(imageUrl1).getPath();
						Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath1);
						aQuery.id(R.id.startPage_iv).image(bitmap1);
					}
				} else if(imageDbService.loadAllImageList().size() == 1) {
					String imageUrl = getImagePathInterface()+imageDbService.loadImageList(1).getImgPath();
					if(aQuery.getCachedFile(imageUrl) == null) {
						startPage_iv.setBackgroundResource(R.drawable.splashbg);
					} else {
						String imagePath = aQuery.getCachedFile(imageUrl).getPath();
						Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
						aQuery.id(R.id.startPage_iv).image(bitmap);
					}
				}
			} else {
				// 显示默认启动图片
				startPage_iv.setBackgroundResource(R.drawable.splashbg);
			} 

			// 设置待机时间 
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
			// The 4000 ms fade from 30% to full opacity is also the splash duration; navigation
			// waits for onAnimationEnd.
			alphaAnimation.setDuration(4000);
			startPage_iv.startAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The offline end always toasts the check-internet string and goes to
					// SplashActivity, even when a user is stored.
					Toast.makeText(activity, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
					intent = new Intent(activity, SplashActivity.class);
					startActivity(intent);
					StartActivity.this.finish();
				}
			});
		} else {
			// Online path: refreshes the stored image list first; every outcome then continues in
			// judgeAdOrTheme.
			getTwoImageInfo();
		}
	}

	/**
	 * 获取图片信息
	 */
	private void getTwoImageInfo() {
		// Request URL is the commoninterface config value followed by the getTwoImageInfo string
		// resource.
		String url = getCommonInterfaceInterface()+getString(R.string.getTwoImageInfo);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("os", "android");
			// Sent as "width*height", for example "720*1280" on a portrait 720×1280 display.
			jsonObject.put("resolution", getResolution());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// aQuery.post is asynchronous; the rest of the launch flow runs from this callback.
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// Only HTTP 200 is parsed; any other code toasts and continues with whatever image
				// records are already stored.
				if(status.getCode() == 200) {
					Log.d("log", object.toString());
					try {
						// State "0" means success: all stored records are deleted, then the
						// response list is saved in array order. If an item lacks a key, getString
						// throws and the catch below continues with the items saved before that
						// one.
						if(object.getString("state").equals("0")) {
							imageDbService.deleteAllSImageList();
							JSONArray array = object.getJSONArray("list");
							for(int i=0; i<array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								Image image = new Image();
								image.setImgPath(item.getString("imgPath"));
								image.setLinkUrl(item.getString("linkUrl"));
								image.setModuleType(item.getString("moduleType"));
								imageDbService.saveImageList(image);
							}
							// judgeAdOrTheme is called on every branch, so launch continues with a
							// fresh, old, partial or empty list.
							judgeAdOrTheme();
						} else {
							String msg = object.getString("msg");
							Toast.makeText(StartActivity.this, msg,Toast.LENGTH_SHORT).show();
							// 用上次保存的图片继续启动
							judgeAdOrTheme();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						judgeAdOrTheme();
					}
				} else {
					Toast.makeText(StartActivity.this,getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
					judgeAdOrTheme();
				}
			}
		});
	}

	/**
	 * 判断用户是否登录，以及跳转的页面是广告还是主题
	 */
	private void judgeAdOrTheme() {
		// Counted after the sync above, so it reflects the rebuilt list, or the old one if the
		// request failed.
		imageListSize = imageDbService.loadAllImageList().size();
		// The loop below passes indices 1 and 2 to loadImageList, never 0.
		if(imageListSize == 2) {
			// 请求到两个数据
			for(int i=1; i<=imageListSize; i++) {
				// 两张都不是广告时，第一张按广告显示，启动才会继续
				if(imageDbService.loadImageList(i).getModuleType().equals("AD")
						|| (i == 1 && !imageDbService.loadImageList(2).getModuleType().equals("AD"))) {
					// Chooses which record to display: any "AD" record, or record 1 when record 2
					// is not "AD". Examples: (THEME, AD) → record 1 only cached, record 2 shown;
					// (THEME, THEME) → record 1 shown, record 2 cached; (AD, AD) → both records
					// take this branch.
					String imageUrl = getImagePathInterface()+imageDbService.loadImageList(i).getImgPath();
					// Captured as final here so the click listener below can use it after the loop
					// has moved on.
					final String linkUrl = imageDbService.loadImageList(i).getLinkUrl();
					// Arguments are the URL, no memory cache, file cache on, target width 0, the
					// default splash as fallback, and this callback. The file cache is what the
					// offline path later finds with getCachedFile.
					aQuery.id(R.id.startPage_iv).image(imageUrl, false, true, 0, R.drawable.splashbg,
					new BitmapAjaxCallback() {
						protected void callback(String url, final ImageView iv, Bitmap bm, AjaxStatus status) {
							// Overriding callback means the bitmap is set on the view here, before
							// the fade starts.
							iv.setImageBitmap(bm);
							AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
							alphaAnimation.setDuration(4000);
							iv.startAnimation(alphaAnimation);
							alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									// An empty linkUrl leaves the image not clickable. Otherwise a
									// tap opens the link with ACTION_VIEW, and this screen stays
									// until the fade ends.
									if(linkUrl.equals("")) {
										iv.setClickable(false);
									} else {
										iv.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Uri uri = Uri.parse(linkUrl);
												Intent it = new Intent(Intent.ACTION_VIEW, uri);
												startActivity(it); 
											}
										});
									}
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									// With no stored user, no login is tried and SplashActivity
									// opens directly.
									if (userDbService.loadAllUser().size() == 0) {
										intent = new Intent(activity, SplashActivity.class);
										startActivity(intent);
										StartActivity.this.finish();
									} else {
										// Auto-login posts stored user 1's phone, password and
										// terminal type to the appuserinterface config value
										// followed by the Login string resource.
										String  url = getAppuserinterface()
												+ getString(R.string.Login);
										JSONObject jsonObject = new JSONObject();
										try {
											jsonObject.put("phone", userDbService.loadUser(1).getPhone());
											jsonObject.put("password",userDbService.loadUser(1).getPassWord());
											jsonObject.put("terminalType","android");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
											@Override
											public void callback(String url, JSONObject object, AjaxStatus status) {
												// On HTTP 200 and state "0", a non-null, non-empty
												// community id opens MainActivity, otherwise
												// BindCommunityActivity; this screen finishes in
												// both cases. Any other state toasts the server msg
												// and calls toSplash.
												if (status.getCode() == 200) {
													try {
														if (object.getString("state").equals("0")) {
															Log.v("ddf","是否绑定小区"+ userDbService.loadUser(1).getCommunityId());
															if (userDbService.loadUser(1).getCommunityId() != null
																	&& !userDbService.loadUser(1).getCommunityId().equals("")) {
																Intent intent = new Intent(StartActivity.this, MainActivity.class);
																startActivity(intent);
															} else {
																Intent intent = new Intent(StartActivity.this, BindCommunityActivity.class);
																startActivity(intent);
															}
															StartActivity.this.finish();
														} else {
															String msg = object.getString("msg");
															Toast.makeText(StartActivity.this, msg,Toast.LENGTH_SHORT).show();
															toSplash();
														}
													} catch (JSONException e) {
														// A JSONException here is only printed: no other
														// screen is started and this one is not finished.
														e.printStackTrace();
													}
												} else { 
													Toast.makeText(StartActivity.this,getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
													toSplash();
												}
											}
										});
									}
								}
							});
				    	}
				   	});
				} else {
					// 缓存非广告图片
					aQuery.cache(getImagePathInterface()+imageDbService.loadImageList(i).getImgPath(), 0);
				}
			}
		} else if(imageListSize == 1) {
			// 只请求到一个数据
			if(imageDbService.loadImageList(1).getModuleType().equals("AD")) {
				// A single "AD" record is displayed the same way as in the two-record case, with
				// the same click handling and end-of-fade login.
				String imageUrl = getImagePathInterface()+imageDbService.loadImageList(1).getImgPath();
				aQuery.id(R.id.startPage_iv).image(imageUrl, false, true, 0, R.drawable.splashbg,
				new BitmapAjaxCallback() {
					protected void callback(String url, final ImageView iv, Bitmap bm, AjaxStatus status) {
						iv.setImageBitmap(bm);
						AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
						alphaAnimation.setDuration(4000);
						iv.startAnimation(alphaAnimation);
						alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								// Read from the database when the fade starts, rather than
								// captured before the download as in the two-record branch.
								final String linkUrl = imageDbService.loadImageList(1).getLinkUrl();
								if(linkUrl.equals("")) {
									iv.setClickable(false);
								} else {
									iv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Uri uri = Uri.parse(linkUrl);
											Intent it = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(it); 
										}
									});
								}
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								// Same rule as the two-record branch: no stored user goes straight
								// to SplashActivity.
								if (userDbService.loadAllUser().size() == 0) {
									intent = new Intent(activity, SplashActivity.class);
									startActivity(intent);
									StartActivity.this.finish();
								} else {
									String  url = getAppuserinterface()
											+ getString(R.string.Login);
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("phone", userDbService.loadUser(1).getPhone());
										jsonObject.put("password",userDbService.loadUser(1).getPassWord());
										jsonObject.put("terminalType","android");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									// Same login outcomes as the two-record branch; only the log
									// tag differs.
									aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
										@Override
										public void callback(String url, JSONObject object, AjaxStatus status) {
											if(status.getCode() == 200) {
												try {
													if(object.getString("state").equals("0")) {
														Log.v("ddf3", "社区地址"+userDbService.loadUser(1).getCommunityId());
														if(userDbService.loadUser(1).getCommunityId() != null && !userDbService.loadUser(1).getCommunityId().equals("")) {
															Intent intent = new Intent(StartActivity.this, MainActivity.class);
															startActivity(intent);
														} else {
															Intent intent = new Intent(StartActivity.this, BindCommunityActivity.class);
															startActivity(intent);
														}
														StartActivity.this.finish();
													} else {
														String msg = object.getString("msg");
														Toast.makeText(StartActivity.this, msg,Toast.LENGTH_SHORT).show();
														toSplash();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else { 
												Toast.makeText(StartActivity.this,getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
												toSplash();
											}
										}
									});
								}
							}
						});
					}
				});
			} else {
				// A single non-"AD" record is still displayed, but no click handler is set; the
				// fade and login logic are unchanged.
				String imageUrl = getImagePathInterface()+imageDbService.loadImageList(1).getImgPath();
				aQuery.id(R.id.startPage_iv).image(imageUrl, false, true, 0, R.drawable.splashbg,
				new BitmapAjaxCallback() {
					protected void callback(String url, final ImageView iv, Bitmap bm, AjaxStatus status) {
						iv.setImageBitmap(bm);
						AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
						alphaAnimation.setDuration(4000);
						iv.startAnimation(alphaAnimation);
						alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								// No stored user means no login attempt.
								if (userDbService.loadAllUser().size() == 0) {
									intent = new Intent(activity, SplashActivity.class);
									startActivity(intent);
									StartActivity.this.finish();
								} else {
									String  url = getAppuserinterface()
											+ getString(R.string.Login);
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("phone", userDbService.loadUser(1).getPhone());
										jsonObject.put("password",userDbService.loadUser(1).getPassWord());
										jsonObject.put("terminalType","android");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									// Success and community-id rules match the other branches; a
									// JSONException again leaves this screen open.
									aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
										@Override
										public void callback(String url, JSONObject object, AjaxStatus status) {
											if(status.getCode() == 200) {
												try {
													if(object.getString("state").equals("0")) {
														Log.v("ddf2", "社区地址"+userDbService.loadUser(1).getCommunityId());
														if(userDbService.loadUser(1).getCommunityId() != null && !userDbService.loadUser(1).getCommunityId().equals("")) {
															Intent intent = new Intent(StartActivity.this, MainActivity.class);
															startActivity(intent);
														} else {
															Intent intent = new Intent(StartActivity.this, BindCommunityActivity.class);
															startActivity(intent);
														}
														StartActivity.this.finish();
													} else {
														String msg = object.getString("msg");
														Toast.makeText(StartActivity.this, msg,Toast.LENGTH_SHORT).show();
														toSplash();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else { 
												Toast.makeText(StartActivity.this,getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
												toSplash();
											}
										}
									});
								}
							}
						});
					}
				});
			}
		} else if(imageListSize == 0) {
			// 一个数据都没有请求到  
			// 显示默认启动图片
			 startPage_iv.setBackgroundResource(R.drawable.splashbg);
			// 设置待机时间
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
			// With no records, the default background gets the same 4-second fade and the same
			// end-of-fade login flow.
			alphaAnimation.setDuration(4000);
			startPage_iv.startAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The empty-list branch still auto-logs in when a user is stored, so a failed
					// image sync does not block login.
					if (userDbService.loadAllUser().size() == 0) {
						intent = new Intent(activity, SplashActivity.class);
						startActivity(intent);
						StartActivity.this.finish();
					} else {
						String  url = getAppuserinterface()
								+ getString(R.string.Login);
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("phone", userDbService.loadUser(1).getPhone());
							jsonObject.put("password",userDbService.loadUser(1).getPassWord());
							jsonObject.put("terminalType","android");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Same request and outcome handling as the image branches above.
						aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject object, AjaxStatus status) {
								if(status.getCode()==200) {
									try {
										if(object.getString("state").equals("0")) {
											Log.v("ddf1", "社区地址"+userDbService.loadUser(1).getCommunityId());
											if(userDbService.loadUser(1).getCommunityId() != null && !userDbService.loadUser(1).getCommunityId().equals("")) {
												Intent intent = new Intent(StartActivity.this, MainActivity.class);
												startActivity(intent);
											} else {
												Intent intent = new Intent(StartActivity.this, BindCommunityActivity.class);
												startActivity(intent);
											}
											StartActivity.this.finish();
										} else {
											String msg = object.getString("msg");
											Toast.makeText(StartActivity.this, msg, Toast.LENGTH_SHORT).show();
											toSplash();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else { 
									Toast.makeText(StartActivity.this,getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
									toSplash();
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * 通用接口
	 * @return commonInterface
	 */
	public static String getCommonInterfaceInterface() { 
       // Each call opens and parses config.properties again. On IOException the result is ""; if
       // the key is missing, getProperty returns null and callers concatenating it get the text
       // "null" as a prefix.
       Properties pro = new Properties(); 
       String path="";
       try (InputStream is = aQuery.getContext().getAssets().open("config.properties")) {
    	   pro.load(is); 
    	   path=pro.getProperty("commoninterface");
       } catch (IOException e) { 
           e.printStackTrace();  
       } 
   	return path;  
	} 
	
	/**
	 * 图片存放位置
	 * @return imagepath
	 */
	public static String getImagePathInterface() { 
       // Supplies the prefix joined to every stored image path, both for display and for cache
       // lookups, so both paths build identical keys.
       Properties pro = new Properties(); 
       String path="";
	       try (InputStream is = aQuery.getContext().getAssets().open("config.properties")) {
	    	   pro.load(is); 
	    	   path = pro.getProperty("imagePath");
	       } catch (IOException e) { 
	           e.printStackTrace();  
	       } 
	   	return path;  
	} 
	
	/**
	 * 自动登录没有成功：进入SplashActivity，关闭启动页
	 */
	private void toSplash() {
		// Reached after a failed auto-login: a non-200 status or a non-"0" state.
		startActivity(new Intent(StartActivity.this, SplashActivity.class));
		finish();
	}

	/**
	 * 初始化当前应用版本号到数据库
	 */
	private void insertVersionNo() {
		VersionInfo appVersion = new VersionInfo();
		appVersion.setType("android-app");
        // Records the installed app version, as reported by AQUtility, under type "android-app".
        appVersion.setVersionno(AQUtility.getCurrentVersion(activity));
        versionInfoDbService.saveVersionInfoList(appVersion);
	}
	
	/**
	 * 初始化图片缓存到sd卡地址
	 */
	@SuppressWarnings("static-access")
	public void initCacheDirectory() {
		// The cacheDir property is resolved under the external storage root. It must be present,
		// since File(parent, null) throws NullPointerException, which the IOException catch does
		// not handle.
		Properties pro = new Properties();
		try (InputStream is = aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			String cacheDirPath = pro.getProperty("cacheDir");
			File ext = Environment.getExternalStorageDirectory();
			File cacheDir = new File(ext, cacheDirPath);
			// setCacheDir is static on AQUtility, so the directory applies to every AQuery
			// instance, including the file-cache lookups in checkInternet.
			AQUtility.setCacheDir(cacheDir);  
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取设备分辨率
	 */
	public String getResolution() {
		// Uses the default display's current width and height in pixels, so the reported
		// resolution follows the current orientation.
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int w = mDisplay.getWidth();
		int h = mDisplay.getHeight(); 
		String resolution = w+"*"+h;
		return resolution;
	}

	/**
	 * 获取用户相关接口
	 * @return appuserinterface
	 */
	public static String getAppuserinterface() {
		// Supplies the base URL for the auto-login request; it has the same failure results as the
		// other getters ("" on IOException, text "null" on a missing key).
		Properties pro = new Properties();
		String path = "";
		try (InputStream is = aQuery.getContext().getAssets().open("config.properties")) {
			pro.load(is);
			path = pro.getProperty("appuserinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * Finishes this screen when a SplashDestroyEvent arrives, whatever point the launch flow has
	 * reached.
	 */
	public void onEventMainThread(SplashDestroyEvent event) {
		StartActivity.this.finish();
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
