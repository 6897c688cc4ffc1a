/*
 * Shows the user's favourites in three ViewPager pages (commodities, topics, government affairs),
 * each a ListView backed by its own list and adapter. Each list is filled from the
 * getUserCollectionRecordList endpoint, whose objectType picks the kind of favourite. Scrolling to
 * a list's footer posts a delayed request for the next page. A long press confirms and removes a
 * favourite through saveUserCollectionRecord. The three tabs share one footer view, pageNo,
 * pageSize and can_load, so onPageSelected moves the footer, drops pending page requests and
 * resets the paging state before loading the chosen tab from page 1.
 */
package com.yd.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.yd.activity.main.GovernmentDetailActivity;
import com.yd.activity.main.ShopdetialACtivity;
import com.yd.activity.neighbors.NeighborsDetailActivity;
import com.yd.adapter.CommunityShopAdapter;
import com.yd.adapter.GovernemtSecondAdapter;
import com.yd.adapter.MyFabuAdapter;
import com.yd.adapter.MyFragmentPagerAdapter;
import com.yd.entity.CommunityShopEntity;
import com.yd.entity.GovernmentSecondEntity;
import com.yd.entity.MyFabuEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class MyCollectActivity.
 *  * 我的收藏
 */
public class MyCollectActivity extends BaseActivity {
	private String title = "我的收藏";

	/**
	 * Index of the last selected page; written only by onPageSelected.
	 */
	private int currIndex = 0;// 当前页面
	private View shop, neighbors, government;
	private TextView collect_shop, collect_neighbors, collect_government;
	private Resources resources;
	private ArrayList<View> viewsList;
	private ViewPager mPager;
	/**
	 * The single load-more footer, inflated once in initview and shared by all three lists. Its
	 * spinner and text are reached through progressBar1, load_more and loadmore_text, so every
	 * tab's callback changes the same widgets.
	 */
	private View footView;
	/**
	 * Each list's footer row, in tab order. A view can sit in one list only, so footView moves into
	 * the selected tab's box.
	 */
	private FrameLayout[] footBoxes = new FrameLayout[3];
	private ProgressBar progressBar1;
	/**
	 * Supplies the userId sent with every request, taken from the record loaded with key 1L.
	 */
	private UserDbService userDbService;

	/**
	 * Bound to the activity. All network posts and the empty-state image toggles go through this
	 * instance, not the per-page AQuery objects.
	 */
	private AQuery aQuery;

	/** The shop_list. 商品 */
	private List<CommunityShopEntity> shopList = new ArrayList<CommunityShopEntity>();
	private AQuery shop_aQuery;
	private ListView shop_listview;
	private CommunityShopAdapter shop_adapter;
	private LinearLayout load_more;

	/**
	 * While false, initshop issues the first commodity request. The short-list branch of all three
	 * callbacks and every tab switch set it back to false.
	 */
	private boolean shop_state = false;
	/**
	 * Shared by all three scroll listeners, so at most one next-page request can be waiting across
	 * the tabs at a time.
	 */
	private boolean can_load = true;
	/**
	 * Carries the commodity tab's delayed next-page runnable; onPageSelected clears it.
	 */
	Handler handler = new Handler();

	/**
	 * One-based page counter for whichever tab is shown. It is reset to 1 on each tab switch,
	 * raised by the scroll runnables and lowered again when a next page fails.
	 */
	private int pageNo = 1;
	/**
	 * Sent as the request's page size and used in the end-of-list test. The callbacks also compare
	 * against a literal 10, so the two values must change together.
	 */
	private int pageSize = 10;
	private TextView loadmore_text;
	/** The neighbor_list. 邻里模块 */
	private ArrayList<MyFabuEntity> neighbors_list = new ArrayList<MyFabuEntity>();
	private MyFabuAdapter neighbors_adapter;
	private AQuery neighbors_aQuery;
	private ListView neighbors_listview;
	/**
	 * Carries the topic tab's delayed next-page runnable; onPageSelected clears it.
	 */
	Handler neighbors_handler = new Handler();

