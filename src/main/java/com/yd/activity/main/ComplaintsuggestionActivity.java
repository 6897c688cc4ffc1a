/*
 * Collects a complaint or suggestion and posts it to the user service. Three tappable labels act
 * as a single-choice selector that sets complainType and restyles all three. The submit button,
 * guarded against double taps, validates the title and content fields and posts them with the
 * stored user's id. A reply state of "0" shows a success toast and closes the screen; any other
 * state shows the server's message and keeps the form open.
 */
package com.yd.activity.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.common.util.CustomProgressDialog;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.StringUtil;
import com.yd.util.TimeJudgmentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉建议
 */
public class ComplaintsuggestionActivity extends BaseActivity implements View.OnClickListener {
	private String title ="我要投诉";
	private TextView suggestion_complaint;
	private TextView suggestion_advice;
	private TextView suggestion_other;
	private Button suggestion_button;
	private UserDbService userDbService;
	private AQuery aQuery;
	private CustomProgressDialog progressDialog;
	/**
	 * "0" is complaint, "1" suggestion and "2" other, as set by the label taps; it starts at "1",
	 * so a submit without any tap sends the suggestion type.
	 */
	private String complainType="1";//投诉建议类型
	private Resources resources;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_suggestion_layout);
		setTitle(title);
		userDbService=UserDbService.getInstance(this);
		resources=getResources();
		aQuery=new AQuery(this);
		progressDialog=CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("载入中...");
		initView();
	}
	public void initView(){
		suggestion_complaint=(TextView)findViewById(R.id.suggestion_complaint);
		suggestion_advice=(TextView)findViewById(R.id.suggestion_advice);
		suggestion_other=(TextView)findViewById(R.id.suggestion_other);
		suggestion_button=(Button)findViewById(R.id.suggestion_button);
		suggestion_complaint.setOnClickListener(this);
		suggestion_advice.setOnClickListener(this);
		suggestion_other.setOnClickListener(this);
		suggestion_button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggestion_complaint://投诉
			// Each case sets the type and restyles all three labels, the chosen one with the blue
			// background and text and the others white with gray text, so exactly one looks
			// selected.
			complainType="0";
			aQuery.id(R.id.suggestion_complaint).background(R.drawable.radio_blue);
			aQuery.id(R.id.suggestion_complaint).textColor(resources.getColor(R.color.blue));
			aQuery.id(R.id.suggestion_advice).background(R.drawable.radio_white);
			aQuery.id(R.id.suggestion_advice).textColor(resources.getColor(R.color.gray_999999));
			aQuery.id(R.id.suggestion_other).background(R.drawable.radio_white);
			aQuery.id(R.id.suggestion_other).textColor(resources.getColor(R.color.gray_999999));
			break;
		case R.id.suggestion_advice://建议
			complainType="1";
			aQuery.id(R.id.suggestion_complaint).background(R.drawable.radio_white);
			aQuery.id(R.id.suggestion_complaint).textColor(resources.getColor(R.color.gray_999999));
			aQuery.id(R.id.suggestion_advice).background(R.drawable.radio_blue);
			aQuery.id(R.id.suggestion_advice).textColor(resources.getColor(R.color.blue));
			aQuery.id(R.id.suggestion_other).background(R.drawable.radio_white);
			aQuery.id(R.id.suggestion_other).textColor(resources.getColor(R.color.gray_999999));
			break;
		case R.id.suggestion_other://其他
			complainType="2";
			aQuery.id(R.id.suggestion_complaint).background(R.drawable.radio_white);
			aQuery.id(R.id.suggestion_complaint).textColor(resources.getColor(R.color.gray_999999));
			aQuery.id(R.id.suggestion_advice).background(R.drawable.radio_white);
			aQuery.id(R.id.suggestion_advice).textColor(resources.getColor(R.color.gray_999999));
			aQuery.id(R.id.suggestion_other).background(R.drawable.radio_blue);
			aQuery.id(R.id.suggestion_other).textColor(resources.getColor(R.color.blue));
			break;
		case R.id.suggestion_button://提交按钮
			if(!TimeJudgmentUtils.isFastDoubleClick()){//防止双击
				getaddUserComplain();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 投诉建议提交按钮
	 */
	public void getaddUserComplain(){
		// Both fields are trimmed, so input of only spaces counts as empty.
		String complainTitle=aQuery.id(R.id.suggestion_title).getText().toString().trim();
		String complainContent=aQuery.id(R.id.suggestion_content).getText().toString().trim();
		// Checks run in order and only the first failure is shown: title, then content, then
		// content length.
		if(complainTitle.equals("")){
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
		}else if(complainContent.equals("")){
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.getStringLengthIncludeChinese(complainContent)>1000){
			Toast.makeText(this, "内容在500字以内", Toast.LENGTH_SHORT).show();
		}else{
			progressDialog.show();
			String url =BaseActivity.getAppuserinterface()+"addUserComplain";
			JSONObject jsonObject = new JSONObject();
			try {
				// userId comes from the stored user loaded with key 1L; complainType carries the
				// label last chosen.
				jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
				jsonObject.put("complainTitle",complainTitle);
				jsonObject.put("complainContent",complainContent);
				jsonObject.put("complainType",complainType);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject jsonObject,
						AjaxStatus status) {
					// Dismissed when the answer arrives, whatever it is.
					progressDialog.dismiss();
					if (status.getCode() == 200) {
						try {
							if (jsonObject.getString("state").equals("0")) {//请求成功
	        					Toast.makeText(ComplaintsuggestionActivity.this, "投诉成功", Toast.LENGTH_SHORT).show();
	        					// finish() runs only on success, so a failed submit leaves the
	        					// typed text in place for another try.
	        					finish();
							} else {//请求失败
								String msg = jsonObject.getString("msg");
								Toast.makeText(ComplaintsuggestionActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
							}

						} catch (JSONException e) {
							// A reply missing state or msg only logs the exception; no toast is
							// shown and the form stays open.
							e.printStackTrace();
						}
					} else {
						Toast.makeText(ComplaintsuggestionActivity.this,R.string.checkinternet, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

}
