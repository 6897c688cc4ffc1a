/*
 * Shows the community's topics in a pull-to-refresh expandable list, with each topic as a group
 * row carrying the images and replies parsed from the server. getTopicList is the single loader
 * and appends each page of pageSize topics to TopList, the list given to NeighborsAdapter.
 * Pull-down, the Enter key in the search box and a NeighborsRefreshEvent each reset pageNo to 1
 * and clear TopList before calling it, while scrolling to the bottom raises pageNo and appends.
 * canload gates the scroll loader: it is cleared when a load starts and set again only when
 * another full page may exist or a failed page is rolled back.
 */
package com.yd.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.yd.adapter.NeighborsAdapter;
import com.yd.entity.ImgEntity;
import com.yd.entity.ReplyEntity;
import com.yd.entity.TopicEntity;
import com.yd.event.NeighborsEvent;
import com.yd.event.NeighborsRefreshEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeighborsFragment extends SherlockFragment {
	// ===========================================================
	// Fields
	// ===========================================================

	private View view;
	// ===========================================================
	// 邻里说
	// ===========================================================
	private String title = "邻里说";

	private UserDbService userDbService;
	private AQuery aQuery;
	private String communityId;
	private ExpandableListView expandableListView;
	/**
	 * Mutated in place by clear, add and subList(...).clear and never reassigned; each change is
	 * followed by notifyDataSetChanged so the adapter shows the current contents.
	 */
	private ArrayList<TopicEntity> TopList = new ArrayList<TopicEntity>();
	private NeighborsAdapter neighborsAdapter;
	private PullToRefreshExpandableListView mpExpandableListView;
	private View footView;
	private LinearLayout load_more;
	private TextView loadmore_text;
	/**
	 * 1-based page index sent to the server; raised only by the scroll loader and lowered again
	 * when that page fails.
	 */
	private int pageNo = 1;
	private boolean canload = true;
	private int pageSize = 10;
	/**
	 * Created on the thread that builds the fragment, so the delayed page load posted through it
	 * runs on the UI thread too.
	 */
	Handler handler = new Handler();
	private EditText merchant_search;
	/**
	 * The filter of the last search; scroll loads reuse it so later pages keep the same filter,
	 * and "" means no filter.
	 */
	private String searchText = "";
	private ProgressBar progressBar1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.neighbors_layout, null);
		MainActivity.IF_ACTION = "2";
		setHasOptionsMenu(true);
		aQuery = new AQuery(view);
		aQuery.id(R.id.neighbors_image_nocontent).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(title);
		userDbService = UserDbService.getInstance(getActivity());
		EventBus.getDefault().register(this);
		// Only read when logged out; getTopicList checks isLogin again on every request, so a
		// logged-in user's stored community takes over.
		if (!MainActivity.isLogin()) {
			communityId = MainActivity.getcommunityId();
		}
		// initView fires the first page request through InitTopic before the search key listener
		// is attached.
		initView();
		search(view);
	}

	private void initView() {
		footView = getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		load_more = (LinearLayout) footView.findViewById(R.id.foot);
		loadmore_text = (TextView) footView.findViewById(R.id.add);

		progressBar1 = (ProgressBar) footView.findViewById(R.id.progressBar1);

		InitTopic();
	}

	/**
	 * While false, initActPingLunView expands every group after each load.
	 */
	private boolean IF_ZHANKAI_GAILOU = false;

	/**
	 * 初始化列表
	 */
	private void InitTopic() {

		mpExpandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.neighbors_expandablelistView);
		expandableListView = mpExpandableListView.getRefreshableView();
		expandableListView.setHeaderDividersEnabled(false);
		expandableListView.setFooterDividersEnabled(false);
		// No group arrow and a fully transparent selector, so rows show no indicator or press
		// highlight.
		expandableListView.setGroupIndicator(null);
		expandableListView.setSelector(new ColorDrawable(0));
		// The footer is added before setAdapter, an order older Android versions require for list
		// footers.
		expandableListView.addFooterView(footView);
		neighborsAdapter = new NeighborsAdapter(getActivity(), TopList);
		expandableListView.setAdapter(neighborsAdapter);

		mpExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Pull-down drops any search filter and starts again from page 1.
				pageNo = 1;
				canload = true;
				pageSize = 10;
				TopList.clear();
				searchText = "";
				getTopicList(searchText);
				// Notifying right after the clear empties the list on screen until the new answer
				// arrives.
				neighborsAdapter.notifyDataSetChanged();
			}
		});

		expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动状态改变时调用
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到底部
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (canload) {
						// Cleared at once so further state changes during the one-second delay
						// cannot queue a second load.
						canload = false;
						loadmore_text.setText("更多数据加载中...");
						load_more.setVisibility(View.VISIBLE);
						progressBar1.setVisibility(View.VISIBLE);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								pageNo++;
								getTopicList(searchText);
							}
						}, 1000);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {

			}
		});

		getTopicList("");
	}

	public void initActPingLunView(List<TopicEntity> group) {
		neighborsAdapter.notifyDataSetChanged();
		if (!IF_ZHANKAI_GAILOU) {
			int groupCount = neighborsAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				expandableListView.expandGroup(i);
			}
		}
		// Returning true consumes the group click, so groups stay expanded; the listener is set
		// again after each load.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {

				return true;
			}
		});

	}

	/**
	 *         获取话题列表
	 */
	public void getTopicList(String content) {
		MainActivity.showCustomProgressDialog();
		String url = MainActivity.getdiscussInterface() + "getTopicList";
		JSONObject jsonObject = new JSONObject();
		try {
			if (MainActivity.isLogin()) {
				jsonObject.put("communityId", userDbService.loadUser(1L).getCommunityId());
			} else {
				jsonObject.put("communityId", communityId);
			}
			jsonObject.put("content", content);
			// Example: pageNo 3 with pageSize 10 asks for topics 21 to 30 of the same filter.
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.v("logccv", object + "");
				// The screen was left before the answer came: there is nothing to show it on.
				if (getActivity() == null) {
					return;
				}
				final int held = TopList.size();// 本页之前的条数，本页读到一半出错时去掉已加的
				// The footer is hidden first, so that the end-of-list branch below can show it.
				load_more.setVisibility(View.GONE);
				if (status.getCode() == 200) {
					try {
						String state = object.getString("state");
						if (state.equals("0")) {
							Log.d("log", object + "");
							JSONArray array = object.getJSONArray("list");
							// Every topic must carry imgList and replyList arrays; a missing one
							// throws and sends the whole page to the catch below.
							for (int i = 0; i < array.length(); i++) {
								JSONObject oobject = array.getJSONObject(i);
								TopicEntity topicEntity = new TopicEntity();
								topicEntity.setContent(oobject.getString("content"));
								topicEntity.setCreateTime(oobject.getString("createTime"));
								topicEntity.setHeadImg(oobject.getString("headImg"));
								topicEntity.setIsSupport(oobject.getString("isSupport"));
								topicEntity.setNickName(oobject.getString("nickName"));
								topicEntity.setSupportCount(oobject.getString("supportCount"));
								topicEntity.setTopicId(oobject.getString("topicId"));
								topicEntity.setUserId(oobject.getString("userId"));
								JSONArray imagearry = oobject.getJSONArray("imgList");
								ArrayList<ImgEntity> imagList = new ArrayList<ImgEntity>();
								for (int j = 0; j < imagearry.length(); j++) {
									JSONObject imageobject = imagearry.getJSONObject(j);
									ImgEntity imagEntif = new ImgEntity();
									imagEntif.setCreateTime(imageobject.getString("createTime"));
									imagEntif.setImgPath(imageobject.getString("imgPath"));
									imagList.add(imagEntif);
								}
								topicEntity.setImageList(imagList);
								JSONArray replyarry = oobject.getJSONArray("replyList");
								ArrayList<ReplyEntity> replyList = new ArrayList<ReplyEntity>();
								for (int k = 0; k < replyarry.length(); k++) {
									JSONObject replyObject = replyarry.getJSONObject(k);
									ReplyEntity replyEntity = new ReplyEntity();
									replyEntity.setCreateTime(replyObject.getString("createTime"));
									replyEntity.setReplyContent(replyObject.getString("replyContent"));
									replyEntity.setNickName(replyObject.getString("nickName"));
									replyList.add(replyEntity);
								}
								topicEntity.setReplyList(replyList);
								TopList.add(topicEntity);
							}
							initActPingLunView(TopList);
							aQuery.id(R.id.neighbors_image_nocontent).visibility(View.GONE);
							// The empty-content image appears only when the whole list, not just
							// this page, is empty.
							if (TopList.size() < 1) {
								aQuery.id(R.id.neighbors_image_nocontent).visibility(View.VISIBLE);
								neighborsAdapter.notifyDataSetChanged();
							}
							// Example: a first page of 7 gives size 7, so loading stops and the
							// footer stays hidden.
							if (TopList.size() < 10) {
								load_more.setVisibility(View.GONE);
								canload = false;
							} else if (pageNo * pageSize > TopList.size() && TopList.size() >= 10) {
								canload = false;
								loadmore_text.setText("没有更多内容了");
								load_more.setVisibility(View.VISIBLE);
							} else {
								canload = true;
							}
						} else {
							String msg = object.getString("msg");
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							if (pageNo > 1) { pageNo--; canload = true; } // 下次滑动重新请求该页
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Example: with held 10 and three topics parsed before the error, indices
						// 10 to 12 are removed and the list is back to its ten rows.
						TopList.subList(held, TopList.size()).clear();
						if (pageNo > 1) { pageNo--; canload = true; }
					}
				} else {
					Toast.makeText(getActivity(), getString(R.string.checkinternet), Toast.LENGTH_SHORT)
							.show();
					if (pageNo > 1) { pageNo--; canload = true; }
				}
				// After every response, whatever its outcome, the spinner is hidden, the pull
				// indicator ends, and the dialog opened at the start closes.
				progressBar1.setVisibility(View.GONE);
				// Ends the pull-to-refresh indicator even when this load came from scrolling or
				// search, where none is showing.
				mpExpandableListView.onRefreshComplete();
				MainActivity.closeCustomProgressDialog();
			}
		});
	}

	private void search(View view) {
		merchant_search = (EditText) view.findViewById(R.id.merchant_search);
		merchant_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && merchant_search.getText().toString() != null) {
					// 键盘回车
					searchText = merchant_search.getText().toString().trim();
					TopList.clear();
					pageNo = 1;
					canload = true;
					getTopicList(searchText);
					neighborsAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
	}

	/**
	 * 定义通知方法
	 * 
	 * @param neighborsRefreshEvent
	 */
	public void onEventMainThread(NeighborsRefreshEvent neighborsRefreshEvent) {
		// Same reset as pull-down, including dropping the search filter, but pageSize is left as
		// it is.
		pageNo = 1;
		canload = true;
		TopList.clear();
		searchText = "";
		getTopicList(searchText);
	}

	public void onEventMainThread(NeighborsEvent neighborsEvent) {

	}

	@Override
	public void onDestroyView() {
		// Matches the register call in onActivityCreated, which runs again for each new view.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
