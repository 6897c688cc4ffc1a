/*
 * Lists the user's parcel records under three tabs: not picked up ("0"), picked up ("1") and
 * returned ("2"). onCreate builds the views and loads tab "0". A tab click restyles the headers,
 * stores the tab in statu, empties the shared list and fetches that tab again. The request
 * callback appends the server's records to the same list that the adapter renders. Tapping a row
 * opens ExpresscheckDetailActivity, but only while the not-picked-up tab is selected.
 */
package com.yd.activity.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.adapter.ExpresscheckAdapter;
import com.yd.common.util.CustomProgressDialog;
import com.yd.entity.ExpresscheckEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：快递查询
 *
 */
public class ExpresscheckActivity extends BaseActivity implements View.OnClickListener{
	private String title = "快递查询";
	private TextView expresscheck_weiqu,expresscheck_yiqu,expresscheck_tuijian;
	private ListView expresscheck_listview;
	/**
	 * The adapter is built on this same list instance, so adding to or clearing it and then
	 * calling notifyDataSetChanged is enough to redraw the rows.
	 */
	private List<ExpresscheckEntity> list = new ArrayList<ExpresscheckEntity>();
	private ExpresscheckAdapter adapter;
	private AQuery aQuery;
	private CustomProgressDialog progressDialog;
	private UserDbService userDbService;
	/**
	 * Holds the selected tab, "0", "1" or "2". The item click handler reads it to allow the detail
	 * screen only for "0", and the request callback reads it to ignore replies for other tabs.
	 */
	private String statu = "0";
	private Resources resources;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expresscheck_layout);
		setTitle(title);
		userDbService = UserDbService.getInstance(this);
		resources = getResources();
		aQuery = new AQuery(this);
		// Created once here and reused by every fetch, which shows it before posting and dismisses
		// it in the callback.
		progressDialog = CustomProgressDialog.createDialog(this).setMessage("载入中...");
		initview();
		// Loads tab "0" first, which matches the default value of statu.
		getgetExpressRecordList("0");
	}

	private void initview()
	{
		expresscheck_weiqu =(TextView)findViewById(R.id.expresscheck_weiqu);
		expresscheck_yiqu =(TextView)findViewById(R.id.expresscheck_yiqu);
		expresscheck_tuijian =(TextView)findViewById(R.id.expresscheck_tuijian);
		
		expresscheck_weiqu.setOnClickListener(this);
		expresscheck_yiqu.setOnClickListener(this);
		expresscheck_tuijian.setOnClickListener(this);
		// 我的快递
		expresscheck_listview = (ListView)findViewById(R.id.expresscheck_listview);
		adapter = new ExpresscheckAdapter(this, list);
		expresscheck_listview.setAdapter(adapter);
		
		expresscheck_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// isFastDoubleClick filters a quick second tap, so one tap cannot start two detail
				// screens.
				if (!TimeJudgmentUtils.isFastDoubleClick()) {
					// arg2 indexes straight into list, which works because the adapter renders
					// this same list in order.
					if (list.size() != 0 && statu.equals("0")) {
						Intent intent = new Intent(ExpresscheckActivity.this,ExpresscheckDetailActivity.class);
						// ExpresscheckDetailActivity reads this extra as the record id it posts to
						// the server.
						intent.putExtra("expressId", list.get(arg2).getId());
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
					}
				}
			}
			
		});
		
	}
	
	@Override
	public void onClick(View v) {
		// Each case greys the other two tab labels and whitens their underlines, then highlights
		// the chosen tab in the action bar colour.
		switch (v.getId()) {
		case R.id.expresscheck_weiqu:	//未取件
			expresscheck_yiqu.setTextColor(resources.getColor(R.color.gray_666666));
			aQuery.id(R.id.expresscheck_line_yiqu).backgroundColor(resources.getColor(R.color.white));
			expresscheck_tuijian.setTextColor(resources.getColor(R.color.gray_666666));
			aQuery.id(R.id.expresscheck_line_tuijian).backgroundColor(resources.getColor(R.color.white));
			
			expresscheck_weiqu.setTextColor(resources.getColor(R.color.actionbar_color));
			aQuery.id(R.id.expresscheck_line_weiqu).backgroundColor(resources.getColor(R.color.actionbar_color));
			// statu must change before the fetch starts; otherwise the callback's tab check would
			// reject the reply for the new tab.
			statu = "0";
			// The callback appends rather than replaces, so the list is emptied here first. This
			// also blanks the screen while the new tab loads.
			list.clear();
			adapter.notifyDataSetChanged();
			getgetExpressRecordList("0");
			break;
		case R.id.expresscheck_yiqu:	//已取件
			expresscheck_weiqu.setTextColor(resources.getColor(R.color.gray_666666));
			aQuery.id(R.id.expresscheck_line_weiqu).backgroundColor(resources.getColor(R.color.white));
			expresscheck_tuijian.setTextColor(resources.getColor(R.color.gray_666666));
			aQuery.id(R.id.expresscheck_line_tuijian).backgroundColor(resources.getColor(R.color.white));

			expresscheck_yiqu.setTextColor(resources.getColor(R.color.actionbar_color));
			aQuery.id(R.id.expresscheck_line_yiqu).backgroundColor(resources.getColor(R.color.actionbar_color));
			statu = "1";
			list.clear();
			adapter.notifyDataSetChanged();
			getgetExpressRecordList("1");
			break;
		case R.id.expresscheck_tuijian:	//退件
			expresscheck_weiqu.setTextColor(resources.getColor(R.color.gray_666666));
			aQuery.id(R.id.expresscheck_line_weiqu).backgroundColor(resources.getColor(R.color.white));
			expresscheck_yiqu.setTextColor(resources.getColor(R.color.gray_666666));
			aQuery.id(R.id.expresscheck_line_yiqu).backgroundColor(resources.getColor(R.color.white));
			
			expresscheck_tuijian.setTextColor(resources.getColor(R.color.actionbar_color));
			aQuery.id(R.id.expresscheck_line_tuijian).backgroundColor(resources.getColor(R.color.actionbar_color));
			statu = "2";
			list.clear();
			adapter.notifyDataSetChanged();
			getgetExpressRecordList("2");
			break;
		}
	}
	
	/**
	 * Shows the dialog and posts the user id and status. The reply is appended to the list, and
	 * the dialog is dismissed on every path, including a JSON error. A reply for a tab the user
	 * has left meanwhile is dropped, and the current tab's reply dismisses the dialog.
	 */
	public void getgetExpressRecordList(String status)
	{
		progressDialog.show();
		// The endpoint name is appended to the base address returned by getQueryinterface.
		String url = getQueryinterface() +"getExpressRecordList";
		JSONObject jsonObject = new JSONObject();
		try {
			// The user is always read from the local row with key 1L, so a stored user is assumed
			// to exist.
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			Log.v("xccv", userDbService.loadUser(1L).getUserId()+"");
			jsonObject.put("status", status);
		} catch (JSONException e1) {
			e1.printStackTrace();
		};
		// The request's status is copied here because inside the callback the name status refers
		// to the AjaxStatus parameter.
		final String tab = status;
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// A reply is dropped when the user has switched tabs since this request was sent.
				// For example, a reply for "0" that arrives after tapping "1" returns here without
				// touching the list or the dialog.
				if (!tab.equals(statu)) {
					return;
				}
				// 200 is the HTTP success code. The body's "state" then gives the application
				// result, and "0" means success.
				if (status.getCode() == 200) {
					try {
						if (object.getString("state").equals("0")) {
							JSONArray jsonArray = object.getJSONArray("list");
							// Each array entry becomes one row. For example, a reply with two
							// entries adds two rows to whatever the list already holds.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jjo = jsonArray.getJSONObject(i);
								ExpresscheckEntity entity = new ExpresscheckEntity();
								entity.setId(jjo.getString("id"));
								entity.setCompanyName(jjo.getString("companyName"));
								entity.setExpressNumber(jjo.getString("expressNumber"));
								entity.setCreateTime(jjo.getString("putInTime"));
								list.add(entity);
							}
							adapter.notifyDataSetChanged();
							// The empty-state image is hidden first and shown again only if the
							// list is still empty after appending.
							aQuery.id(R.id.expresscheck_imagebg).visibility(View.INVISIBLE);
							if (list.size()==0) {
								aQuery.id(R.id.expresscheck_imagebg).visibility(View.VISIBLE);
							}
						}else{
							//不成功
							String msg = object.getString("msg");
							Toast.makeText(ExpresscheckActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Any non-200 reply shows the "check internet" string, and the list stays
					// empty.
					Toast.makeText(ExpresscheckActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				}
				// This is reached after success, an application error, a JSON error or a network
				// failure, but not after the stale-tab early return.
				progressDialog.dismiss();
			}
		});
		
	}
}
