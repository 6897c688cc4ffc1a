/*
 * Shows the signed-in user's community activities as a paged list and opens one when it is tapped.
 * onCreate builds the load-more footer, then initActView wires up the list and fetches page 1.
 * When a scroll reaches the footer row, the scroll listener clears canload, waits one second,
 * raises pageNo and calls getActivity again. Each reply appends rows to actList, which the adapter
 * shares. The size of actList, compared with pageNo*pageSize, decides whether another page may
 * load. When a later page fails, pageNo is wound back and loading is opened again.
 */
package com.yd.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.ActDetailActivity;
import com.yd.activity.BaseActivity;
import com.yd.activity.main.GovernmentDetailUrlActivity;
import com.yd.adapter.ActAdapter;
import com.yd.entity.ActEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActAcitivity extends BaseActivity {
	private String title = "我的活动";
	private AQuery aQuery;
	private ListView my_act_listview;
	/**
	 * The adapter shares this list, so rows are appended in place and each change must be followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<ActEntity> actList = new ArrayList<>();
	private ActAdapter actAdapter;
	private UserDbService userDbService;//本地数据库操作类
	private View footView;//底部加载更多提示图标
	private LinearLayout load_more;
	private TextView loadmore_text;
	private ProgressBar progressBar1;
	/**
	 * The 1-based page sent to the server. It is raised just before a scroll fetch and lowered
	 * again if that page fails.
	 */
	private int pageNo =1;
	/**
	 * Guards paging. It is cleared before each scroll-triggered request and set again only when
	 * the last response filled its page, or when a next page failed and was given back, so one
	 * scroll never queues two requests.
	 */
	private boolean canload = true;
	/**
	 * Rows asked for per request. The end-of-list test compares the row count with pageNo times
	 * this value.
	 */
	private int pageSize = 10;

	/**
	 * Created along with the activity on the main thread, so the runnables posted to it run there
	 * and may touch views.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myact_layout);
		aQuery = new AQuery(this);
		setTitle(title);
		userDbService= UserDbService.getInstance(this);
		initView();

	}

	/**
	 * Inflates the load-more footer and keeps its container, text and spinner for the paging code.
	 * initActView has to run after this, because it adds the footer to the list.
	 */
	private void initView() {
		footView = getLayoutInflater().inflate(R.layout.load_more, null); // 获取底部加载的提示框
		// A listener, even an empty one, makes the footer clickable, so the footer takes a tap on
		// it itself.
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		load_more = (LinearLayout) footView.findViewById(R.id.foot);
		loadmore_text = (TextView) footView.findViewById(R.id.add);
		progressBar1 = (ProgressBar) footView.findViewById(R.id.progressBar1);

		initActView();
	}

	private void initActView() {
		my_act_listview = (ListView) findViewById(R.id.my_act_listview);
		actAdapter = new ActAdapter(MyActAcitivity.this, actList, "0");
		// Added before setAdapter, because older platform versions reject addFooterView once an
		// adapter is set.
		my_act_listview.addFooterView(footView);
		my_act_listview.setAdapter(actAdapter);
		my_act_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Skips the tap when TimeJudgmentUtils reports a fast repeat click.
				if (!TimeJudgmentUtils.isFastDoubleClick()) {
					//如果列表不为空
					if(actList.size()!=0){
						//必须先登录
				        if (MainActivity.isLogin()) {
				        	//跳转至活动详情页
				        	if(actList.get(arg2).getFlag().equals("inner")){
					        	Intent intent = new Intent(MyActAcitivity.this, ActDetailActivity.class);
					        	intent.putExtra("actId", actList.get(arg2).getActId());
					        	intent.putExtra("status", actList.get((int) arg3).getStatus());
								startActivity(intent);
								overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
				        	}else{
				        		Intent intent = new Intent(MyActAcitivity.this, GovernmentDetailUrlActivity.class);
				        		intent.putExtra("uri", actList.get(arg2).getLinkUrl());
				        		intent.putExtra("title", "活动详情");
				                startActivity(intent);
				                overridePendingTransition(R.anim.translate_in,
				                        R.anim.translate_out);
				        	}            
				        } else {
				            Toast.makeText(MyActAcitivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				        }
					}
				}
				
			}
		});

		my_act_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so this test holds only while the footer row is
				// visible. For example, with 10 rows the footer is position 10 of a count of 11.
				// The check runs on every scroll state change, not only when scrolling stops.
				if (view.getLastVisiblePosition()==view.getCount()-1&&canload) {

					canload = false;
					loadmore_text.setText("更多数据加载中...");
					load_more.setVisibility(View.VISIBLE);
					progressBar1.setVisibility(View.VISIBLE);
					// The footer shows the loading text for one second before the request goes
					// out. pageNo is raised only when the request is actually sent.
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
	
		// First load, with pageNo still 1.
		getActivity();
	}

	/**
	 * Posts the local user's id (stored record 1) with pageNo and pageSize to the activity list
	 * service. The callback then updates actList, the footer and canload, and together these
	 * decide whether a later scroll loads again.
	 */
	private void getActivity() {

		String url = getCommoninterface()+"getMyCommunityActivityList";

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			jsonObject.put("pageNo",pageNo);
			jsonObject.put("pageSize",pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {

				
				Log.v("xccv", "========="+object);
				// Hidden first for every outcome so the spinner never stays up after a request; the
				// end-of-list branch below shows the footer again.
				load_more.setVisibility(View.GONE);
				progressBar1.setVisibility(View.GONE);
				// The rows held before this page, for dropping the page's rows if it fails halfway.
				final int held = actList.size();
				
				// Any non-200 code, including no response at all, leads to the network toast, and
				// object is not read on that path. A failed next page is given back, so a later
				// scroll asks for it again.
				if (status.getCode() == 200) {

					try {
						// A state of "0" means success. Any other state shows the server's msg as
						// a toast.
						if (object.getString("state").equals("0")) {

							// A missing key makes getString throw; the catch drops the rows
							// parsed so far.
							JSONArray jsonArray = object.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								ActEntity actEntity = new ActEntity();

								actEntity.setActId(jsonObject2
										.getString("actId"));
								actEntity.setStatus(jsonObject2
										.getString("status"));
								actEntity.setTitleImg(jsonObject2
										.getString("titleImg"));
								actEntity.setTitle(jsonObject2
										.getString("title"));
								actEntity.setFlag(jsonObject2
										.getString("flag"));
								actEntity.setLinkUrl(jsonObject2
										.getString("linkUrl"));
								actList.add(actEntity);
							}
							actAdapter.notifyDataSetChanged();
							// Hides the empty-state image first. It comes back only when the whole
							// list is still empty.
							aQuery.id(R.id.myact_layout_image).visibility(View.INVISIBLE);
							// A total under 10 rows means the first page came back short, so no
							// further pages are asked for. With 0 rows the empty-state image is
							// shown instead.
							if(actList.size()<10){
								load_more.setVisibility(View.GONE);
								canload = false;
								if(actList.size()==0){
									aQuery.id(R.id.myact_layout_image).visibility(View.VISIBLE);
								}
							}else if(pageNo*pageSize>actList.size()&&actList.size()>=10){
								canload = false;
								loadmore_text.setText("没有更多内容了");
								load_more.setVisibility(View.VISIBLE);
							}
							else{
								canload = true;
							}
						} else {
							String text = object.getString("msg");
							Toast.makeText(MyActAcitivity.this, text,
									Toast.LENGTH_SHORT).show();
							if (pageNo > 1) { pageNo--; canload = true; }
						}

					} catch (JSONException e) {

						e.printStackTrace();
						// Removes only the rows this reply added, so earlier pages stay intact.
						actList.subList(held, actList.size()).clear();
						if (pageNo > 1) { pageNo--; canload = true; }
					}
				} else {
					if (pageNo > 1) { pageNo--; canload = true; }
					Toast.makeText(MyActAcitivity.this,
							getString(R.string.checkinternet),
							Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

}