	/** The governemt_list. 政务模块 */
	private List<GovernmentSecondEntity> governemt_list = new ArrayList<GovernmentSecondEntity>();
	private GovernemtSecondAdapter governemt_adapter;
	private AQuery governemt_aQuery;
	private ListView governemt_listview;
	/**
	 * Carries the government tab's delayed next-page runnable; onPageSelected clears it.
	 */
	Handler governemt_handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_layout);
		aQuery = new AQuery(this);
		setTitle(title);
		resources = getResources();
		userDbService = UserDbService.getInstance(this);

		// initview must run first, because initshop adds footView to the first footer box and
		// needs it inflated.
		initview();
		InitViewPager();

	}

	private void initview() {
		footView = getLayoutInflater().inflate(R.layout.load_more, null);
		// 底部视图的点击不做处理
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// These views sit inside the shared footer, so they are looked up once here and not per
		// list.
		progressBar1 = (ProgressBar) footView.findViewById(R.id.progressBar1);
		load_more = (LinearLayout) footView.findViewById(R.id.foot);
		load_more.setClickable(false);
		loadmore_text = (TextView) footView.findViewById(R.id.add);

		collect_shop = (TextView) findViewById(R.id.collect_shop);
		collect_neighbors = (TextView) findViewById(R.id.collect_neighbors);
		collect_government = (TextView) findViewById(R.id.collect_government);
		// Each listener's index is the ViewPager page it selects and must match the order of
		// viewsList.
		collect_shop.setOnClickListener(new MyOnClickListener(0));
		collect_neighbors.setOnClickListener(new MyOnClickListener(1));
		collect_government.setOnClickListener(new MyOnClickListener(2));

	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.collect_page);
		LayoutInflater inflater = getLayoutInflater();
		shop = inflater.inflate(R.layout.shop_collect_layout, null);
		neighbors = inflater.inflate(R.layout.neighbors_collect_layout, null);
		government = inflater
				.inflate(R.layout.government_collect_layout, null);

		// The order of this list fixes the page indexes: 0 commodities, 1 topics, 2 government.
		// footBoxes and the switch in onPageSelected rely on that order.
		viewsList = new ArrayList<View>();// 将要分页显示的View装入数组中
		viewsList.add(shop);
		viewsList.add(neighbors);
		viewsList.add(government);

		// Only initshop sends a request during setup, so the topic and government lists stay empty
		// until their page is first selected.
		initshop(shop);
		initneighbors(neighbors);
		initgovernment(government);

		mPager.setAdapter(new MyFragmentPagerAdapter(viewsList));
		// The page is set before the listener is attached, so no onPageSelected fires for page 0.
		// The first load comes from initshop instead.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 商品页
	private void initshop(View view) {
		// Wires the commodity list: detail on click, delete on long press, next page on reaching
		// the footer, and the first request.
		shop_aQuery = new AQuery(view);
		shop_adapter = new CommunityShopAdapter(this, shopList, "1");
		shop_listview = (ListView) view.findViewById(R.id.shop_collect_listview);

		// Only this box starts out holding footView. The other two boxes stay empty until
		// onPageSelected moves the footer into them.
		footBoxes[0] = new FrameLayout(this);
		footBoxes[0].addView(footView);
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions.
		shop_listview.addFooterView(footBoxes[0]);
		shop_listview.setAdapter(shop_adapter);
		shop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as a shopList index. A tap is skipped while
				// isFastDoubleClick reports true.
				if (!TimeJudgmentUtils.isFastDoubleClick()) {
					// An item whose isOver is "1" only shows a toast and does not open
					// ShopdetialACtivity.
					if (shopList.get(position).getIsOver().equals("1")) {
						Toast.makeText(MyCollectActivity.this, "该商品已下架",
								Toast.LENGTH_SHORT).show();
					} else {
						// The detail screen receives the commodityId and title of the tapped row.
						Intent intent = new Intent(MyCollectActivity.this,
								ShopdetialACtivity.class);
						intent.putExtra("commodityId",
								shopList.get(position).getCommodityId());
						intent.putExtra("title", shopList.get(position)
								.getTitle());
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in,
								R.anim.translate_out);
					}
				}

			}

		});

		// 设置listview的长按事件，弹出删除收藏的确认框
		shop_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					final int position, long arg3) {

				// A fresh dialog is built on each long press, and its buttons capture this press's
				// position.
				final Dialog dialog_zhuxiao = new Dialog(
						MyCollectActivity.this, R.style.add_dialog);
				dialog_zhuxiao.setContentView(R.layout.my_tishi_dialog);
				TextView mydialog_zhuxiao_title = (TextView) dialog_zhuxiao
						.findViewById(R.id.my_tishi_dialog_title);
				mydialog_zhuxiao_title.setText("确定删除该收藏？");
				TextView mydialog_zhuxiao_qianming = (TextView) dialog_zhuxiao
						.findViewById(R.id.my_tishi_dialog_queding);
				mydialog_zhuxiao_qianming
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The id is read before remove(position), because after removal
								// the same index points at the next row. The row leaves the list
								// at once; the server reply only shows a toast on failure and
								// never puts the row back.
								saveUserCollectionRecord(shopList.get(position)
										.getCommodityId(), "commodity");
								// 实现删除功能
								shopList.remove(position);
								shop_adapter.notifyDataSetChanged();
								dialog_zhuxiao.dismiss();
							}
						});
				TextView mydialog_zhuxiao_quxiao = (TextView) dialog_zhuxiao
						.findViewById(R.id.my_tishi_dialog_quxiao);
				mydialog_zhuxiao_quxiao
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog_zhuxiao.dismiss();
							}

						});
				dialog_zhuxiao.show();
				// Returning true consumes the long press, so onItemClick does not also fire for
				// it.
				return true;
			}

		});

		// 设置listview的滚动事件，进行分页
		shop_listview
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// getCount includes the footer row, so this holds when the footer is the
						// last visible row. Example: 10 rows plus the footer give a count of 11,
						// which needs last visible position 10.
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& can_load) {
							// Cleared before the delayed post so that further scroll-state changes
							// during the one-second wait do not queue more requests. It becomes
							// true again only through a load that does not hit the end condition,
							// a failed next page, or a tab switch.
							can_load = false;
							loadmore_text.setText("更多数据加载中...");
							load_more.setVisibility(View.VISIBLE);
							// The next page is requested one second later. If the tab changes
							// first, onPageSelected removes this runnable before it runs.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// pageNo is raised only when the runnable runs, so the request
									// and its callback see the new page. The failure branches
									// lower it again.
									pageNo = pageNo + 1;
									shopList();
								}
							}, 1000);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
		// Sends the first commodity request during setup. The flag stays true until a callback or
		// a tab switch clears it.
		if (!shop_state) {
			shopList();
			shop_state = true;
		}
	}

	// 邻里页
	private void initneighbors(View view) {
		// Same wiring as initshop for topic favourites, except that no request is sent here and
		// the footer box starts empty.
		neighbors_aQuery = new AQuery(view);
		neighbors_adapter = new MyFabuAdapter(this, neighbors_list);
		neighbors_listview = (ListView) view
				.findViewById(R.id.neighbors_collect_listview);

		footBoxes[1] = new FrameLayout(this);
		neighbors_listview.addFooterView(footBoxes[1]);
		neighbors_listview.setAdapter(neighbors_adapter);
		neighbors_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!TimeJudgmentUtils.isFastDoubleClick()) {
					// The detail screen receives only the topicId of the tapped row.
					Intent intent = new Intent(MyCollectActivity.this,
							NeighborsDetailActivity.class);
					intent.putExtra("topicId", neighbors_list.get(position)
							.getTopicId());
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in,
							R.anim.translate_out);

				}

			}

		});

		// 设置listview的长按事件，弹出删除收藏的确认框
		neighbors_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View view, final int position, long arg3) {

						final Dialog dialog_zhuxiao = new Dialog(
								MyCollectActivity.this, R.style.add_dialog);
						dialog_zhuxiao.setContentView(R.layout.my_tishi_dialog);
						TextView mydialog_zhuxiao_title = (TextView) dialog_zhuxiao
								.findViewById(R.id.my_tishi_dialog_title);
						mydialog_zhuxiao_title.setText("确定删除该收藏？");
						TextView mydialog_zhuxiao_qianming = (TextView) dialog_zhuxiao
								.findViewById(R.id.my_tishi_dialog_queding);
						mydialog_zhuxiao_qianming
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Removes the favourite as objectType "topic", reading the
										// id before the row is removed locally.
										saveUserCollectionRecord(
												neighbors_list.get(position)
														.getTopicId(), "topic");
										// 实现删除功能
										neighbors_list.remove(position);
										neighbors_adapter
												.notifyDataSetChanged();
										dialog_zhuxiao.dismiss();
									}
								});
						TextView mydialog_zhuxiao_quxiao = (TextView) dialog_zhuxiao
								.findViewById(R.id.my_tishi_dialog_quxiao);
						mydialog_zhuxiao_quxiao
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog_zhuxiao.dismiss();
									}

								});
						dialog_zhuxiao.show();
						// Consumes the long press so no item click follows it.
						return true;
					}

				});

		// 设置listview的滚动事件，进行分页
		neighbors_listview
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// True when the footer row is the last visible row and no other next-page
						// request is waiting.
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& can_load) {
							can_load = false;
							loadmore_text.setText("更多数据加载中...");
							load_more.setVisibility(View.VISIBLE);
							neighbors_handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Raised when the runnable runs; the failure branches of
									// neighborsList lower it again.
									pageNo = pageNo + 1;
									neighborsList();
								}
							}, 1000);

						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});

	}

	// 政务页
	private void initgovernment(View view) {
		// Same wiring as initshop for government favourites, except that no request is sent here
		// and the footer box starts empty.
		governemt_aQuery = new AQuery(view);
		governemt_adapter = new GovernemtSecondAdapter(this, governemt_list);
		governemt_listview = (ListView) view
				.findViewById(R.id.government_collect_listview);

		footBoxes[2] = new FrameLayout(this);
		governemt_listview.addFooterView(footBoxes[2]);
		governemt_listview.setAdapter(governemt_adapter);
		governemt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!TimeJudgmentUtils.isFastDoubleClick()) {
					Intent intent = new Intent(MyCollectActivity.this,
							GovernmentDetailActivity.class);
					// The detail screen receives the affairsId and title of the tapped row.
					intent.putExtra("affairsId", governemt_list.get(position)
							.getAffairsId());
					intent.putExtra("title", governemt_list.get(position)
							.getTitle());  
					startActivity(intent);
					overridePendingTransition(R.anim.translate_in,
							R.anim.translate_out);
				}
			}

		});

		// 设置listview的长按事件，弹出删除收藏的确认框
		governemt_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View view, final int position, long arg3) {

						final Dialog dialog_zhuxiao = new Dialog(
								MyCollectActivity.this, R.style.add_dialog);
						dialog_zhuxiao.setContentView(R.layout.my_tishi_dialog);
						TextView mydialog_zhuxiao_title = (TextView) dialog_zhuxiao
								.findViewById(R.id.my_tishi_dialog_title);
						mydialog_zhuxiao_title.setText("确定删除该收藏？");
						TextView mydialog_zhuxiao_qianming = (TextView) dialog_zhuxiao
								.findViewById(R.id.my_tishi_dialog_queding);
						mydialog_zhuxiao_qianming
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Removes the favourite as objectType "government",
										// reading the id before the row is removed locally.
										saveUserCollectionRecord(
												governemt_list.get(position)
														.getAffairsId(),
												"government");
										// 实现删除功能
										governemt_list.remove(position);
										governemt_adapter.notifyDataSetChanged();
										dialog_zhuxiao.dismiss();
									}
								});
						TextView mydialog_zhuxiao_quxiao = (TextView) dialog_zhuxiao
								.findViewById(R.id.my_tishi_dialog_quxiao);
						mydialog_zhuxiao_quxiao
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog_zhuxiao.dismiss();
									}

								});
						dialog_zhuxiao.show();
						// Consumes the long press so no item click follows it.
						return true;
					}

				});

		// 设置listview的滚动事件，进行分页
		governemt_listview
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// True when the footer row is the last visible row and no other next-page
						// request is waiting.
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& can_load) {
							can_load = false;
							loadmore_text.setText("更多数据加载中...");
							load_more.setVisibility(View.VISIBLE);
							governemt_handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Raised when the runnable runs; the failure branches of
									// governemtList lower it again.
									pageNo = pageNo + 1;
									governemtList();
								}
							}, 1000);

						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});

	}

	/**
	 * Requests one page of favourited commodities and appends it to shopList. neighborsList and
	 * governemtList follow the same steps with their own objectType and fields.
	 */
	public void shopList() {
		// The list is cleared only before page 1, so a load-more appends the next page.
		if (pageNo == 1) shopList.clear();
		// All three tabs post to this endpoint and are told apart only by objectType.
		String url = getAppuserinterface() + "getUserCollectionRecordList";
		JSONObject jsonObject = new JSONObject();// 创建JSONObject对象
		// A JSONException while building the body is only logged, and the request is still sent
		// with whatever fields were set.
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			Log.v("logccv", "--------" + userDbService.loadUser(1L).getUserId());
			jsonObject.put("objectType", "commodity");// 商品
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback reads shopList, pageNo and can_load as they are when the reply arrives, not
		// as they were when the request was sent.
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// The rows held before this page, for dropping the page's rows if it
						// fails halfway.
						final int held = shopList.size();
						// Hidden first, so that the end-of-list text set below stays visible.
						load_more.setVisibility(View.GONE);
						// Only HTTP 200 is treated as a reply, and any other status shows the
						// check-network toast. Within a reply, state "0" means success and any
						// other value shows the server's msg. A failed next page is given back,
						// so a later scroll asks for it again.
						if (status.getCode() == 200) {
							JSONArray jsonArray = null;
							try {
								// getString throws JSONException if state or msg is missing, which
								// leads to the catch branch below.
								if (object.getString("state").equals("0")) {
									jsonArray = object.getJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json_data = jsonArray
												.getJSONObject(i);
										CommunityShopEntity shopEntity = new CommunityShopEntity();
										shopEntity.setCommodityId(json_data
												.getString("commodityId"));
										shopEntity.setPrice(json_data
												.getString("price"));
										shopEntity.setTitle(json_data
												.getString("title"));
										shopEntity.setTitleImg(json_data
												.getString("titleImg"));
										shopEntity.setIsOver(json_data
												.getString("isOver"));
										// The list reply does not carry these two fields, so every
										// entity gets fixed values for them.
										shopEntity.setOrderNumber("0");
										shopEntity.setOverTime("");
										shopList.add(shopEntity);
									}
									shop_adapter.notifyDataSetChanged();
									// The empty-state image is hidden first and shown again below
									// only when the list holds no rows.
									aQuery.id(R.id.shop_collect_imagebg)
											.visibility(View.INVISIBLE);
									// The list holds every page loaded so far: fewer than 10 rows
									// means the first page was short or empty, so paging stops.
									if (shopList.size() < 10) {// 如果当前的数量少于10就隐藏加载更多的布局
										load_more.setVisibility(View.GONE);
										can_load = false;
										shop_state = false;
										if (shopList.size() == 0) {
											aQuery.id(R.id.shop_collect_imagebg)
													.visibility(View.VISIBLE);
										}
									} else if (pageNo * pageSize > shopList
											.size() && shopList.size() >= 10) {
										can_load = false;
										loadmore_text.setText("没有更多内容了");
										load_more.setVisibility(View.VISIBLE);
									} else {
										// Example: page 2 returns a full 10 rows, so the list
										// holds 20 rows; 20 is not greater than 20, so a later
										// scroll may ask for page 3.
										can_load = true;
									}
								} else {
									String msg = object.getString("msg");
									Toast.makeText(MyCollectActivity.this, msg,
											Toast.LENGTH_SHORT).show();
									// The page counter is lowered only for a next page. A failed
									// first page stays at 1, and can_load keeps its current value.
									if (pageNo > 1) { pageNo--; can_load = true; }
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Example: 10 rows were held and the loop added 4 before a bad
								// row, so subList(10, 14) is cleared and the list goes back to the
								// 10 rows it had.
								shopList.subList(held, shopList.size()).clear();
								if (pageNo > 1) { pageNo--; can_load = true; }
							}
						} else {
							if (pageNo > 1) { pageNo--; can_load = true; }
							Toast.makeText(MyCollectActivity.this,
									R.string.checkinternet, Toast.LENGTH_SHORT)
									.show();
						}
						// Runs after every outcome: success, server error, JSON error or network
						// failure, so the spinner ends hidden once the request returns.
						progressBar1.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Requests one page of government favourites and appends it to governemt_list, following the
	 * same steps and end-of-list rules as shopList.
	 */
	public void governemtList() {
		if (pageNo == 1) governemt_list.clear();
		String url = getAppuserinterface() + "getUserCollectionRecordList";
		JSONObject jsonObject = new JSONObject();// 创建JSONObject对象
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			jsonObject.put("objectType", "government");// 政务
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						final int held = governemt_list.size();
						// Hidden first, so that the end-of-list text set below stays visible.
						load_more.setVisibility(View.GONE);
						if (status.getCode() == 200) {
							JSONArray jsonArray = null;
							try {
								if (object.getString("state").equals("0")) {
									jsonArray = object.getJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json_data = jsonArray
												.getJSONObject(i);
										GovernmentSecondEntity affairEntity = new GovernmentSecondEntity();
										affairEntity.setAffairsId(json_data
												.getString("affairsId"));
										// The reply's overview field is stored as the entity's
										// content.
										affairEntity.setContent(json_data
												.getString("overview"));
										affairEntity.setExternalLink(json_data
												.getString("externalLink"));
										affairEntity.setExternalStatus(json_data
												.getString("externalStatus"));
										affairEntity.setTitle(json_data
												.getString("title"));
										governemt_list.add(affairEntity);

									}
									governemt_adapter.notifyDataSetChanged();
									aQuery.id(R.id.government_collect_imagebg)
											.visibility(View.INVISIBLE);

									// Example: a first page of 7 rows stops paging and keeps the
									// empty image hidden; a first page of 0 rows shows the empty
									// image.
									if (governemt_list.size() < 10) {// 如果当前的数量少于10就隐藏加载更多的布局
										load_more.setVisibility(View.GONE);
										can_load = false;
										shop_state = false;
										if (governemt_list.size() == 0) {
											aQuery.id(R.id.government_collect_imagebg)
													.visibility(View.VISIBLE);
										}
									} else if (pageNo * pageSize > governemt_list
											.size()
											&& governemt_list.size() >= 10) {
										can_load = false;
										loadmore_text.setText("没有更多内容了");
										load_more.setVisibility(View.VISIBLE);
									} else {
										can_load = true;
									}
								} else {
									String msg = object.getString("msg");
									Toast.makeText(MyCollectActivity.this, msg,
											Toast.LENGTH_SHORT).show();
									// A failed next page gives back its page number and lets a
									// later scroll retry it.
									if (pageNo > 1) { pageNo--; can_load = true; }
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Drops only the rows this reply added before the failing row,
								// keeping earlier pages.
								governemt_list.subList(held, governemt_list.size()).clear();
								if (pageNo > 1) { pageNo--; can_load = true; }
							}
						} else {
							if (pageNo > 1) { pageNo--; can_load = true; }
							Toast.makeText(MyCollectActivity.this,
									R.string.checkinternet, Toast.LENGTH_SHORT)
									.show();
						}
						// Hides the shared spinner after every outcome.
						progressBar1.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Requests one page of topic favourites and appends it to neighbors_list, following the same
	 * steps and end-of-list rules as shopList.
	 */
	public void neighborsList() {
		if (pageNo == 1) neighbors_list.clear();
		String url = getAppuserinterface() + "getUserCollectionRecordList";
		JSONObject jsonObject = new JSONObject();// 创建JSONObject对象
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			jsonObject.put("objectType", "topic");// 话题
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						final int held = neighbors_list.size();
						// Hidden first, so that the end-of-list text set below stays visible.
						load_more.setVisibility(View.GONE);
						if (status.getCode() == 200) {
							JSONArray jsonArray = null;
							try {
								if (object.getString("state").equals("0")) {
									jsonArray = object.getJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json_data = jsonArray
												.getJSONObject(i);
										MyFabuEntity myFabuEntity = new MyFabuEntity();
										// Only content, createTime, headImg and topicId are read
										// from each row; a missing key throws and leads to the
										// rollback below.
										myFabuEntity.setContent(json_data
												.getString("content"));
										myFabuEntity.setCreateTime(json_data
												.getString("createTime"));
										myFabuEntity.setHeadImg(json_data
												.getString("headImg"));
										myFabuEntity.setTopicId(json_data
												.getString("topicId"));
										neighbors_list.add(myFabuEntity);
									}
									neighbors_adapter.notifyDataSetChanged();
									aQuery.id(R.id.neighbors_collect_imagebg)
											.visibility(View.INVISIBLE);
									// Example: a first page of 4 rows stops paging; a first page
									// of 0 rows also shows the empty image.
									if (neighbors_list.size() < 10) {// 如果当前的数量少于10就隐藏加载更多的布局
										load_more.setVisibility(View.GONE);
										can_load = false;
										shop_state = false;
										if (neighbors_list.size() == 0) {
											aQuery.id(R.id.neighbors_collect_imagebg)
													.visibility(View.VISIBLE);
										}
									} else if (pageNo * pageSize > neighbors_list
											.size()
											&& neighbors_list.size() >= 10) {
										can_load = false;
										loadmore_text.setText("没有更多内容了");
										load_more.setVisibility(View.VISIBLE);
									} else {
										can_load = true;
									}
								} else {
									String msg = object.getString("msg");
									Toast.makeText(MyCollectActivity.this, msg,
											Toast.LENGTH_SHORT).show();
									// A failed next page gives back its page number and lets a
									// later scroll retry it.
									if (pageNo > 1) { pageNo--; can_load = true; }
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Drops only the rows this reply added before the failing row,
								// keeping earlier pages.
								neighbors_list.subList(held, neighbors_list.size()).clear();
								if (pageNo > 1) { pageNo--; can_load = true; }
							}
						} else {
							if (pageNo > 1) { pageNo--; can_load = true; }
							Toast.makeText(MyCollectActivity.this,
									R.string.checkinternet, Toast.LENGTH_SHORT)
									.show();
						}
						// Hides the shared spinner after every outcome.
						progressBar1.setVisibility(View.GONE);
					}
				});
	}

	// 取消收藏
	public void saveUserCollectionRecord(String objectId, String objectType) {
		// Posts a delete (operatingType "1") for one favourite. Callers have already removed the
		// row locally, so the reply is used only for toasts.
		String url = getAppuserinterface() + "saveUserCollectionRecord";
		JSONObject jsonObject = new JSONObject();// 创建JSONObject对象
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			jsonObject.put("objectId", objectId);// 内容id
			jsonObject.put("objectType", objectType);// 类型
			jsonObject.put("operatingType", "1");// 1.删除操作
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							try {
								// A state of "0" means success and shows nothing. Any other state
								// shows the server's msg.
								if (!object.getString("state").equals("0")) {
									String msg = object.getString("msg");
									Toast.makeText(MyCollectActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Any HTTP status other than 200 shows the check-network toast.
							Toast.makeText(MyCollectActivity.this,
									R.string.checkinternet, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

	}

	/**
	 * ViewPager切换上方的标题栏加载
	 * 
	 */

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// Each case highlights the selected tab's text and underline, greys the other two, and
			// reloads the selected list from page 1. The footer moves to the selected list, and a
			// next page the left tab still had waiting is dropped, so it cannot advance this tab's
			// pageNo.
			((ViewGroup) footView.getParent()).removeView(footView);
			footBoxes[arg0].addView(footView);
			// Removes pending runnables from all three handlers, whichever tab posted them.
			handler.removeCallbacksAndMessages(null);
			neighbors_handler.removeCallbacksAndMessages(null);
			governemt_handler.removeCallbacksAndMessages(null);
			switch (arg0) {
			case 0:
				collect_government.setTextColor(resources
						.getColor(R.color.gray_666666));
				aQuery.id(R.id.collect_line_government).backgroundColor(
						resources.getColor(R.color.white));
				collect_neighbors.setTextColor(resources
						.getColor(R.color.gray_666666));
				aQuery.id(R.id.collect_line_neighbors).backgroundColor(
						resources.getColor(R.color.white));
				collect_shop.setTextColor(resources
						.getColor(R.color.actionbar_color));
				aQuery.id(R.id.collect_line_shop).backgroundColor(
						resources.getColor(R.color.actionbar_color));
				// Paging is reset before the request, so shopList clears the old rows and asks for
				// page 1.
				shop_state = false;
				can_load = true;
				pageNo = 1;
				pageSize = 10;
				shopList();

				break;
			case 1:
				collect_shop.setTextColor(resources
						.getColor(R.color.gray_666666));
				aQuery.id(R.id.collect_line_shop).backgroundColor(
						resources.getColor(R.color.white));
				collect_government.setTextColor(resources
						.getColor(R.color.gray_666666));
				aQuery.id(R.id.collect_line_government).backgroundColor(
						resources.getColor(R.color.white));
				collect_neighbors.setTextColor(resources
						.getColor(R.color.actionbar_color));
				aQuery.id(R.id.collect_line_neighbors).backgroundColor(
						resources.getColor(R.color.actionbar_color));
				// Resets the shared paging state so neighborsList clears the old rows and asks for
				// page 1.
				shop_state = false;
				can_load = true;
				pageNo = 1;
				neighborsList();
				break;
			case 2:
				collect_shop.setTextColor(resources
						.getColor(R.color.gray_666666));
				aQuery.id(R.id.collect_line_shop).backgroundColor(
						resources.getColor(R.color.white));
				collect_neighbors.setTextColor(resources
						.getColor(R.color.gray_666666));
				aQuery.id(R.id.collect_line_neighbors).backgroundColor(
						resources.getColor(R.color.white));
				collect_government.setTextColor(resources
						.getColor(R.color.actionbar_color));
				aQuery.id(R.id.collect_line_government).backgroundColor(
						resources.getColor(R.color.actionbar_color));
				// Resets the shared paging state so governemtList clears the old rows and asks for
				// page 1.
				shop_state = false;
				can_load = true;
				pageNo = 1;
				pageSize = 10;
				governemtList();
				break;
			}
			currIndex = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Switches the pager to the page for a tab title. setCurrentItem fires onPageSelected when the
	 * page changes, so a tap and a swipe follow the same path.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Moves the pager to the page index this listener was given.
			mPager.setCurrentItem(index);
		}
	};

}
