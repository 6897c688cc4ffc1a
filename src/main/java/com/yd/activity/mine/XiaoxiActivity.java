/*
 * Shows the user's messages in three swipeable tabs: shopping, neighbourhood and express. Each tab
 * is filled page by page from a POST request. onCreate builds the footer and the header tabs,
 * inflates the three pages, binds each list to the one shared adapter and loads the first shopping
 * page. Scrolling a list to its footer waits a second, raises now_page and calls that tab's
 * loader. Selecting a tab moves the footer, cancels waiting loads, resets paging to page 1 and
 * reloads. All three loaders share list, now_page, page_size, can_load and the footer widgets, so
 * only the selected tab's messages are kept.
 */
package com.yd.activity.mine;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.adapter.MyFragmentPagerAdapter;
import com.yd.adapter.MyInfoMessageAdapter;
import com.yd.entity.MessagEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 * 
 * */
public class XiaoxiActivity extends BaseActivity {
	private String title = "我的消息";
	/**
	 * aQuery is bound to the whole activity. It sends every request and finds the header
	 * underlines and the empty-list background images by id.
	 */
	private AQuery aQuery, shop_aQuery, linli_aQuery, kuaidi_aQuery;
	/**
	 * One list, one adapter, one footer and one can_load/now_page pair serve all three tabs. The
	 * list holds the selected tab's messages (a late answer for a tab the user has left is
	 * dropped), and the footer sits in the selected tab's list.
	 */
	private List<MessagEntity> list = new ArrayList<MessagEntity>();
	/**
	 * Created in initview over the shared list. The loaders change that list in place, so
	 * notifyDataSetChanged is what brings their changes to whichever list is showing.
	 */
	private MyInfoMessageAdapter adapter;
	private ListView shop_listview, linli_listview, kuaidi_listview;
	private Resources resources;
	private TextView xiaoxi_shop, xiaoxi_neighbors, xiaoxi_kuaidi;
	private int currIndex = 0;
	private ViewPager mPager;
	private ArrayList<View> viewsList;// 将要分页显示的View装入数组中
	private View shop, neighbors, kuaidi,footView;
	/**
	 * Each list's footer row, in tab order. A view can sit in one list only, so footView moves into
	 * the selected tab's box.
	 */
	private FrameLayout[] footBoxes = new FrameLayout[3];
	/**
	 * can_load is the shared gate for paging: true lets the next scroll to the bottom start a
	 * load. It is cleared as soon as a load starts and set again only by a loader callback.
	 * shop_state makes initshop start the first shopping load once.
	 */
	private boolean shop_state = false,can_load = true;// true表示开始加载了
	/**
	 * The shopping tab's delayed next-page loads are posted here. Each tab has its own handler,
	 * and onPageSelected clears all three.
	 */
	Handler handler = new Handler();
	/**
	 * now_page is the 1-based page last requested. page_size is sent as pageSize and also decides
	 * when the end is reached. onPageSelected resets them to 1 and 10.
	 */
	private int now_page = 1,page_size = 10;
	private boolean linli_state = false;// true表示开始加载了
	Handler linli_handler = new Handler();

