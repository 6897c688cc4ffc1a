/*
 * Shows the community's notices as a list that grows page by page as the user scrolls. initView
 * wires a footer row, the adapter and a scroll listener, then asks for page 1 through getxiaoxi.
 * Reaching the footer while canload is true clears it and, one second later, raises pageNo and
 * calls getxiaoxi again. The reply callback appends parsed items to the list the adapter shares,
 * decides from the total whether paging stays open, and gives the page number back when a later
 * page fails.
 */
package com.yd.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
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
import com.yd.adapter.AnnouncementsAdapter;
import com.yd.common.util.CustomProgressDialog;
import com.yd.entity.XiaoxiEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementsActivity extends BaseActivity {
	String title = "通知公告";
	private ListView announcement_listview;
	private LinearLayout load_more;
	private TextView loadmore_text;
	private AQuery aQuery;
	private ProgressBar progressBar1;
	private AnnouncementsAdapter announcementsAdapter;
	/**
	 * Shared with the adapter; replies only append to it, and a reply that fails while parsing
	 * removes just its own partial entries.
	 */
	private List<XiaoxiEntity> list = new ArrayList<XiaoxiEntity>();
	private CustomProgressDialog progressDialog;
	/**
	 * Page asked for next, starting at 1; raised just before a scroll-triggered request and
	 * lowered again when a later page fails.
	 */
	private int pageNo = 1;
	/**
	 * Starts true, and the first request leaves it unchanged; after a successful reply it is false
	 * whenever the list looks finished.
	 */
	private boolean canload = true;
	private int pageSize = 10;
	private View footView;
	Handler handler = new Handler();
	private UserDbService userDbService;

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_layout);
		setTitle(title);
		userDbService = UserDbService.getInstance(this);
		aQuery = new AQuery(this);
		progressDialog = CustomProgressDialog.createDialog(this).setMessage("载入中...");
		initView();
	}

	@SuppressLint("InflateParams")
	public void initView() {
		// Inflated without a parent and added as a list footer, so getCount includes it and the
		// last visible position equals count minus one only while the footer shows.
		footView = getLayoutInflater().inflate(R.layout.load_more, null);
		// An empty listener still makes the footer clickable, so taps on it are taken here and do
		// nothing.
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		load_more = (LinearLayout) footView.findViewById(R.id.foot);
		loadmore_text = (TextView) footView.findViewById(R.id.add);
		progressBar1 = (ProgressBar) footView.findViewById(R.id.progressBar1);
		announcement_listview = (ListView) findViewById(R.id.announcement_listview);
		// The footer goes on before setAdapter, an order older platform versions require.
		announcement_listview.addFooterView(footView);
		announcementsAdapter = new AnnouncementsAdapter(this, list);
		announcement_listview.setAdapter(announcementsAdapter);
		announcement_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once the footer is reached
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (canload) {
						canload = false;
						loadmore_text.setText("更多数据加载中...");
						load_more.setVisibility(View.VISIBLE);
						progressBar1.setVisibility(View.VISIBLE);
						// The one-second delay keeps the loading footer on screen before the
						// request; pageNo rises only when the runnable runs.
						handler.postDelayed(new Runnable() {
							public void run() {
								pageNo = pageNo + 1;
								getxiaoxi();
							}
						}, 1000);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Page 1; canload is still true, so reaching the footer before this reply can already
		// queue page 2.
		getxiaoxi();
	}

	public void getxiaoxi() {
		progressDialog.show();
		String url = MainActivity.getdiscussInterface() + "getCommunityNoticeInfoList";
		JSONObject jsonObject = new JSONObject();
		try {
			// The stored user is read with key 1L; its community id picks the notices.
			jsonObject.put("communityId", userDbService.loadUser(1L).getCommunityId());
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				final int held = list.size();// 本页之前的条数，本页读到一半出错时去掉已加的
				progressDialog.dismiss();
				// Hidden first, so that the end-of-list text set below stays visible.
				load_more.setVisibility(View.GONE);
				// A non-200 status or a state other than "0" gives a next page back and reopens
				// paging, so a later scroll asks for the same page again.
				if (status.getCode() == 200) {
					try {
						// A state of "0" marks success; any other state carries a "msg" shown as a
						// toast.
						if (json.getString("state").equals("0")) {
							JSONArray dataJsonArray = json.getJSONArray("list");
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObject = dataJsonArray.getJSONObject(i);
								XiaoxiEntity xiaoxiEntity = new XiaoxiEntity();
								xiaoxiEntity.setContent(jsonObject.getString("content"));
								xiaoxiEntity.setTime(jsonObject.getString("createTime"));
								list.add(xiaoxiEntity);
							}
							announcementsAdapter.notifyDataSetChanged();
							aQuery.id(R.id.announcement_image).visibility(View.GONE);
							// Fewer than ten items in all means the first page came back short, so
							// paging stops, and an empty list shows the placeholder image.
							if (list.size() < 10) {
								load_more.setVisibility(View.GONE);
								canload = false;
								if (list.size() == 0) {
									aQuery.id(R.id.announcement_image).visibility(View.VISIBLE);
								}
							} else {
								// Example: pageNo 2 with pageSize 10 asks for up to 20; a total of
								// 17 ends paging with the "no more" text, while 20 reopens it for
								// page 3.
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
							Toast.makeText(AnnouncementsActivity.this, msg, Toast.LENGTH_SHORT).show();
							if (pageNo > 1) { pageNo--; canload = true; } // 下次滑动重新请求该页
						}
					} catch (JSONException e) {
						e.printStackTrace();
						list.subList(held, list.size()).clear();
						if (pageNo > 1) { pageNo--; canload = true; }
					}
				} else {
					Toast.makeText(AnnouncementsActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT)
							.show();
					if (pageNo > 1) { pageNo--; canload = true; }
				}
				// The footer spinner is hidden after every outcome.
				progressBar1.setVisibility(View.GONE);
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
