/*
 * Shows the community's activities as a list that grows one page at a time, and opens a tapped row
 * in an in-app detail screen or a web screen. onCreate builds the list and its footer, then
 * initActView wires the tap and scroll listeners and requests page 1. When the footer comes into
 * view while canload is true, canload is cleared, handler waits one second, pageNo goes up and
 * getActivity runs again. Its callback appends rows to actList, the adapter's backing list, and
 * decides from the totals whether canload is set again. A failed later page steps pageNo back, so
 * the next scroll asks for the same page.
 */
package com.yd.activity;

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
import com.yd.activity.main.GovernmentDetailUrlActivity;
import com.yd.adapter.ActAdapter;
import com.yd.common.util.CustomProgressDialog;
import com.yd.entity.ActEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多活动
 * 
 */
public class MoreActActity extends BaseActivity {

	private ListView more_act_listview;
	private String title = "活动专区";
	private CustomProgressDialog progressDialog;
	/**
	 * Shared with ActAdapter: rows are appended here and appear after notifyDataSetChanged.
	 */
	private ArrayList<ActEntity> actList = new ArrayList<ActEntity>();
	private ActAdapter actAdapter;

	private AQuery aQuery;
	private UserDbService userDbService;

	/**
	 * 1-based page sent to the server; raised before each next-page request and stepped back when
	 * that request fails.
	 */
	private int pageNo = 1;
	private View footView;
	private LinearLayout load_more;
	private TextView loadmore_text;
	/**
	 * Gate for the scroll listener: cleared as soon as a page is requested, and set again only
	 * when a callback finds more pages may follow or a later page failed, so one scroll cannot
	 * start two requests.
	 */
	private boolean canload = true;
	/**
	 * Rows asked for per page; the end-of-list test compares pageNo * pageSize with the rows held.
	 */
	private int pageSize = 10;
	private ProgressBar progressBar1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreact_layout);
		aQuery = new AQuery(this);
		setTitle(title);
		userDbService = UserDbService.getInstance(this);
		progressDialog = CustomProgressDialog.createDialog(this).setMessage(
				"载入中...");
		initView();
	}

	private void initView() {
		footView = getLayoutInflater().inflate(R.layout.load_more, null);
		// The empty listener makes the footer take its own taps, so they do not reach onItemClick,
		// where position would be past the end of actList.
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
		more_act_listview = (ListView) findViewById(R.id.more_act_listview);
		more_act_listview.addFooterView(footView);
		actAdapter = new ActAdapter(this, actList, "0");
		more_act_listview.setAdapter(actAdapter);
		more_act_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (TimeJudgmentUtils.isFastDoubleClick()) {
					return;
				}
				if (actList.size() == 0)
					return;
				if (MainActivity.isLogin()) {
					// Flag "inner" opens the in-app detail with the id and status; any other flag
					// opens linkUrl in the web detail screen.
					if (actList.get(position).getFlag().equals("inner")) {
						Intent intent = new Intent(MoreActActity.this,
								ActDetailActivity.class);
						intent.putExtra("actId", actList.get(position)
								.getActId());
						intent.putExtra("status", actList.get((int) id)
								.getStatus());
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in,
								R.anim.translate_out);
					} else {
						Intent intent = new Intent(MoreActActity.this,
								GovernmentDetailUrlActivity.class);
						intent.putExtra("uri", actList.get((int) id)
								.getLinkUrl());
						intent.putExtra("title", "活动详情");
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in,
								R.anim.translate_out);
					}

				} else {
					Toast.makeText(MoreActActity.this, "请先登录",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		more_act_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so count - 1 is the footer itself, and the test
				// passes once the footer is on screen when the scroll state changes.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& canload) {
					canload = false;
					loadmore_text.setText("更多数据加载中...");
					load_more.setVisibility(View.VISIBLE);
					progressBar1.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							pageNo++;
							getActivity();

						}
					}, 1000L);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		getActivity();

	}

	/**
	 * Created with the activity on the main thread, so posted work runs where the list views may
	 * be touched.
	 */
	Handler handler = new Handler();

	private void getActivity() {
		progressDialog.show();
		String key = "getCommunityActivityList";
		String url = MainActivity.getCommoninterface() + key;
		JSONObject json = new JSONObject();
		try {
			// The stored user with key 1 supplies the community; status "-1" is sent as is, along
			// with the page position.
			json.put("communityId", userDbService.loadUser(1L).getCommunityId());
			json.put("status", "-1");
			json.put("pageNo", pageNo);
			json.put("pageSize", pageSize);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		aQuery.post(url, json, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						final int held = actList.size();// 本页之前的条数，本页读到一半出错时去掉已加的
						// Hidden first, so that the end-of-list text set below stays visible.
						load_more.setVisibility(View.GONE);
						if (status.getCode() == 200) {
							try {
								// State "0" marks success; any other state carries a server
								// message in msg.
								if (json.getString("state").equals("0")) {
									JSONArray jsonArray = json
											.getJSONArray("list");

									for (int i = 0; i < jsonArray.length(); i++) {
										ActEntity actEntity = new ActEntity();
										JSONObject actJOb = jsonArray
												.getJSONObject(i);
										actEntity.setActId(actJOb
												.getString("actId"));
										actEntity.setStatus(actJOb
												.getString("status"));
										actEntity.setTitleImg(actJOb
												.getString("titleImg"));
										actEntity.setTitle(actJOb
												.getString("title"));
										actEntity.setFlag(actJOb
												.getString("flag"));
										actEntity.setLinkUrl(actJOb
												.getString("linkUrl"));
										

										actList.add(actEntity);
									}
									actAdapter.notifyDataSetChanged();
									aQuery.id(R.id.more_act_imagebg)
											.visibility(View.INVISIBLE);
									// Fewer than 10 rows in total means the first page held the
									// whole list, so paging stops; with 0 rows the empty
									// background is shown again.
									if (actList.size() < 10) {
										load_more.setVisibility(View.GONE);
										canload = false;
										if (actList.size() == 0) {
											aQuery.id(R.id.more_act_imagebg)
													.visibility(View.VISIBLE);
										}

									} else if (pageNo * pageSize > actList
											.size()
											&& actList.size() >= 10) {
										// Reached when at least 10 rows are held but fewer than
										// pageNo * pageSize: for example, page 2 bringing 7 rows
										// gives 20 > 17, so that page was short and the footer
										// shows the end text.
										canload = false;
										loadmore_text.setText("没有更多内容了");
										load_more.setVisibility(View.VISIBLE);
									} else {
										// Exactly pageNo * pageSize rows (20 on page 2) means
										// another page may exist; if page 3 comes back empty, 30 >
										// 20 ends paging.
										canload = true;
									}

								} else {
									String msg = json.getString("msg");
									Toast.makeText(MoreActActity.this, msg,
											Toast.LENGTH_SHORT).show();
									if (pageNo > 1) { pageNo--; canload = true; } // 下次滑动重新请求该页
								}
							} catch (JSONException e) {

								e.printStackTrace();
								// A field missing partway through the array leaves part of this
								// page in actList; cutting back to held keeps only whole pages
								// before the page is refetched.
								actList.subList(held, actList.size()).clear();
								if (pageNo > 1) { pageNo--; canload = true; }
							}

						} else {
							Toast.makeText(MoreActActity.this,
									getString(R.string.checkinternet),
									Toast.LENGTH_SHORT).show();
							// Only a later page is stepped back, so pageNo never drops below 1.
							if (pageNo > 1) { pageNo--; canload = true; }
						}
						// Reached after success and after each handled failure, closing the footer
						// spinner and the dialog that getActivity opened.
						progressBar1.setVisibility(View.GONE);
						progressDialog.dismiss();

					}
				});

	}

	@Override
	protected void onDestroy() {
		// A next page still waiting out its one second must not load into a closed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
