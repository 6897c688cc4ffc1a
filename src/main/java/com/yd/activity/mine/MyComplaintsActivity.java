/*
 * Lists the signed-in user's complaints in pages, loading more as the list is scrolled to its end.
 * onCreate inflates the root view and then builds the footer and list. The scroll listener and
 * refreshData both drive getActivity, whose reply appends rows to the shared list and sets canload
 * from the row count. A failed later page winds pageNo back so it can be asked for again.
 * refreshData resets the paging state and starts over from page 1.
 */
package com.yd.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.adapter.ComplantAdapter;
import com.yd.entity.ComplantEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyComplaintsActivity extends BaseActivity{
	private String title = "我的投诉";
	private ListView my_complaint_listview;
	private AQuery aQuery;
	private ArrayList<ComplantEntity> list = new ArrayList<>();
	private ComplantAdapter adapter;
	private UserDbService userDbService;//本地数据库操作类
	private View footView;//底部加载更多提示图标
	private LinearLayout load_more;
	private TextView loadmore_text;
	private ProgressBar progressBar1;
	private int pageNo =1;
	private boolean canload = true;
	private int pageSize = 10;

	Handler handler = new Handler();
	/**
	 * The content root is inflated by hand rather than set by layout id, so the same view can be
	 * given to the adapter.
	 */
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    view = getLayoutInflater().inflate(R.layout.muycomplaints_layout, null);
	    setContentView(view);
	    userDbService= UserDbService.getInstance(this);
		aQuery = new AQuery(this);	
		setTitle(title);
		initView();
	}


	private void initView() {

		footView = getLayoutInflater().inflate(R.layout.load_more, null); // 获取底部加载的提示框
		// Making the footer clickable means a tap on it is handled by the footer itself.
		footView.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
	
			}
		});
	
		load_more = (LinearLayout) footView.findViewById(R.id.foot);
		loadmore_text = (TextView) footView.findViewById(R.id.add);
		progressBar1 = (ProgressBar) footView.findViewById(R.id.progressBar1);
		initcomplantView();
	}
	private void initcomplantView() {
		my_complaint_listview = (ListView) findViewById(R.id.my_complaint_listview);
		// The adapter shares list, so every append below must be followed by notifyDataSetChanged.
		adapter = new ComplantAdapter(MyComplaintsActivity.this, list ,view);
		// Added before setAdapter, because older platform versions reject addFooterView once an
		// adapter is set.
		my_complaint_listview.addFooterView(footView);
		my_complaint_listview.setAdapter(adapter);
		//投诉表扬滑动监听
		my_complaint_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount counts the footer row too, so this holds only once the footer is on
				// screen. canload stops a second request while one is still pending.
				if (view.getLastVisiblePosition()==view.getCount()-1&&canload) {

					canload = false;
					loadmore_text.setText("更多数据加载中...");
					load_more.setVisibility(View.VISIBLE);
					progressBar1.setVisibility(View.VISIBLE);
					// Waits one second with the loading footer shown, then raises pageNo and sends
					// the request.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							pageNo++;
							getActivity();
						}
					}, 1000);

				}
				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
			}
		});
		getActivity();
		
	}

	/**
	 * Posts the local user's id (stored record 1) with pageNo and pageSize to the complaint list
	 * service. The callback appends the rows, toggles the empty image and decides whether paging
	 * continues.
	 */
	private void getActivity() {

		String url = getAppuserinterface()+"getUserComplainList";

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			Log.v("xxcc", ""+userDbService.loadUser(1L).getUserId());
			jsonObject.put("pageNo",pageNo);
			jsonObject.put("pageSize",pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {	

				Log.v("xccc", "+++"+object);
				// Hidden first for every outcome so the spinner never stays up; the end-of-list
				// branch below shows the footer again.
				load_more.setVisibility(View.GONE);
				progressBar1.setVisibility(View.GONE);
				// The rows held before this page, for dropping the page's rows if it fails halfway.
				final int held = list.size();
				// A failed next page is given back, so a later scroll asks for it again.
				if (status.getCode() == 200) {

					try {
						// Only state "0" is parsed. Other states toast the server's msg.
						if (object.getString("state").equals("0")) {

							// A missing key throws out of the loop; the catch drops the rows
							// already added.
							JSONArray jsonArray = object.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								ComplantEntity complantEntity = new ComplantEntity();

								complantEntity.setComplainContent(jsonObject2
										.getString("complainContent"));
								complantEntity.setComplainTitle(jsonObject2
										.getString("complainTitle"));
								complantEntity.setCreateTime(jsonObject2
										.getString("createTime"));
								complantEntity.setStatus(jsonObject2
										.getString("staus"));
								complantEntity.setComplainId(jsonObject2
										.getString("complainId"));
								complantEntity.setEvaluation(jsonObject2
										.getString("evaluation"));
								list.add(complantEntity);
							}
							adapter.notifyDataSetChanged();
							aQuery.id(R.id.my_complaint_imagebg).visibility(View.INVISIBLE);
							// Under 10 rows in total means page 1 was short, so paging stops. With
							// none at all the empty-state image is shown.
							if(list.size()<10){
								load_more.setVisibility(View.GONE);
								canload = false;
								if(list.size()==0){
									aQuery.id(R.id.my_complaint_imagebg).visibility(View.VISIBLE);
								}
							}else if(pageNo*pageSize>list.size()&&list.size()>=10){
								canload = false;
								loadmore_text.setText("没有更多内容了");
								load_more.setVisibility(View.VISIBLE);
							}
							else{
								canload = true;
							}
						} else {
							String text = object.getString("msg");
							Toast.makeText(MyComplaintsActivity.this, text,
									Toast.LENGTH_SHORT).show();
							if (pageNo > 1) { pageNo--; canload = true; }
						}

					} catch (JSONException e) {

						e.printStackTrace();
						// Drops the rows added from this reply before the parse failed. Rows from
						// earlier pages stay.
						list.subList(held, list.size()).clear();
						if (pageNo > 1) { pageNo--; canload = true; }
					}
				} else {
					if (pageNo > 1) { pageNo--; canload = true; }
					Toast.makeText(MyComplaintsActivity.this,
							getString(R.string.checkinternet),
							Toast.LENGTH_SHORT).show();
				}
				
			}

		});

	}
		/**
		 * Restarts paging from page 1. The list is emptied and the adapter told before the
		 * request, so old rows are gone while page 1 loads. canload is reopened because a finished
		 * list would have cleared it.
		 */
		public void refreshData() {
			pageNo = 1;
			canload = true;
			list.clear();
			adapter.notifyDataSetChanged();
			getActivity();
		}

}
