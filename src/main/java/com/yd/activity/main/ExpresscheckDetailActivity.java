/*
 * Shows one parcel record. onCreate reads the expressId extra set by the list screen and posts it
 * to getExpressRecordInfo. On success it fills the text views with the record's company, number,
 * place, courier, time and remarks. Status "0" is shown as pending (待取), and any other value as
 * picked up (已取).
 */
package com.yd.activity.main;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.common.util.CustomProgressDialog;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：快递查询详情
 *
 */
public class ExpresscheckDetailActivity extends BaseActivity{
	
	private String title = "快递详情";
	/**
	 * Overwritten in onCreate from the intent, and null if the extra is absent.
	 */
	String expressId = "";
	private UserDbService userDbService;
	private AQuery aQuery;
	private CustomProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expressdetail_layout);
		setTitle(title);
		userDbService = UserDbService.getInstance(this);
		aQuery = new AQuery(this);
		progressDialog = CustomProgressDialog.createDialog(this).setMessage("载入中...");
		expressId = getIntent().getStringExtra("expressId");
		getExpressRecordInfo();
	}
	
	private void getExpressRecordInfo()
	{
		// The dialog is shown before posting and dismissed at the end of the callback.
		progressDialog.show();
		String url = getQueryinterface() +"getExpressRecordInfo";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", expressId);
			Log.v("xvvv", expressId+"");
		} catch (JSONException e1) {
			e1.printStackTrace();
		};
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// 200 means the HTTP request succeeded. "state" "0" inside the body means the
				// server found the record.
				if (status.getCode() == 200) {
					try {
						if (object.getString("state").equals("0")) {
							// All eight fields are read before any view is set. A missing key
							// throws JSONException, which leaves every view unfilled rather than
							// half filled.
							JSONObject jjo = object.getJSONObject("expressRecord");
							String companyName = jjo.getString("companyName");
							String expressNumber = jjo.getString("expressNumber");
							String expressPlace = jjo.getString("expressPlace");
							String statu = jjo.getString("status");
							String remarks = jjo.getString("remarks");
							String courierName = jjo.getString("courierName");
							String courierPhone = jjo.getString("courierPhone");
							String putInTime = jjo.getString("putInTime");
							aQuery.id(R.id.expressdetail_name).text(courierName);
							aQuery.id(R.id.expressdetail_phone).text(courierPhone);
							aQuery.id(R.id.expressdetail_time).text(putInTime);
							aQuery.id(R.id.expressdetail_remark).text(remarks);
							aQuery.id(R.id.expressdetail_title).text(companyName);
							aQuery.id(R.id.expressdetail_id).text(expressNumber);
							aQuery.id(R.id.expressdetail_address).text(expressPlace);
							// Any status other than "0", including "2", is shown as picked up.
							if (statu.equals("0")) {
								aQuery.id(R.id.expressdetail_status).text("待取");
							}else{
								aQuery.id(R.id.expressdetail_status).text("已取");
							}
						}else{
							//不成功
							String msg = object.getString("msg");
							Toast.makeText(ExpresscheckDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A non-200 reply shows the "check internet" string, and the views keep their
					// layout defaults.
					Toast.makeText(ExpresscheckDetailActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				}
				// The dialog is dismissed after success, a server error message, a JSON error or a
				// network failure alike.
				progressDialog.dismiss();
			}
		});
		
	}
}
