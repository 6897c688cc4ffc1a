/*
 * Fetches the examination times recorded for one user, lists them, and returns the tapped time to
 * the caller. onCreate reads the uid, sets up the list with initView and then calls getTime, whose
 * callback fills the list the ArrayAdapter shows and switches the empty-state image.
 */
package com.yd.activity.heath;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.common.util.CustomProgressDialog;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检时间选择
 * Lists the examination times of the user in the "uid" extra. The chosen time goes back to
 * HealDetailActivity verbatim as the "time" extra with result code 1001.
 */
public class TimeActivity extends BaseActivity {
	private String title = "体检时间";
	private AQuery aQuery;
	private String uid;
	private ListView time_listview;
	private ArrayAdapter<String> adapter;
	/**
	 * Backs the ArrayAdapter directly, so new rows appear only after notifyDataSetChanged; getTime
	 * appends without clearing.
	 */
	private List<String> list = new ArrayList<String>();
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_layout);
		setTitle(title);
		aQuery = new AQuery(this);
		uid = getIntent().getStringExtra("uid");
		progressDialog = CustomProgressDialog.createDialog(this).setMessage("载入中...");
		// initView must come before getTime so the adapter exists when the callback fills the
		// list.
		initView();
		getTime();
	}

	private void initView() {
		time_listview = (ListView) findViewById(R.id.time_listview);
		adapter = new ArrayAdapter<String>(this, R.layout.time_item, R.id.time_item_text, list);
		time_listview.setAdapter(adapter);
		time_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The double-click guard keeps two quick taps from both setting a result and
				// finishing.
				if (!TimeJudgmentUtils.isFastDoubleClick()) {
					Intent data = new Intent();
					data.putExtra("time", list.get(position));
					// The result code is 1001, not RESULT_OK, so the caller has to check for 1001.
					setResult(1001, data);
					finish();
				}
			}
		});
	}

	/**
	 * 获取用户的全部体检时间
	 */
	public void getTime() {
		progressDialog.show();
		// The endpoint name is appended to the base address from BaseActivity.
		String url = BaseActivity.getQueryinterface() + "getExaminationListByUser";
		JSONObject jsonObject = new JSONObject();
		try {
			// A null uid leaves the key out; the server then answers with its msg.
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (status.getCode() == 200) {
					try {
						if (json.getString("state").equals("0")) {
							// Only each element's "testTime" string is kept; an element without it
							// throws and is handled by the catch below.
							JSONArray array = json.getJSONArray("examinationList");
							for (int i = 0; i < array.length(); i++) {
								list.add(array.getJSONObject(i).getString("testTime"));
							}
							adapter.notifyDataSetChanged();
							// The empty-state image shows only when no times came back; a
							// non-empty result hides it.
							aQuery.id(R.id.time_image).visibility(list.size() < 1 ? View.VISIBLE : View.INVISIBLE);
						} else {
							String msg = json.getString("msg");
							Toast.makeText(TimeActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(TimeActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				}
				// Dismissed after every outcome, including a caught JSONException.
				progressDialog.dismiss();
			}
		});
	}
}
