/*
 * Two-level government affairs query screen built from a type list and a list of the selected
 * type's submenus. initView wires both adapters to their lists, marks position 0 as selected and
 * requests the type list; when it arrives, the submenus of the first type are requested. Tapping a
 * type clears the submenu list and requests that type's submenus. Tapping a submenu opens its
 * external link when externalStatus is "1", otherwise GovernmentSecondActivity with the submenuId
 * and the submenuName as title.
 */
package com.yd.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.adapter.GovernemtOneAdapter;
import com.yd.adapter.GovernemtTwoAdapter;
import com.yd.common.util.CustomProgressDialog;
import com.yd.entity.GovernemtOneEntity;
import com.yd.entity.GovernemtTwoEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;
import com.yd.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 政务查询ACTIVITY
 *
 */
public class GovernmentqueryAcitivity extends BaseActivity {

	private String title = "政务查询";
	private AQuery aQuery;
	private UserDbService userDbService;
	private MyListView government_one_listview;
	private MyListView government_two_listview;
	private GovernemtOneAdapter governemtOneAdapter;
	private GovernemtTwoAdapter governemtTwoAdapter;
	private CustomProgressDialog progressDialog;
	/**
	 * Type entries; row positions in the first list index this list, so ItemClick reads the typeId
	 * from it.
	 */
	private List<GovernemtOneEntity> onelist = new ArrayList<GovernemtOneEntity>();
	/**
	 * Submenu entries for the selected type; emptied in ItemClick before each new request and
	 * refilled by the submenu callback.
	 */
	private List<GovernemtTwoEntity> twolist = new ArrayList<GovernemtTwoEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.government_query_layout);
		aQuery = new AQuery(this);
		// Uses the fixed field default, whereas GovernmentSecondActivity takes its title from the
		// intent.
		setTitle(title);
		userDbService = UserDbService.getInstance(this);
		progressDialog = CustomProgressDialog.createDialog(this).setMessage(
				"载入中...");
		initView();
	}

	private void initView() {
		government_one_listview = (MyListView) findViewById(R.id.government_one_listview);
		government_two_listview = (MyListView) findViewById(R.id.government_two_listview);

		governemtOneAdapter = new GovernemtOneAdapter(this, onelist);
		governemtTwoAdapter = new GovernemtTwoAdapter(this, twolist);

		government_one_listview.setAdapter(governemtOneAdapter);
		government_two_listview.setAdapter(governemtTwoAdapter);

		// Set before any data arrives so the first type is highlighted once the list fills,
		// matching the automatic load of the submenus of onelist.get(0).
		governemtOneAdapter.setSelectedPosition(0);
		government_one_listview.setOnItemClickListener(new ItemClick());

		// Called after both adapters are set, since its callback notifies governemtOneAdapter and
		// chains into the submenu request.
		getGovernmentAffairsTypeList();

		government_two_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						if(!TimeJudgmentUtils.isFastDoubleClick()){
							// With externalStatus "1" the submenu opens as a page from
							// externalLink; otherwise it opens the affairs list, whose activity
							// reads the "submenuId" and "title" extras set here.
							if (twolist.get(position).getExternalStatus()
									.equals("1")) {
								Intent intent = new Intent(
										GovernmentqueryAcitivity.this,
										GovernmentDetailUrlActivity.class);
								intent.putExtra("uri", twolist.get(position)
										.getExternalLink());
								intent.putExtra("title",
										twolist.get(position).getSubmenuName());
								startActivity(intent);
								overridePendingTransition(R.anim.translate_in,
										R.anim.translate_out);
							} else {
								Intent intent = new Intent(
										GovernmentqueryAcitivity.this,
										GovernmentSecondActivity.class);
								intent.putExtra("submenuId", twolist.get(position)
										.getSubmenuId());
								intent.putExtra("title",
										twolist.get(position).getSubmenuName());
								startActivity(intent);
								overridePendingTransition(R.anim.translate_in,
										R.anim.translate_out);
							}
						}
						
					}
				});

	}

	/**
	 * 获取政务查询大类型列表
	 */
	public void getGovernmentAffairsTypeList() {
		String url = BaseActivity.getQueryinterface()
				+ "getGovernmentAffairsTypeList";
		// The type list takes no parameters, so an empty JSON body is posted.
		final JSONObject jsonObject = new JSONObject();

		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							try {
								// Success here is state "success", while the submenu endpoint uses
								// "0".
								if (object.getString("state").equals("success")) {
									JSONArray jsonArray = object
											.getJSONArray("typeList");

									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray
												.getJSONObject(i);

										GovernemtOneEntity entity = new GovernemtOneEntity();

										entity.setTypeId(item
												.getString("typeId"));
										entity.setTypeName(item
												.getString("typeName"));
										onelist.add(entity);
									}
									// Guards get(0) on an empty type list; with at least one type,
									// the first type's submenus load without a tap, in line with
									// selected position 0.
									if (!onelist.isEmpty()) {
										getGovernmentAffairsSubmenuList(onelist
												.get(0).getTypeId());
									}
									governemtOneAdapter.notifyDataSetChanged();
								} else {
									String msg = object.getString("msg");
									Toast.makeText(GovernmentqueryAcitivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(GovernmentqueryAcitivity.this,
									getString(R.string.checkinternet), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * 根据大类型查询政务二级列表
	 * 
	 * @param typeId
	 */
	public void getGovernmentAffairsSubmenuList(String typeId) {
		String url = BaseActivity.getQueryinterface()
				+ "getGovernmentAffairsSubmenuList";
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("typeId", typeId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// Logs the raw response before the status check, so failed requests are
						// logged too.
						Log.v("logccv", "" + object);
						if (status.getCode() == 200) {
							try {
								// Parsed submenus are appended to twolist; clearing happens in
								// ItemClick before the request, not here.
								if (object.getString("state").equals("0")) {
									JSONArray jsonArray = object
											.getJSONArray("submenuList");

									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray
												.getJSONObject(i);

										GovernemtTwoEntity entity = new GovernemtTwoEntity();

										entity.setTypeId(item
												.getString("typeId"));
										entity.setIntroduction(item
												.getString("introduction"));
										entity.setSubmenuId(item.getString("submenuId"));
										entity.setSubmenuName(item.getString("submenuName"));
										entity.setExternalStatus(item.getString("externalStatus"));
										entity.setExternalLink(item.getString("externalLink"));
										
										twolist.add(entity);
									}
									governemtTwoAdapter.notifyDataSetChanged();
								} else {
									String msg = object.getString("msg");
									Toast.makeText(GovernmentqueryAcitivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(GovernmentqueryAcitivity.this,
									getString(R.string.checkinternet), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	private class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Example: tapping row 2 highlights it, scrolls it to the top, empties twolist and
			// requests the submenus for onelist.get(2).getTypeId().
			governemtOneAdapter.setSelectedPosition(position);
			governemtOneAdapter.notifyDataSetChanged();
			government_one_listview.smoothScrollToPositionFromTop(position, 0);
			// Clearing and notifying first removes the previous type's submenus from view while
			// the new request is in flight.
			twolist.clear();
			governemtTwoAdapter.notifyDataSetChanged();
			getGovernmentAffairsSubmenuList(onelist.get(position).getTypeId());
		}
	}

}
