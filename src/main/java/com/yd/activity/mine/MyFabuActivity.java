/*
 * Lists the topics the signed-in user has posted, pages through them on scroll, and opens a
 * topic's detail on tap. Each call to getActivity shows a progress dialog, posts pageNo and
 * pageSize, and appends the reply's rows to the list shared with the adapter. canload and pageNo
 * gate further scroll loads. The callback sets them from the row count, or rolls them back on
 * failure. onRestart clears everything and reloads page 1 whenever the screen comes back into
 * view.
 */
package com.yd.activity.mine;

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
import com.yd.activity.neighbors.NeighborsDetailActivity;
import com.yd.adapter.MyFabuAdapter;
import com.yd.common.util.CustomProgressDialog;
import com.yd.entity.MyFabuEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFabuActivity extends BaseActivity{
	private String title = "我的发布";
	private ListView myfabu_listview;
	private AQuery aQuery;
	private ArrayList<MyFabuEntity> list = new ArrayList<>();
	private MyFabuAdapter adapter;
	/**
	 * Shown by getActivity for each request, including scroll pages, and dismissed at the end of
	 * its callback.
	 */
	private CustomProgressDialog progressDialog;//滚动提示框
	private UserDbService userDbService;//本地数据库操作类
	private View footView;//底部加载更多提示图标
	private LinearLayout load_more;
	private TextView loadmore_text;
	private ProgressBar progressBar1;
	private int pageNo =1;
	private boolean canload = true;
	private int pageSize = 10;

	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfabu_layout);
		aQuery = new AQuery(this);	
		setTitle(title);
		userDbService= UserDbService.getInstance(this);
		progressDialog=CustomProgressDialog.createDialog(this).setMessage("载入中...");//进度框初始化
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from a topic, which may have been deleted there: reload from page 1.
		pageNo = 1;
		// canload is reopened because a list that had reached its end cleared it.
		canload = true;
		list.clear();
		// The adapter is told about the cleared list before the request, so old topics vanish
		// while page 1 loads.
		adapter.notifyDataSetChanged();
		getActivity();
	}


	/**
	 * Builds the footer before initListView, which adds it to the list ahead of setAdapter.
	 */
	public void initView() {
		
        footView = getLayoutInflater().inflate(R.layout.load_more, null); // 获取底部加载的提示框
        // The empty listener still makes the footer clickable, so a tap on it goes to the footer
        // itself.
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
		myfabu_listview = (ListView) findViewById(R.id.myfabu_listview);
		adapter = new MyFabuAdapter(MyFabuActivity.this, list);
		myfabu_listview.addFooterView(footView);
		myfabu_listview.setAdapter(adapter);
		// Opens the detail screen of the tapped topic by its topicId. The tap is ignored on a fast
		// repeat, on an empty list, or when no user is signed in.
		myfabu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!TimeJudgmentUtils.isFastDoubleClick()) {
					if(list.size()!=0){
				        if (MainActivity.isLogin()) {
								Intent intent = new Intent(MyFabuActivity.this,
										NeighborsDetailActivity.class);// 点击进入详情
								intent.putExtra("topicId", list.get(arg2).getTopicId());// 取出话题ID。放入新页面
								startActivity(intent);
								overridePendingTransition(
										R.anim.translate_in,
										R.anim.translate_out);
				        } else {
				            Toast.makeText(MyFabuActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				        }
					}
				}
				
			}
		});
		myfabu_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Holds only when the footer row, the last one counted by getCount, is visible. It
				// also requires that no load is pending or the end has not been reached.
				if (view.getLastVisiblePosition()==view.getCount()-1&&canload) {
					canload = false;
					loadmore_text.setText("更多数据加载中...");
					load_more.setVisibility(View.VISIBLE);
					progressBar1.setVisibility(View.VISIBLE);
					// After one second with the footer spinner showing, moves to the next page and
					// fetches it.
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
	 * Posts the local user's id (stored record 1) with pageNo and pageSize to the topic service.
	 * The callback appends rows, sets the empty image and footer, and decides canload.
	 */
	private void getActivity() {
		progressDialog.show();
		String url = getdiscussInterface()+"getUserTopicList";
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
				// Hidden first for every outcome; the end-of-list branch below shows the footer
				// again.
				load_more.setVisibility(View.GONE);
				progressBar1.setVisibility(View.GONE);
				// The rows held before this page, for dropping the page's rows if it fails halfway.
				final int held = list.size();
				// A failed next page is given back, so a later scroll asks for it again.
				if (status.getCode() == 200) {
					try {
						// State "0" means success. Otherwise the server's msg is toasted and a
						// later page is given back.
						if (object.getString("state").equals("0")) {
							// A missing key throws out of the loop; the catch drops the rows
							// parsed so far.
							JSONArray jsonArray = object.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								MyFabuEntity myFabuEntity = new MyFabuEntity();
								myFabuEntity.setContent(jsonObject2
										.getString("content"));
								myFabuEntity.setCreateTime(jsonObject2
										.getString("createTime"));
								myFabuEntity.setHeadImg(jsonObject2
										.getString("headImg"));
								myFabuEntity.setTopicId(jsonObject2
										.getString("topicId"));
								myFabuEntity.setUserId(jsonObject2
										.getString("userId"));
								list.add(myFabuEntity);
							}
							adapter.notifyDataSetChanged();
							aQuery.id(R.id.myfabu_imagebg).visibility(View.INVISIBLE);
							// A total under 10 rows means the first page was short, so paging
							// stops. An empty list shows the empty-state image.
							if(list.size()<10){				
								load_more.setVisibility(View.GONE);
								canload = false;
								if(list.size()==0){
									aQuery.id(R.id.myfabu_imagebg).visibility(View.VISIBLE);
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
							Toast.makeText(MyFabuActivity.this, text,
									Toast.LENGTH_SHORT).show();
							if (pageNo > 1) { pageNo--; canload = true; }
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// Removes just the rows this reply added before the failing key, and keeps
						// the earlier pages.
						list.subList(held, list.size()).clear();
						if (pageNo > 1) { pageNo--; canload = true; }
					}
				} else {
					// Any non-200 code, including no response, gives back a later page, so a later
					// scroll asks for it again.
					if (pageNo > 1) { pageNo--; canload = true; }
					Toast.makeText(MyFabuActivity.this,
							getString(R.string.checkinternet),
							Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
			}

		});

	}

}