	private boolean kuaidi_state = false;// true表示开始加载了
	Handler kuaidi_handler = new Handler();
	private UserDbService userDbService;
	/**
	 * The footer widgets are shared by every tab. load_more is shown while a page loads and with
	 * the end-of-data text, and progressBar1 is hidden once the end is reached.
	 */
	private LinearLayout load_more;// 加载更多
	private TextView loadmore_text;// 加载更多文本
	private ProgressBar progressBar1;// 加载更多的进度条
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxi_layout);
		aQuery = new AQuery(this);
		setTitle(title);
		resources = getResources();
		userDbService = UserDbService.getInstance(this);
		// initview must run before InitViewPager, because the page setup puts footView into the
		// shopping list and hands every list the adapter, and both are made in initview.
		initview();
		InitViewPager();
	}

	private void initview() {
		// Inflated once, with no parent, so initshop can put it into footBoxes[0] and
		// onPageSelected can move it later.
		footView = getLayoutInflater().inflate(R.layout.load_more, null);
		footView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		 progressBar1 = (ProgressBar) footView.findViewById(R.id.progressBar1);
		load_more = (LinearLayout) footView.findViewById(R.id.foot);
		load_more.setClickable(false);
		loadmore_text = (TextView) footView.findViewById(R.id.add);
		adapter = new MyInfoMessageAdapter(this,list);
		xiaoxi_shop = (TextView) findViewById(R.id.xiaoxi_shop);
		xiaoxi_neighbors = (TextView) findViewById(R.id.xiaoxi_neighbors);
		xiaoxi_kuaidi = (TextView) findViewById(R.id.xiaoxi_kuaidi);
		// A header tap only changes the pager page. The colours and the reload come from
		// onPageSelected.
		xiaoxi_shop.setOnClickListener(new MyOnClickListener(0));
		xiaoxi_neighbors.setOnClickListener(new MyOnClickListener(1));
		xiaoxi_kuaidi.setOnClickListener(new MyOnClickListener(2));
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.xiaoxi_page);
		LayoutInflater mLi = getLayoutInflater();
		shop = mLi.inflate(R.layout.shop_xiaoxi_layout, null);
		neighbors = mLi.inflate(R.layout.neighbors_xiaoxi_layout, null);
		kuaidi = mLi.inflate(R.layout.kuaidi_xiaoxi_layout, null);
		viewsList = new ArrayList<View>();
		viewsList.add(shop);
		viewsList.add(neighbors);
		viewsList.add(kuaidi);
		// Only initshop starts a load during setup. The neighbourhood and express lists stay empty
		// until their page is selected.
		initshop(shop);
		initneighbors(neighbors);
		initkuaidi(kuaidi);
		mPager.setAdapter(new MyFragmentPagerAdapter(viewsList));
		// The change listener is attached after setCurrentItem(0), so that call triggers no
		// onPageSelected, and the first shopping page comes from initshop alone.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化shop
	 * 
	 * */
	private void initshop(View view) {
		shop_aQuery = new AQuery(view);
		shop_listview = (ListView) view.findViewById(R.id.shop_xiaoxi_listview);
		// The footer sits inside a FrameLayout box. Only this box starts with footView; the other
		// two stay empty until their tab is selected.
		footBoxes[0] = new FrameLayout(this);
		footBoxes[0].addView(footView);
		// addFooterView comes before setAdapter, which older Android versions require.
		shop_listview.addFooterView(footBoxes[0]);
		shop_listview.setAdapter(adapter);
		shop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (TimeJudgmentUtils.isFastDoubleClick()) {
					return;
				} else {

				}
			}
		});
		shop_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			// getCount includes the footer box, so the bottom is reached when the footer row is
			// the last visible one. For example, with 10 messages the count is 11 and the check
			// needs position 10. The check runs only when the scroll state changes, not on every
			// onScroll.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 如果滚动到最后一行
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// can_load is cleared at once, so further state changes during the one-second
					// wait start no second load.
					if (can_load) {
						// 改变can_load状态
						can_load = false;
						loadmore_text.setText("更多数据加载中...");
						load_more.setVisibility(View.VISIBLE);
						// now_page is raised inside the runnable, not before posting it. A
						// runnable removed by onPageSelected therefore leaves now_page untouched.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								now_page++;
								shopList();
							}
						}, 1000);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// shop_state is set after the call. Since initshop runs once per activity, this gives
		// exactly one first-page load during setup.
		if (!shop_state) {
			shopList();
			shop_state = true;
		}
	}

	/**
	 * 初始化邻里
	 * 
	 * */
	private void initneighbors(View view) {
		linli_aQuery = new AQuery(view);
		linli_listview = (ListView) view
				.findViewById(R.id.linli_xiaoxi_listview);
		footBoxes[1] = new FrameLayout(this);
		linli_listview.addFooterView(footBoxes[1]);
		linli_listview.setAdapter(adapter);
		linli_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (TimeJudgmentUtils.isFastDoubleClick()) {
					return;
				} else {

				}
			}
		});
		linli_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 如果滚动到最后一行
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// Same bottom check as the shopping list. It uses linli_handler and loads
					// through linliList.
					if (can_load) {
						// 改变can_load状态
						can_load = false;
						loadmore_text.setText("更多数据加载中...");
						load_more.setVisibility(View.VISIBLE);
						linli_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								now_page++;
								linliList();
							}
						}, 1000);						}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * 初始化快递
	 * 
	 * */
	private void initkuaidi(View view) {
		kuaidi_aQuery = new AQuery(view);
		kuaidi_listview = (ListView) view
				.findViewById(R.id.kuaidi_xiaoxi_listview);
		footBoxes[2] = new FrameLayout(this);
		kuaidi_listview.addFooterView(footBoxes[2]);
		kuaidi_listview.setAdapter(adapter);
		kuaidi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (TimeJudgmentUtils.isFastDoubleClick()) {
					return;
				} else {

				}
			}
		});
		kuaidi_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 如果滚动到最后一行
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// Same bottom check as the shopping list. It uses kuaidi_handler and loads
					// through kuaidiList.
					if (can_load) {
						// 改变can_load状态
						can_load = false;
						loadmore_text.setText("更多数据加载中...");
						load_more.setVisibility(View.VISIBLE);
						kuaidi_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								now_page++;
								kuaidiList();
							}
						}, 1000);						}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}
	private void shopList() {
		// The shared list is emptied before a tab's first page; later pages are appended.
		if (now_page == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		// The address is the base from getGroupBuyAndMessageInterface plus the endpoint name. The
		// body carries the receiver, the page number and the page size.
		String url = getGroupBuyAndMessageInterface() + "getMessageCommodityList";
		JSONObject jsonObject = new JSONObject();
		// receiverId is the id of the user record loaded with key 1. A JSONException here is only
		// printed, and the request is still sent with whatever fields were put.
		try {
			// 用户id
			jsonObject.put("receiverId",
					userDbService.loadUser(1L).getUserId());
			jsonObject.put("pageNo", now_page);
			jsonObject.put("pageSize", page_size);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The tab this request is for: the list holds the current tab's messages only.
		final int tab = mPager.getCurrentItem();
		// AQuery posts the JSON body, parses the reply as a JSONObject and runs the callback on
		// the main thread. That is why the callback can change list and views directly.
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject result,
							AjaxStatus status) {
						// A late answer for a tab the user has left is dropped.
						if (tab != mPager.getCurrentItem()) {
							return;
						}
						// The rows held before this page, for dropping the page's rows if it
						// fails halfway.
						final int held = list.size();
						// Only HTTP 200 is parsed; any other status, including a failed
						// connection, shows the network toast. A failed next page is given
						// back, so a later scroll asks for it again.
						if (status.getCode() == 200) {
							try {
								if (result.getString("state").equals("0")) {
									JSONArray array = result.getJSONArray("list");
									for (int i = 0; i < array.length(); i++) {
										// getString throws when createTime or content is missing;
										// the catch below then drops the rows added before it.
										JSONObject jsonObject = array.getJSONObject(i);
										MessagEntity messagEntity = new MessagEntity();
										messagEntity.setStatus("0");//0 购物，1邻里，2快递
										messagEntity.setTime(jsonObject.getString("createTime"));
										messagEntity.setTitle(jsonObject.getString("content"));
										list.add(messagEntity);
									}
									adapter.notifyDataSetChanged();
									// The background image is hidden first and shown again below
									// only when the list ends up empty.
									aQuery.id(R.id.shop_xiaoxi_imagebg).visibility(View.INVISIBLE);
									// Fewer than a page of entries hides the footer and stops loading; an
									// empty result also shows the background image.
									if (list.size()<page_size) {//说明没有更多内容了
										load_more.setVisibility(View.GONE);
										can_load = false;
										if (list.size()==0) {//说明此时没有任何消息
											aQuery.id(R.id.shop_xiaoxi_imagebg).visibility(View.VISIBLE);
										}
									}else if ((now_page*page_size)>list.size()&&list.size()>=page_size) {//说明没有更多内容了
										can_load = false;
										loadmore_text.setText("没有更多内容了");
										progressBar1.setVisibility(View.GONE);
										load_more.setVisibility(View.VISIBLE);
									}else {
										// Besides a failed next page, only this branch allows the
										// next scroll to the bottom to load another page.
										can_load = true;
									}
								} else {
									// A reply whose state is not "0" shows its msg text. On page 1
									// nothing is given back, and can_load keeps whatever value it
									// had.
									String mString = result.getString("msg");
									Toast.makeText(XiaoxiActivity.this, mString, Toast.LENGTH_SHORT).show();
									if (now_page > 1) { now_page--; can_load = true; }
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Clearing the subList view removes rows from list itself, back to
								// held. For example, with held at 10 and the fourth row failing,
								// the rows at 10, 11 and 12 are removed.
								list.subList(held, list.size()).clear();
								if (now_page > 1) { now_page--; can_load = true; }
							}
						} else {
							if (now_page > 1) { now_page--; can_load = true; }
							Toast.makeText(XiaoxiActivity.this, R.string.checkinternet, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * Same flow as shopList, against the topic/express endpoint. Entries are marked "1" and the
	 * neighbourhood background image is toggled.
	 */
	private void linliList() {
		if (now_page == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		String url = getGroupBuyAndMessageInterface() + "getMessageExpressTopicList";
		JSONObject jsonObject = new JSONObject();
		try {
			// 用户id
			jsonObject.put("receiverId",
					userDbService.loadUser(1L).getUserId());
			// kuaidiList posts to the same endpoint with type express instead of topic. Only this
			// field and the entry mark tell the two tabs apart.
			jsonObject.put("type", "topic");
			jsonObject.put("pageNo", now_page);
			jsonObject.put("pageSize", page_size);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final int tab = mPager.getCurrentItem();
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject result,
							AjaxStatus status) {
						if (tab != mPager.getCurrentItem()) {
							return;
						}
						final int held = list.size();
						if (status.getCode() == 200) {
							try {
								if (result.getString("state").equals("0")) {
									JSONArray array = result.getJSONArray("list");
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										MessagEntity messagEntity = new MessagEntity();
										messagEntity.setStatus("1");//0 购物，1邻里，2快递
										messagEntity.setTime(jsonObject.getString("createTime"));
										messagEntity.setTitle(jsonObject.getString("content"));
										list.add(messagEntity);
									}
									adapter.notifyDataSetChanged();
									aQuery.id(R.id.linli_xiaoxi_imagebg).visibility(View.INVISIBLE);
									if (list.size()<page_size) {//说明没有更多内容了
										load_more.setVisibility(View.GONE);
										can_load = false;
										if (list.size()==0) {//说明此时没有任何消息
											aQuery.id(R.id.linli_xiaoxi_imagebg).visibility(View.VISIBLE);
										}
									}else if ((now_page*page_size)>list.size()&&list.size()>=page_size) {//说明没有更多内容了
										can_load = false;
										loadmore_text.setText("没有更多内容了");
										progressBar1.setVisibility(View.GONE);
										load_more.setVisibility(View.VISIBLE);
									}else {
										can_load = true;
									}
								} else {
									String mString = result.getString("msg");
									Toast.makeText(XiaoxiActivity.this, mString, Toast.LENGTH_SHORT).show();
									if (now_page > 1) { now_page--; can_load = true; }
								}
							} catch (Exception e) {
								e.printStackTrace();
								list.subList(held, list.size()).clear();
								if (now_page > 1) { now_page--; can_load = true; }
							}
						} else {
							if (now_page > 1) { now_page--; can_load = true; }
							Toast.makeText(XiaoxiActivity.this, R.string.checkinternet, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * Same flow as linliList with type express. Entries are marked "2" and the express background
	 * image is toggled.
	 */
	private void kuaidiList() {
		if (now_page == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		String url = getGroupBuyAndMessageInterface() + "getMessageExpressTopicList";
		JSONObject jsonObject = new JSONObject();
		try {
			// 用户id
			jsonObject.put("receiverId",
					userDbService.loadUser(1L).getUserId());
			jsonObject.put("type", "express");
			jsonObject.put("pageNo", now_page);
			jsonObject.put("pageSize", page_size);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final int tab = mPager.getCurrentItem();
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject result,
							AjaxStatus status) {
						if (tab != mPager.getCurrentItem()) {
							return;
						}
						final int held = list.size();
						if (status.getCode() == 200) {
							try {
								if (result.getString("state").equals("0")) {
									JSONArray array = result.getJSONArray("list");
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										MessagEntity messagEntity = new MessagEntity();
										messagEntity.setStatus("2");//0 购物，1邻里，2快递
										messagEntity.setTime(jsonObject.getString("createTime"));
										messagEntity.setTitle(jsonObject.getString("content"));
										list.add(messagEntity);
									}
									adapter.notifyDataSetChanged();
									aQuery.id(R.id.kuaidi_xiaoxi_imagebg).visibility(View.INVISIBLE);
									if (list.size()<page_size) {//说明没有更多内容了
										load_more.setVisibility(View.GONE);
										can_load = false;
										if (list.size()==0) {//说明此时没有任何消息
											aQuery.id(R.id.kuaidi_xiaoxi_imagebg).visibility(View.VISIBLE);
										}
									}else if ((now_page*page_size)>list.size()&&list.size()>=page_size) {//说明没有更多内容了
										can_load = false;
										loadmore_text.setText("没有更多内容了");
										progressBar1.setVisibility(View.GONE);
										load_more.setVisibility(View.VISIBLE);
									}else {
										can_load = true;
									}
								} else {
									String mString = result.getString("msg");
									Toast.makeText(XiaoxiActivity.this, mString, Toast.LENGTH_SHORT).show();
									if (now_page > 1) { now_page--; can_load = true; }
								}
							} catch (Exception e) {
								e.printStackTrace();
								list.subList(held, list.size()).clear();
								if (now_page > 1) { now_page--; can_load = true; }
							}
						} else {
							if (now_page > 1) { now_page--; can_load = true; }
							Toast.makeText(XiaoxiActivity.this, R.string.checkinternet, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * 头标点击监听
	 * */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * The pager position this header selects: 0 shopping, 1 neighbourhood, 2 express.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// When this changes the page, ViewPager calls onPageSelected, which does the switch
			// work.
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 * */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Each case greys the other two headers, highlights the selected one, then restarts paging
		 * at page 1 and reloads that tab, so returning to a tab always starts from its first page.
		 * The footer moves to the selected list, and a next page the left tab still had waiting is
		 * dropped.
		 */
		public void onPageSelected(int position) {
			((ViewGroup) footView.getParent()).removeView(footView);
			// footView always has a parent here, since initshop placed it in footBoxes[0].
			// Switching from shopping to express moves it from footBoxes[0] to footBoxes[2], and
			// the shopping list keeps an empty box.
			footBoxes[position].addView(footView);
			// The three handlers are cleared before now_page is reset. A runnable left waiting
			// would otherwise add one to the fresh page 1 later.
			handler.removeCallbacksAndMessages(null);
			linli_handler.removeCallbacksAndMessages(null);
			kuaidi_handler.removeCallbacksAndMessages(null);
			// can_load is not reset here. The new tab's page-1 callback sets it on success; after
			// a failed page 1 it keeps its old value.
			switch (position) {
			case 0:
				xiaoxi_kuaidi.setTextColor(resources.getColor(R.color.gray_666666));
				aQuery.id(R.id.xiaoxi_line_kuaidi).backgroundColor(resources.getColor(R.color.white));
				xiaoxi_neighbors.setTextColor(resources.getColor(R.color.gray_666666));
				aQuery.id(R.id.xiaoxi_line_neighbors).backgroundColor(resources.getColor(R.color.white));
				xiaoxi_shop.setTextColor(resources.getColor(R.color.actionbar_color));
				aQuery.id(R.id.xiaoxi_line_shop).backgroundColor(resources.getColor(R.color.actionbar_color));
				// Paging starts again at page 1. The loader sees now_page == 1 and clears the
				// shared list before asking for the new tab's first page.
				now_page = 1;
				page_size = 10;
				shopList();
				break;
			case 1:
				xiaoxi_shop.setTextColor(resources.getColor(R.color.gray_666666));
				aQuery.id(R.id.xiaoxi_line_shop).backgroundColor(resources.getColor(R.color.white));
				xiaoxi_kuaidi.setTextColor(resources.getColor(R.color.gray_666666));
				aQuery.id(R.id.xiaoxi_line_kuaidi).backgroundColor(resources.getColor(R.color.white));
				xiaoxi_neighbors.setTextColor(resources.getColor(R.color.actionbar_color));
				aQuery.id(R.id.xiaoxi_line_neighbors).backgroundColor(resources.getColor(R.color.actionbar_color));
				now_page = 1;
				page_size = 10;
				// The callback's tab check compares against position 1, the page just selected. A
				// reply that arrives after another switch is dropped.
				linliList();
				break;
			case 2:
				xiaoxi_shop.setTextColor(resources.getColor(R.color.gray_666666));
				aQuery.id(R.id.xiaoxi_line_shop).backgroundColor(resources.getColor(R.color.white));
				xiaoxi_neighbors.setTextColor(resources.getColor(R.color.gray_666666));
				aQuery.id(R.id.xiaoxi_line_neighbors).backgroundColor(resources.getColor(R.color.white));
				xiaoxi_kuaidi.setTextColor(resources.getColor(R.color.actionbar_color));
				aQuery.id(R.id.xiaoxi_line_kuaidi).backgroundColor(resources.getColor(R.color.actionbar_color));
				now_page = 1;
				page_size = 10;
				// Same reload as the other cases. Entries for this tab come from kuaidiList with
				// type express.
				kuaidiList();
				break;

			}
			currIndex = position;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
