/*
 * Shows the signed-in user's profile. On creation it posts the phone number of the locally stored
 * user to the getAppUser endpoint. When the reply's state is "0", it fills the address, phone,
 * real name, nickname and avatar views from the "appuser" object. A PersonNoticeEvent on the
 * default EventBus repeats the same request so the screen refreshes; registration happens in
 * onCreate and is undone in onDestroy. The single action-bar item opens the edit screen and is
 * guarded against quick double taps.
 */
package com.yd.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.entity.PopMenuEntity;
import com.yd.event.PersonNoticeEvent;
import com.yd.popupmenu.PopMenu;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyinfomationActivity extends BaseActivity{

	private String title = "我的信息";
	private View view;
	private AQuery aQuery;
	private MenuItem menu_more;
	/**
	 * Random id from -99999 to 0, fixed per instance; onCreateOptionsMenu assigns it and
	 * onOptionsItemSelected matches against it, so both must read this same field.
	 */
	private int temp = 0 - (int) (Math.random() * 100000);
	private PopMenu popMenu;
	private ArrayList<PopMenuEntity> pop_menu_items = new ArrayList<>();
	private UserDbService userDbService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.myinfo_layout, null);
		setContentView(view);
		
		setTitle(title);
		
		// Must register before any PersonNoticeEvent is posted; EventBus finds onEventMainThread
		// by its name and runs it on the UI thread.
		EventBus.getDefault().register(this);
		
		userDbService = UserDbService.getInstance(this);
		aQuery = new AQuery(this);
		
		initview();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps the edit item from being added twice when the menu is rebuilt.
		menu.clear();
		menu_more = menu.add(Menu.FIRST, temp, 0, null);
    	menu_more.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	menu_more.setTitle("编辑");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == temp){
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				
				Intent intent = new Intent(MyinfomationActivity.this,ModifyinfoAcitivy.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in,R.anim.translate_out);
			}
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * 构建更多按钮的下拉菜单
	 */
	private void initPopmenu(){
		// Clearing keeps repeated builds from duplicating entries; the add order fixes the
		// positions the listener checks: 0 opens ModifyinfoAcitivy and 1 opens ChangePwdActivity.
		pop_menu_items.clear();
		pop_menu_items.add(new PopMenuEntity("修改个人信息"));
		pop_menu_items.add(new PopMenuEntity("修改登录密码"));
		popMenu = new PopMenu(MyinfomationActivity.this, pop_menu_items);
		
		popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position == 0){
					//修改个人信息
					popMenu.dismiss();
					if(!TimeJudgmentUtils.isFastDoubleClick()){
						
					Intent intent = new Intent(MyinfomationActivity.this,ModifyinfoAcitivy.class);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in,R.anim.translate_out);
					}
				}else if(1 == position){
					//修改密码
					popMenu.dismiss();
					if(!TimeJudgmentUtils.isFastDoubleClick()){
						Intent intent = new Intent(MyinfomationActivity.this,ChangePwdActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in,R.anim.translate_out);
					}
				}
			}	
		});
	}
	public void initview() {
		getAppUser();
	}

	//获取用户信息
		public void getAppUser(){
			String url = BaseActivity.getAppuserinterface()+"getAppUser";
			JSONObject jsonObject = new JSONObject();
			try {
				// The request body carries only the phone of the user row stored under id 1; a
				// JSONException here is printed and the request is still sent.
				jsonObject.put("phone",userDbService.loadUser(1L).getPhone());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>(){

				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					// Only HTTP 200 leads to parsing; every other status, including a failed
					// connection, shows the check-internet toast and leaves the views unchanged.
					if (status.getCode() == 200) {
						
						try {
							String state = object.getString("state");
							// State "0" means success; any other state shows the server's msg.
							// getString throws when a key is missing, so fields set before that
							// key keep their new text and the rest keep their old text.
							if(state.equals("0")){
								JSONObject item = object.getJSONObject("appuser");
								
								String address = item.getString("address");
								aQuery.id(R.id.myinfo_address).text(address);
								
								String communityId = item.getString("communityId");
								
								String headImg = item.getString("headImg");
								
								String nickName = item.getString("nickName");
								
								String oldPassWord = item.getString("oldPassWord");
								
								String phone = item.getString("phone");
								aQuery.id(R.id.myinfo_phone).text(phone);
								
								String realname = item.getString("realName");
								aQuery.id(R.id.myinfo_realname).text(realname);
								
								// The URL is the getImg() base joined with headImg; it skips the
								// memory cache, uses the file cache, and falls back to
								// R.drawable.image.
								aQuery.id(R.id.myinfo_headimg).image(BaseActivity.getImg() + headImg,false,
										true, 0, R.drawable.image);
								aQuery.id(R.id.myinfo_nickname).text(nickName);
								
							}else{
								String msg = object.getString("msg");
								Toast.makeText(MyinfomationActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(MyinfomationActivity.this,getString(R.string.checkinternet),Toast.LENGTH_SHORT).show();
					}
				
				}
			});
		}
	
	/**
	 * Each posted event triggers a full refetch, so profile edits made elsewhere appear here
	 * without reopening the screen.
	 */
	public void onEventMainThread(PersonNoticeEvent event){
			getAppUser();
	}
	
	@Override
	public void onDestroy() {
		// Unregistering before super stops EventBus from calling getAppUser on a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
