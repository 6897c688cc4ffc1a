/*
 * Shows community news as a paged list whose rows open a detail screen. initView sets up the
 * footer row and hands off to initListView, which attaches footer, adapter, a row click listener
 * and a scroll listener before requesting page 1 through getActivity. Scrolling to the footer
 * while canload is true queues the next page after one second; the reply callback appends parsed
 * entries to the list shared with the adapter and settles canload and pageNo. Opening a row needs
 * a logged-in user and passes that row's id to DynamicDetailActivity.
 */
package com.yd.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.yd.activity.BaseActivity;
import com.yd.adapter.ComdynamicAdapter;
import com.yd.common.util.CustomProgressDialog;
import com.yd.entity.ComdynamicEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComDynamicActitiy extends BaseActivity {
	private ListView comdynamic_listview;
	private ComdynamicAdapter adapter;
	private AQuery aQuery;
	private CustomProgressDialog progressDialog;
	private String title = "社区动态";
	/**
	 * Shared with the adapter, so row positions index straight into it; each reply appends its
	 * page in order.
	 */
	private ArrayList<ComdynamicEntity> list = new ArrayList<ComdynamicEntity>();
	private View footView;
	private ProgressBar progressBar1;
	private LinearLayout load_more;
	private TextView loadmore_text;
	/**
	 * 1-based page for the next request; raised in the delayed runnable and lowered when a later
	 * page fails.
	 */
	private int pageNo = 1;
	private boolean canload = true;
	private int pageSize = 10;
	Handler handler = new Handler();
	private UserDbService userDbService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comdynamic_layout);
		aQuery = new AQuery(this);
		setTitle(title);
		userDbService = UserDbService.getInstance(this);
		progressDialog = CustomProgressDialog.createDialog(this).setMessage("载入中...");
		initView();
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void initView() {
		footView = getLayoutInflater().inflate(R.layout.load_more, null);
		// An empty listener makes the footer clickable, so it takes its own taps and they do
		// nothing.
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		load_more = (LinearLayout) footView.findViewById(R.id.foot);
		loadmore_text = (TextView) footView.findViewById(R.id.add);
		progressBar1 = (ProgressBar) footView.findViewById(R.id.progressBar1);
		initListView();
	}

	private void initListView() {
		comdynamic_listview = (ListView) findViewById(R.id.comdynamic_listview);
		adapter = new ComdynamicAdapter(this, list);
		// Footer before setAdapter, an order older platform versions require; getCount then counts
		// it, which the scroll check below relies on.
		comdynamic_listview.addFooterView(footView);
		comdynamic_listview.setAdapter(adapter);
		comdynamic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps for which isFastDoubleClick returns true are dropped before anything else.
				if (TimeJudgmentUtils.isFastDoubleClick()) {
					return;
				}
				// Nothing opens while no entries are loaded.
				if (list.size() != 0) {
					// Without a login only a toast asks the user to log in first.
					if (MainActivity.isLogin()) {
						Intent intent = new Intent(ComDynamicActitiy.this, DynamicDetailActivity.class);
						// The id read from the reply's "id" field is the only data passed to the
						// detail screen.
						intent.putExtra("comdynamicId", list.get(position).getComdynamicId());
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
					}else{
						Toast.makeText(ComDynamicActitiy.this, "请先登录", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		comdynamic_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once the footer is reached
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// canload is cleared before the delayed request. Scroll-state changes while
					// the footer is showing then cannot queue a second page; only a full page
					// reply or a failed next page sets it back to true.
					if (canload) {
						canload = false;
						loadmore_text.setText("更多数据加载中...");
						load_more.setVisibility(View.VISIBLE);
						progressBar1.setVisibility(View.VISIBLE);
						// The one-second delay keeps the loading footer visible first; pageNo
						// rises only when the runnable runs, so a failed reply lowers it back by
						// one.
						handler.postDelayed(new Runnable() {
							public void run() {
								pageNo = pageNo + 1;
								getActivity();
							}
						}, 1000);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Requests page 1; canload starts true, so reaching the footer before the reply can
		// already queue page 2.
		getActivity();
	}

	private void getActivity() {
		String url = getdiscussInterface() + "getCommunityDynamicList";
		JSONObject jsonObject = new JSONObject();
		try {
			// The stored user is read with key 1L, once for the community id and once for the user
			// id.
			jsonObject.put("communityId", userDbService.loadUser(1l).getCommunityId());
			jsonObject.put("userId", userDbService.loadUser(1l).getUserId());
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				final int held = list.size();// 本页之前的条数，本页读到一半出错时去掉已加的
				// Hidden first, so that the end-of-list text set below stays visible.
				load_more.setVisibility(View.GONE);
				// A non-200 status or a state other than "0" gives a next page back and reopens
				// paging, so a later scroll asks for the same page again.
				if (status.getCode() == 200) {
					try {
						// A state of "0" marks success; other states carry a "msg" shown as a
						// toast.
						if (json.getString("state").equals("0")) {
							JSONArray dataJsonArray = json.getJSONArray("list");
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObject = dataJsonArray.getJSONObject(i);
								ComdynamicEntity comdynamicEntity = new ComdynamicEntity();
								// Each entry needs "id", "overview" (stored as content),
								// "createTime", "title" and "titleImg"; a missing field throws and
								// leads to the rollback in the catch.
								comdynamicEntity.setComdynamicId(jsonObject.getString("id"));
								comdynamicEntity.setContent(jsonObject.getString("overview"));
								comdynamicEntity.setCreateTime(jsonObject.getString("createTime"));
								comdynamicEntity.setTitle(jsonObject.getString("title"));
								comdynamicEntity.setTitleImg(jsonObject.getString("titleImg"));
								list.add(comdynamicEntity);
							}
							adapter.notifyDataSetChanged();
							// INVISIBLE hides the background image while keeping its space in the
							// layout.
							aQuery.id(R.id.comdynamic_imagebg).visibility(View.INVISIBLE);
							// Under ten items in all means a short first page: paging stops, and
							// an empty list brings the background image back.
							if (list.size() < 10) {
								load_more.setVisibility(View.GONE);
								canload = false;
								if (list.size() == 0) {
									aQuery.id(R.id.comdynamic_imagebg).visibility(View.VISIBLE);
								}
							} else {
								// Example: pageNo 3 with pageSize 10 expects up to 30; a total of
								// 24 shows "no more" and stops paging, while 30 keeps it open.
								if ((pageNo * pageSize) > list.size() && list.size() >= 10) {
									canload = false;
									loadmore_text.setText("没有更多内容了");
									load_more.setVisibility(View.VISIBLE);
								} else {
									canload = true;
								}
							}
						} else {
							String msg = json.getString("msg");
							Toast.makeText(ComDynamicActitiy.this, msg, Toast.LENGTH_SHORT).show();
							if (pageNo > 1) { pageNo--; canload = true; } // 下次滑动重新请求该页
						}
					} catch (JSONException e) {
						e.printStackTrace();
						list.subList(held, list.size()).clear();
						if (pageNo > 1) { pageNo--; canload = true; }
					}
				} else {
					Toast.makeText(ComDynamicActitiy.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT)
							.show();
					if (pageNo > 1) { pageNo--; canload = true; }
				}
				// The footer spinner goes away after every outcome.
				progressBar1.setVisibility(View.GONE);
			}
		});
	}
}
