/*
 * Lists the user's complaints and lets them rate a handled complaint that has no rating yet.
 * Tapping that row's 评价 (rate) label stores the complaint id in a field and opens a
 * SelectScorePopWindow. The popup's buttons set the pending score in another field, and confirming
 * posts both values to updateUserComplain on the server. A reply with state "0" makes the host
 * MyComplaintsActivity reload. Only one rating flow runs at a time, because the id and the score
 * are shared fields that the next tap overwrites.
 */
package com.yd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.activity.mine.MyComplaintsActivity;
import com.yd.entity.ComplantEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.view.SelectScorePopWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplantAdapter extends BaseAdapter {
	private List<ComplantEntity> mList = new ArrayList<ComplantEntity>();
	private LayoutInflater inflater;
	private AQuery aQuery;
	/**
	 * Complaint id of the row whose rate label was last tapped. Set in the click handler and read
	 * when the request body is built.
	 */
	private String id;
	private Context context;
	private SelectScorePopWindow selectScorePopWindow;
	/**
	 * Pending score from the popup. Each popup starts from "0", so confirming with no choice sends
	 * "0", never an earlier popup's score.
	 */
	private String evaluation="0";//1.不满意，2.一般，3.满意
	/**
	 * Host layout. It anchors the popup and must contain the fabu_ll view, which is shown while
	 * the popup is open.
	 */
	private View view;
	public ComplantAdapter(Context context, List<ComplantEntity> mList,View view) {
		this.mList = mList;
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.view=view;
		aQuery = new AQuery(context);
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.complant_item_layout, null);
			holder.complant_item_title = (TextView) convertView
					.findViewById(R.id.complant_item_title);
			holder.complant_item_status = (TextView) convertView
					.findViewById(R.id.complant_item_status);
			holder.complant_item_content = (TextView) convertView
					.findViewById(R.id.complant_item_content);
			holder.complant_item_time = (TextView) convertView
					.findViewById(R.id.complant_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinds AQuery's root to this row, so each aQuery.id(R.id.complant_item_status) below
		// finds the status view inside this row.
		aQuery.recycle(convertView);
		holder.complant_item_title.setText(mList.get(position).getComplainTitle());
		holder.complant_item_content.setText(mList.get(position).getComplainContent());
		holder.complant_item_time.setText(mList.get(position).getCreateTime());
		// Status "0" is unhandled and "1" is in progress. Any other value counts as handled and
		// shows the stored rating or the rate button. Only the rate button keeps a click listener,
		// so a reused row drops the one it had.
		aQuery.id(R.id.complant_item_status).clicked(null);
		String status=mList.get(position).getStatus();
		if(status.equals("0")){
			aQuery.id(R.id.complant_item_status).background(R.drawable.round_grey);
			aQuery.id(R.id.complant_item_status).text("未处理").textColor(Color.rgb(102, 102, 102)); 
		}else if(status.equals("1")){
			aQuery.id(R.id.complant_item_status).background(R.drawable.round_grey);
			aQuery.id(R.id.complant_item_status).text("处理中").textColor(Color.rgb(102, 102, 102)); 
		}else{
			aQuery.id(R.id.complant_item_status).background(R.drawable.round_orange);
			// This local shadows the pending-score field. It holds the stored rating: "1" 不满意
			// (dissatisfied), "2" 一般 (fair), "3" 满意 (satisfied).
			String evaluation=mList.get(position).getEvaluation();
			if(evaluation.equals("1")){
				aQuery.id(R.id.complant_item_status).text("不满意").textColor(Color.rgb(251, 67, 67));
			}else if(evaluation.equals("2")){
				aQuery.id(R.id.complant_item_status).text("一般").textColor(Color.rgb(251, 67, 67));
			}else if(evaluation.equals("3")){
				aQuery.id(R.id.complant_item_status).text("满意").textColor(Color.rgb(251, 67, 67));
			}else{
				// Any other stored value leaves the row unrated, so it gets the clickable 评价
				// label. The click reads the list at tap time through the captured position.
				aQuery.id(R.id.complant_item_status).text("评价").textColor(Color.rgb(251, 67, 67)).clicked(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						id=mList.get(position).getComplainId();
						popupWindow();
					}
				});
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView complant_item_title;
		TextView complant_item_status;
		TextView complant_item_content;
		TextView complant_item_time;
	}
	/**
	 * Opens the score popup for the complaint in id. The context is cast to Activity, so the
	 * adapter must be built with an Activity context.
	 */
	public void popupWindow(){
		evaluation="0";
		selectScorePopWindow=new SelectScorePopWindow((Activity)context, itemsOnClick);
		selectScorePopWindow.showAtLocation(view,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		view.findViewById(R.id.fabu_ll).setVisibility(View.VISIBLE);
	}
	/**
	 * Handles every button in the popup. Each score button records its value and colors itself red
	 * (251, 67, 67) and the other two grey (102, 102, 102). Confirm sends the recorded value:
	 * tapping 一般 and then confirm posts "2".
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mycomplaint_dissatisfied:
				evaluation="1";
				selectScorePopWindow.aQuery.find(R.id.mycomplaint_dissatisfied).textColor(Color.rgb(251, 67, 67));
				selectScorePopWindow.aQuery.find(R.id.mycomplaint_general).textColor(Color.rgb(102, 102, 102));
				selectScorePopWindow.aQuery.find(R.id.mycomplaint_satisfied).textColor(Color.rgb(102, 102, 102));;
				break;
			case R.id.mycomplaint_general:
				evaluation="2";
				selectScorePopWindow.aQuery.find(R.id.mycomplaint_dissatisfied).textColor(Color.rgb(102, 102, 102));
				selectScorePopWindow.aQuery.find(R.id.mycomplaint_general).textColor(Color.rgb(251, 67, 67));
				selectScorePopWindow.aQuery.find(R.id.mycomplaint_satisfied).textColor(Color.rgb(102, 102, 102));;
				break;
			case R.id.mycomplaint_satisfied:
				evaluation="3";
				selectScorePopWindow.aQuery.find(R.id.mycomplaint_dissatisfied).textColor(Color.rgb(102, 102, 102));
				selectScorePopWindow.aQuery.find(R.id.mycomplaint_general).textColor(Color.rgb(102, 102, 102));
				selectScorePopWindow.aQuery.find(R.id.mycomplaint_satisfied).textColor(Color.rgb(251, 67, 67));;
				break;
			case R.id.mycomplaint_sure:
				// The request is asynchronous, so the popup closes and fabu_ll hides without
				// waiting for the reply.
				updateUserComplain(evaluation);
				selectScorePopWindow.dismiss();
				view.findViewById(R.id.fabu_ll).setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Posts complainId, userId and evaluation as JSON. The user is the local record loaded with
	 * key 1L. A JSONException while building the body is only printed, and the post still goes
	 * out.
	 */
	public void updateUserComplain(final String evaluation){
		String url=BaseActivity.getAppuserinterface()+"updateUserComplain";
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("complainId", id);
			jsonObject.put("userId", UserDbService.getInstance(context).loadUser(1L).getUserId());
			jsonObject.put("evaluation", evaluation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
			
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// Only HTTP 200 is parsed. Any other status shows the checkinternet
						// message. A reply with state "0" casts the context to
						// MyComplaintsActivity to refresh, and any other state shows the server's
						// msg.
						if (status.getCode() == 200) {
							try {
									if (object.getString("state").equals("0")) {
										Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
										((MyComplaintsActivity)context).refreshData();
									} else {
										String msg = object.getString("msg");
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context, context.getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
						} 
					}	
				});
	}
}
