/*
 * Shows the second-level list of government affairs for one submenu and opens a detail screen for
 * the tapped entry. onCreate reads the "title" and "submenuId" extras, builds the list view in
 * initView and then posts the submenuId to the getGovernmentAffairsListByType endpoint. The
 * response callback appends to the list shared with the adapter, refreshes it and toggles an
 * empty-state image. A tapped row goes to GovernmentDetailUrlActivity when its externalStatus is
 * "1", otherwise to GovernmentDetailActivity with its affairsId.
 */
package com.yd.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.adapter.GovernemtSecondAdapter;
import com.yd.common.util.CustomProgressDialog;
import com.yd.entity.GovernmentSecondEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政务查询二级列表
 */
public class GovernmentSecondActivity extends BaseActivity {

	private String title = "政务查询";
	private AQuery aQuery;
	private UserDbService userDbService;
	private ListView goverment_second_listview;
	private GovernemtSecondAdapter governemtAdapter;
	private CustomProgressDialog progressDialog;
	/**
	 * Same instance the adapter is built with in initView, so the callback only appends to it and
	 * calls notifyDataSetChanged for the rows to appear.
	 */
	private List<GovernmentSecondEntity> list = new ArrayList<GovernmentSecondEntity>();
	String submenuId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.government_second_layout);
		aQuery = new AQuery(this);
		// Replaces the default title with the extra from the caller; GovernmentqueryAcitivity
		// passes the submenu name here.
		title = getIntent().getStringExtra("title");
		setTitle(title);
		userDbService = UserDbService.getInstance(this);
		submenuId = getIntent().getStringExtra("submenuId");
		progressDialog = CustomProgressDialog.createDialog(this).setMessage(
				"载入中...");
		initView();
		// Runs after initView so the adapter exists before the asynchronous callback uses it.
		getGovernmentAffairsListByType(submenuId);
	}
	
   private void initView(){
	   goverment_second_listview = (ListView)findViewById(R.id.goverment_second_listview);
	   governemtAdapter = new GovernemtSecondAdapter(this, list);
	   goverment_second_listview.setAdapter(governemtAdapter);
	   goverment_second_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The tap is handled only when isFastDoubleClick returns false.
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				// externalStatus "1" marks an entry shown from externalLink, passed as the "uri"
				// extra; any other value opens the in-app detail keyed by affairsId.
				if(list.get(position).getExternalStatus().equals("1")){
					Intent intent = new Intent(GovernmentSecondActivity.this,
							GovernmentDetailUrlActivity.class);
					intent.putExtra("uri", list.get(position).getExternalLink());
					intent.putExtra("title", list.get(position).getTitle());
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in,
							R.anim.translate_out);
				}else{
					Intent intent = new Intent(GovernmentSecondActivity.this,
							GovernmentDetailActivity.class);
					intent.putExtra("affairsId", list.get(position).getAffairsId());
					intent.putExtra("title", list.get(position).getTitle());
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in,
							R.anim.translate_out);
				}				
			}
			
		}
	});
   }
	
    /**
	 * 根据小类型查询政务二级列表
	 * 
	 * @param submenuId
	 */
	public void getGovernmentAffairsListByType(String submenuId) {
		// The endpoint address is the shared query base from BaseActivity with the method name
		// appended.
		String url = BaseActivity.getQueryinterface()
				+ "getGovernmentAffairsListByType";
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("submenuId", submenuId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// Any HTTP code other than 200 ends in the connectivity toast and leaves
						// the list untouched.
						if (status.getCode() == 200) {
							try {
								// This endpoint reports success with state "0"; any other state
								// shows the server's msg text instead.
								if (object.getString("state").equals("0")) {
									JSONArray jsonArray = object
											.getJSONArray("AffairsList");

									// getString throws JSONException for a missing key, which
									// leaves the loop at that item, keeps the entities already
									// added and skips the adapter refresh below.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray
												.getJSONObject(i);

										GovernmentSecondEntity entity = new GovernmentSecondEntity();

										entity.setAffairsId(item
												.getString("affairsId"));
										entity.setContent(item
												.getString("overview"));
										entity.setExternalLink(item
												.getString("externalLink"));
										entity.setExternalStatus(item.getString("externalStatus"));
										entity.setSubmenuId(item.getString("submenuId"));
										entity.setTitle(item.getString("title"));
										
										list.add(entity);
									}
									governemtAdapter.notifyDataSetChanged();
									// An empty AffairsList makes the placeholder image visible;
									// INVISIBLE hides it while keeping its layout space.
									if (list.size() < 1) {
										aQuery.id(R.id.government_layout_image)
												.visibility(View.VISIBLE);
									} else {
										aQuery.id(R.id.government_layout_image)
												.visibility(View.INVISIBLE);
									}
								} else {
									String msg = object.getString("msg");
									Toast.makeText(
											GovernmentSecondActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(GovernmentSecondActivity.this,
									getString(R.string.checkinternet), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
	
}
