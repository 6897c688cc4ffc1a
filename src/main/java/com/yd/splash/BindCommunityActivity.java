/*
 * Lets a user pick a city and then a community from two drop-down tab views, then binds the
 * account to that community on the server. onCreate builds the views, fetches the city list and
 * wires the selection listeners. Choosing a city clears any chosen community and fetches that
 * city's communities; choosing a community records its id and name. The bind button posts the
 * community id with the stored user's id, and on a success state the local User record is updated
 * and MainActivity replaces this screen. Base URLs are read from config.properties through the
 * static aQuery, so those readers work only after onCreate has set it.
 */
package com.yd.splash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.common.util.CustomProgressDialog;
import com.yd.dao.User;
import com.yd.entity.TypeEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;
import com.yd.view.ExpandTabView;
import com.yd.view.ViewLeft;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindCommunityActivity extends SherlockActivity implements
		View.OnClickListener {

	private String title = "绑定社区";
	private ActionBar actionBar;
	private TextView bind_button;
	private CustomProgressDialog progressDialog;
	private UserDbService userDbService;
	private ExpandTabView map_cityTabView;// 城市
	private ViewLeft city_all;
	private ArrayList<View> city_ViewArray = new ArrayList<View>();
	private List<TypeEntity> cityList = new ArrayList<TypeEntity>();
	public String cityType = "";
	private ExpandTabView map_commTabView;// 社区
	private ViewLeft comm_all;
	private ArrayList<View> comm_ViewArray = new ArrayList<View>();
	private List<TypeEntity> commList = new ArrayList<TypeEntity>();
	public String commType = "";
	public String cityId = "";
	/**
	 * Empty string means no community is chosen yet; onClick refuses to bind while it is empty,
	 * and every city change resets it.
	 */
	public String communityId = "";
	/**
	 * Overwritten by the shown text of each community selection, and written into the local User
	 * when binding succeeds.
	 */
	public String communityName = "智慧社区";
	private MenuItem menu_bind;
	/**
	 * Math.random() * 100000 truncates to 0..99999, and negating gives an id in -99999..0 for the
	 * action-bar item; onOptionsItemSelected reacts only to the home id, so this item has no
	 * handler here.
	 */
	private int temp = 0 - (int) (Math.random() * 100000);

	/**
	 * Static so that the static config readers can reach a Context; each onCreate replaces it with
	 * one bound to the newest instance.
	 */
	private static AQuery aQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_community_layout);
		setTitle(title);
		actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.logoactionbar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setCustomView(R.layout.select_bind);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(this.getBaseContext().getResources()
				.getDrawable(R.drawable.BackBar));
		// Must be assigned before initView, because initView calls getcityList, which reads the
		// base URL through aQuery.
		aQuery = new AQuery(this);
		userDbService = UserDbService.getInstance(this);
		progressDialog = CustomProgressDialog.createDialog(this);
		initView();
		initVaule();
		initListener();
		initListenercomm();

	}

	public void initView() {
		bind_button = (TextView) this.findViewById(R.id.bind_button);
		bind_button.setOnClickListener(this);
		map_cityTabView = (ExpandTabView) findViewById(R.id.map_cityTabView);
		// The ViewLeft is built over cityList; getcityList fills that list later and calls
		// refreshData so the entries appear.
		city_all = new ViewLeft(this, cityList);
		city_all.setShowText("请点击选择城市");
		map_commTabView = (ExpandTabView) findViewById(R.id.map_commTabView);
		comm_all = new ViewLeft(this, commList);
		comm_all.setShowText("请点击选择社区");

		// The request is asynchronous, so the city list stays empty until its callback runs.
		getcityList();
	}

	/**
	 * 赋值
	 */
	private void initVaule() {
		/** 城市 */
		{
			// Each tab view gets exactly one tab, so the position lookups can only return 0 or -1.
			city_ViewArray.add(city_all);
			ArrayList<String> mcityArray = new ArrayList<String>();
			mcityArray.add("请点击选择城市");
			map_cityTabView.setValue(mcityArray, city_ViewArray);
			map_cityTabView.setTitle(city_all.getShowText(), 0);
		}
		/** 社区 */
		{
			comm_ViewArray.add(comm_all);
			ArrayList<String> mcommArray = new ArrayList<String>();
			mcommArray.add("请点击选择城市");
			map_commTabView.setValue(mcommArray, comm_ViewArray);
			map_commTabView.setTitle(comm_all.getShowText(), 0);
		}
	}

	/**
	 * 添加监听
	 */
	private void initListener() {
		/** 城市 */
		city_all.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String distance, String typeId,
					String showText) {
				cityType = typeId;
				cityId = typeId;
				communityId = ""; // 换了城市，原来选的社区不再算数
				// The community list is cleared at once and refilled when the server answers for
				// this city id.
				getcommList(cityId);
				onRefresh(city_all, showText);
			}
		});
	}

	private void initListenercomm() {
		/** 社区 */
		comm_all.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String distance, String typeId,
					String showText) {
				commType = typeId;
				// Any non-empty id stored here lets onClick go ahead with binding.
				communityId = typeId;
				Log.v("xccv", "--------------" + communityId);
				communityName = showText;
				onRefreshcomm(comm_all, showText);
			}

		});

	}

	private void onRefresh(View view, String showText) {
		// The title is rewritten only when the view is found and its current title differs; with
		// the single tab, picking a city sets title 0 to that city's shown text.
		map_cityTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !map_cityTabView.getTitle(position).equals(showText)) {
			map_cityTabView.setTitle(showText, position);
		}

	}

	private void onRefreshcomm(View view, String showText) {
		map_commTabView.onPressBack();
		int position = getPositoncomm(view);
		if (position >= 0
				&& !map_commTabView.getTitle(position).equals(showText)) {
			map_commTabView.setTitle(showText, position);
		}

	}

	/**
	 * Uses identity comparison, not equals, returning the index of the exact view object or -1.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < city_ViewArray.size(); i++) {
			if (city_ViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private int getPositoncomm(View view) {
		for (int i = 0; i < comm_ViewArray.size(); i++) {
			if (comm_ViewArray.get(i) == view) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取城市列表
	 */
	private void getcityList() {
		String url = getCommoninterface() + "getCityList";
		JSONObject jsonObject = new JSONObject();
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// Only HTTP 200 is parsed; any other code shows the check-internet toast.
						// Within 200, state "0" means success and anything else shows the server's
						// msg.
						if (status.getCode() == 200) {
							try {
								if (object.getString("state").equals("0")) {
									JSONArray jsonArray = object
											.getJSONArray("list");
									JSONObject item;
									TypeEntity entity;
									for (int i = 0; i < jsonArray.length(); i++) {
										item = jsonArray.getJSONObject(i);
										entity = new TypeEntity();
										entity.setId(item.getString("cityId"));
										entity.setName(item
												.getString("cityName"));
										// Entries are appended, not replaced; an item missing
										// cityId or cityName throws JSONException, which ends the
										// loop and skips refreshData.
										cityList.add(entity);
									}
									city_all.refreshData();
								} else {
									String msg = object.getString("msg");
									Toast.makeText(BindCommunityActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(BindCommunityActivity.this,
									getString(R.string.checkinternet),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取对应城市下的社区列表
	 */
	private void getcommList(String cityId) {
		// Cleared before the request so that entries from the previous city never mix with the new
		// ones.
		commList.clear();
		String url = getCommoninterface() + "getCommunity";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityId", cityId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							try {
								if (object.getString("state").equals("0")) {
									JSONArray jsonArray = object
											.getJSONArray("list");
									JSONObject item;
									TypeEntity entity;
									for (int i = 0; i < jsonArray.length(); i++) {
										item = jsonArray.getJSONObject(i);
										entity = new TypeEntity();
										entity.setId(item
												.getString("communityId"));
										entity.setName(item
												.getString("communityName"));
										commList.add(entity);
									}
									comm_all.refreshData();
								} else {
									String msg = object.getString("msg");
									Toast.makeText(BindCommunityActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(BindCommunityActivity.this,
									getString(R.string.checkinternet),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 绑定社区
		case R.id.bind_button:
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				// communityId is empty both before any choice and right after a city change, so a
				// community must be picked for the current city.
				if (communityId.equals("")) {
					Toast.makeText(BindCommunityActivity.this, "请选择社区",
							Toast.LENGTH_SHORT).show();
				} else {
					boundCommunity(communityId);
				}
			}
			break;
		}
	}

	/**
	 * 绑定社区
	 */
	public void boundCommunity(final String communityId) {
		String url = getAppuserinterface() + "boundCommunity";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("communityId", communityId);
			// userId comes from the local User row with key 1, the same row the callback later
			// loads and saves.
			jsonObject.put("userId",
					UserDbService.getInstance(BindCommunityActivity.this)
							.loadUser(1L).getUserId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							try {
								if (object.getString("state").equals("0")) {
									User user = userDbService.loadUser(1L);
									// communityId is the parameter captured by the callback, while
									// communityName is read from the field when the response
									// arrives.
									user.setCommunityId(communityId);
									user.setCommunityName(communityName);
									userDbService.saveUser(user);
									Intent intent = new Intent(
											BindCommunityActivity.this,
											MainActivity.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.translate_in,
											R.anim.translate_out);
									// finish removes this screen, so back navigation from
									// MainActivity does not return here.
									finish();
								} else {
									String msg = object.getString("msg");
									Toast.makeText(BindCommunityActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(BindCommunityActivity.this,
									getString(R.string.checkinternet),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 读取配置文件
	 */
	public static String getCommoninterface() {
		// Reloads config.properties from the assets on every call; returns an empty string on
		// IOException, or null when the key is absent.
		Properties pro = new Properties();
		String path = "";
		try (InputStream is = aQuery.getContext().getAssets()
					.open("config.properties")) {
			pro.load(is);
			path = pro.getProperty("commoninterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 读取配置文件
	 */
	public static String getAppuserinterface() {
		Properties pro = new Properties();
		String path = "";
		try (InputStream is = aQuery.getContext().getAssets()
					.open("config.properties")) {
			pro.load(is);
			path = pro.getProperty("appuserinterface");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu_bind = menu.add(Menu.NONE, temp, Menu.NONE, null);
		menu_bind.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu_bind.setIcon(R.drawable.actionull);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button finishes the activity; every item is still passed on to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
