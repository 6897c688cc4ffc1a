/*
 * Builds the home screen: a pull-to-refresh list of community activities whose header holds an
 * auto-scrolling picture gallery, a scrolling notice strip, shortcut tiles and the latest dynamic
 * and topic. onActivityCreated inflates the header, wires its listeners, starts two timers and
 * sends POST requests for slides, activities and notices, plus the dynamic and topic when logged
 * in. The callbacks fill lists that the adapters share, then notify those adapters. A pull gesture
 * or a HomeRefreshEvent clears the lists and sends the requests again from page 1. Requests send
 * the stored user's community id when logged in, else the one read from MainActivity;
 * onDestroyView unregisters from EventBus and cancels both timers.
 */
package com.yd.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yd.activity.ActDetailActivity;
import com.yd.activity.MoreActActity;
import com.yd.activity.main.AnnouncementsActivity;
import com.yd.activity.main.ComDynamicActitiy;
import com.yd.activity.main.CommunityShopActivity;
import com.yd.activity.main.ComplaintsuggestionActivity;
import com.yd.activity.main.ExpresscheckActivity;
import com.yd.activity.main.GovernmentDetailUrlActivity;
import com.yd.activity.main.GovernmentqueryAcitivity;
import com.yd.activity.main.MGalleryActivity;
import com.yd.activity.main.ShopdetialACtivity;
import com.yd.activity.main.WantRepairActivity;
import com.yd.adapter.ActAdapter;
import com.yd.adapter.Home_headview_adapter;
import com.yd.adapter.XiaoxiAdapter;
import com.yd.common.util.FlowIndicator;
import com.yd.common.util.GuideGallery;
import com.yd.entity.ActEntity;
import com.yd.entity.Home_pic_entity;
import com.yd.entity.XiaoxiEntity;
import com.yd.event.ChangeFragmentEvent;
import com.yd.event.HomeDetailRefreshEvent;
import com.yd.event.HomeRefreshEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;
import com.yd.util.TimeTaskScroll;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick method serves every shortcut tile and the
 * "more" link in the header.
 */
public class HomeDetailFragment extends SherlockFragment implements
		View.OnClickListener {
	private View view;
	/**
	 * Set as the activity title each time onActivityCreated runs.
	 */
	private String title = "智慧社区";
	private ListView actListview;
	private ActAdapter actAdapter;
	/**
	 * Filled by getHomepageActivity, which appends without clearing, so callers clear it before a
	 * fresh load; the item at index i appears at list position i + 2.
	 */
	private ArrayList<ActEntity> actList = new ArrayList<ActEntity>();
	private AQuery aQuery;
	private LinearLayout home_detail_health, home_detail_zhengwu,
			home_detail_kuaidi, home_detail_shop, home_detail_baoxiu,
			home_detail_feedback, home_detail_ctydynamic,
			home_detail_neighborsaid;
	private TextView home_detail_moreact;
	private GuideGallery mGallery;
	private FlowIndicator mMyView;
	private Home_headview_adapter mGalleryAdapter;
	private View headView;
	private AQuery headview_aQuery;
	/**
	 * Created in onActivityCreated on the main thread, so SCROLL_ACTION messages sent from the
	 * timer thread move the gallery on the UI thread.
	 */
	private Handler mHandler;
	private Timer mTimer;
	private Timer xiaoxiTimer;// 消息滚动
	private MyTask myTask;
	private final static int SCROLL_ACTION = 0;// 自动滚动
	/**
	 * Written by the gallery's touch listener on the UI thread and read by MyTask on the timer
	 * thread to skip scroll ticks.
	 */
	private boolean mOnTouch = false;// 是否触摸
	/**
	 * Shared by the gallery adapter, the indicator count and both gallery listeners, which map
	 * gallery positions into it modulo its size.
	 */
	private ArrayList<Home_pic_entity> home_piclist = new ArrayList<Home_pic_entity>();
	/**
	 * Set only when nobody is logged in; the requests send it in that case and use the stored
	 * user's community id otherwise.
	 */
	private String communityId;// 社区编号
	private UserDbService userDbService;
	/**
	 * Sent with the activity request; the code only ever sets them back to 1 and 10, so each load
	 * asks for the first page of ten.
	 */
	private int pageNo = 1, pageSize = 10;
	private PullToRefreshListView mPullRefreshListView;

	private ListView linearLayout_homedetail_information;// 消息界面
	private XiaoxiAdapter xiaoxiAdapter;// 消息适配器
	private ArrayList<XiaoxiEntity> xiaoxilist = new ArrayList<XiaoxiEntity>();// 消息集合
	/**
	 * Holds the content of the last notice parsed; it is shown as plain text when exactly one
	 * notice came back.
	 */
	private String xiaoxi = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the fragment framework attaches the returned view.
		view = inflater.inflate(R.layout.home_detail_layout, null);
		MainActivity.IF_ACTION = "0";
		setHasOptionsMenu(true);
		// Lookups through aQuery search the fragment's root view, while headview_aQuery below
		// searches the list header.
		aQuery = new AQuery(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(title);
		// Registration is paired with the unregister in onDestroyView, since this runs again for each
		// new view.
		EventBus.getDefault().register(this);
		userDbService = UserDbService.getInstance(getActivity());
		// A Handler made without a Looper argument binds to the calling thread's looper, which is
		// the main thread here, so view calls in handleMessage are allowed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SCROLL_ACTION:
					// 如果到头,返回到开始位置
					int i = mGallery.getSelectedItemPosition();
					// j is the last index. With getCount() 4, positions 0, 1 and 2 each step
					// right; at 3 the next tick steps left to 2, and the tick after that steps
					// right again.
					int j = (mGallery.getCount() - 1);
					if (i < j) {
						// Passing a null KeyEvent here relies on Gallery handling the arrow key
						// codes to move one item with its own animation.
						mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);// 通过模拟按下向右键
					} else {
						// 到了最右侧,相反滚动
						mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					}
					break;
				}
			}
		};
		/** 获取社区id ***/
		if (!MainActivity.isLogin()) {// 未登录的情况下获取社区编号
			communityId = MainActivity.getcommunityId();
		}
		// initView must run first: it inflates headView, which initxiaoxiView then searches for
		// the notice list.
		initView();
		initxiaoxiView();
	}

	private void initView() {
		// Inflated with no parent and later added to the activity list as its header in
		// initActView.
		headView = getActivity().getLayoutInflater().inflate(
				R.layout.home_detail_headview, null);
		headview_aQuery = new AQuery(headView);
		home_detail_health = (LinearLayout) headView
				.findViewById(R.id.home_detail_health);
		home_detail_zhengwu = (LinearLayout) headView
				.findViewById(R.id.home_detail_zhengwu);
		home_detail_kuaidi = (LinearLayout) headView
				.findViewById(R.id.home_detail_kuaidi);
		home_detail_shop = (LinearLayout) headView
				.findViewById(R.id.home_detail_shop);
		home_detail_baoxiu = (LinearLayout) headView
				.findViewById(R.id.home_detail_baoxiu);
		home_detail_feedback = (LinearLayout) headView
				.findViewById(R.id.home_detail_feedback);
		home_detail_ctydynamic = (LinearLayout) headView
				.findViewById(R.id.home_detail_ctydynamic);
		home_detail_neighborsaid = (LinearLayout) headView
				.findViewById(R.id.home_detail_neighborsaid);
		home_detail_moreact = (TextView) headView
				.findViewById(R.id.home_detail_moreact);

		home_detail_health.setOnClickListener(this);
		home_detail_zhengwu.setOnClickListener(this);
		home_detail_kuaidi.setOnClickListener(this);
		home_detail_shop.setOnClickListener(this);
		home_detail_baoxiu.setOnClickListener(this);
		home_detail_feedback.setOnClickListener(this);
		home_detail_ctydynamic.setOnClickListener(this);
		home_detail_neighborsaid.setOnClickListener(this);
		home_detail_moreact.setOnClickListener(this);// 查看更多

		mGallery = (GuideGallery) headView.findViewById(R.id.home_headview_gallery);
		// Asks the gallery's parent not to intercept touch events, so that horizontal swipes stay
		// with the gallery instead of the surrounding list.
		mGallery.getParent().requestDisallowInterceptTouchEvent(true);
		mMyView = (FlowIndicator) headView.findViewById(R.id.home_headview_indicator);

		mGalleryAdapter = new Home_headview_adapter(getActivity(), home_piclist);
		// The indicator count follows the slide list at this moment and is set again after every
		// slide response.
		mMyView.setCount(home_piclist.size());
		mGallery.setAdapter(mGalleryAdapter);

		// The gallery timer starts here; its first tick comes three seconds later, by which time
		// the listeners below are set.
		initTask();
		// 初始化Gallery
		mGallery.setFocusable(true);
		mGallery.setSelection(0);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 同步指示器的选中位置
			public void onItemSelected(AdapterView<?> a, View v, int position,
					long id) {
				if (home_piclist.size() != 0) {
					// The position is taken modulo the picture count; with 3 pictures, position 7
					// selects indicator dot 1.
					int i = position % home_piclist.size();
					mMyView.setSeletion(i);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (home_piclist.size() != 0) {
					int id = arg2 % home_piclist.size();
					// Type "0" opens MGalleryActivity with the slide's external link and title,
					// type "1" opens the shop detail with objectId as commodityId, and "2" or any
					// other type does nothing.
					if (home_piclist.get(id).getType().equals("0")) {
						Intent gallery = new Intent(getActivity(),
								MGalleryActivity.class);
						gallery.putExtra("externalLink", home_piclist.get(id)
								.getExternalLink());
						gallery.putExtra("title", home_piclist.get(id)
								.getTitle());
						startActivity(gallery);
						getActivity().overridePendingTransition(
								R.anim.translate_in, R.anim.translate_out);
					} else if (home_piclist.get(id).getType().equals("1")) {
						Intent gallery = new Intent(getActivity(),
								ShopdetialACtivity.class);
						gallery.putExtra("title", home_piclist.get(id)
								.getTitle());
						gallery.putExtra("commodityId", home_piclist.get(id)
								.getObjectId());
						Log.v("xdd", home_piclist.get(id).getExternalLink()
								+ "");
						startActivity(gallery);
						getActivity().overridePendingTransition(
								R.anim.translate_in, R.anim.translate_out);
					} else if (home_piclist.get(id).getType().equals("2")) {

					}

				}
			}
		});
		mGallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// DOWN sets the flag, UP and CANCEL clear it. Auto-scroll stays paused from touch-down
				// until the finger lifts or the list takes the drag over.
				if (action == MotionEvent.ACTION_DOWN) {
					mOnTouch = true;
				} else if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					mOnTouch = false;
				}
				// Returning false leaves the event unconsumed, so the gallery still handles
				// flings, selection and item clicks.
				return false;
			}

		});

		// Slides are requested first; initActView then adds the header to the list and requests
		// activities; the dynamic and topic are fetched only for a logged-in user.
		getHomepageAdvert();
		initActView();
		// ///如果登录的情况下去获取我的动态和我的话题
		if (MainActivity.isLogin()) {
			getTopic();
		}
	}

	private void initxiaoxiView() {
		// The notice list lives inside headView, not in the root layout.
		linearLayout_homedetail_information = (ListView) headView.findViewById(R.id.linearLayout_homedetail_information);
		xiaoxiAdapter = new XiaoxiAdapter(getActivity(), xiaoxilist);
		linearLayout_homedetail_information.setAdapter(xiaoxiAdapter);
		// This Timer runs on its own thread, first after 1 s and then every 30 ms; TimeTaskScroll
		// only scrolls the list view. onDestroyView cancels it with the view.
		xiaoxiTimer = new Timer();
		// 第一次延迟1秒执行,以后每30毫秒执行一次
		xiaoxiTimer.schedule(
				new TimeTaskScroll(getActivity(),
						linearLayout_homedetail_information, xiaoxilist), 1000,
				30);
		// The tap target is looked up in the root view through aQuery; a tap opens
		// AnnouncementsActivity when logged in and otherwise shows a login prompt.
		aQuery.id(R.id.home_xiaoxi_linearlayout).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Log.v("logff", "home_xiaoxi_linearlayout");
						// Taps that TimeJudgmentUtils reports as a fast repeat are ignored, so a
						// double tap does not open the screen twice.
						if (!TimeJudgmentUtils.isFastDoubleClick()) {
							if (MainActivity.isLogin()) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										AnnouncementsActivity.class);
								getActivity().startActivity(intent);
								getActivity()
										.overridePendingTransition(
												R.anim.translate_in,
												R.anim.translate_out);
							} else {
								Toast.makeText(getActivity(), "请先登录",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

		// Starts the notice request; its callback chooses between the scrolling list and a single
		// line of text.
		getxiaoxi();
	}

	private void initActView() {
		// The pull-to-refresh widget wraps a normal ListView, which getRefreshableView returns for
		// header, adapter and click setup.
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.home_act_listview);
		actListview = mPullRefreshListView.getRefreshableView();
		actListview.setHeaderDividersEnabled(false);
		actListview.setFooterDividersEnabled(false);
		// ColorDrawable(0) is fully transparent, so pressed rows show no highlight.
		actListview.setSelector(new ColorDrawable(0));
		// The header is added before setAdapter, since older Android versions reject addHeaderView
		// after an adapter has been set.
		actListview.addHeaderView(headView);
		actAdapter = new ActAdapter(getActivity(), actList, "1");
		actListview.setAdapter(actAdapter);
		actListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!TimeJudgmentUtils.isFastDoubleClick()) {
					if (arg2 >= 2 && arg2 - 2 < actList.size()) {
						if (MainActivity.isLogin()) {
							// Positions count the list's header rows. The code assumes two rows
							// come before the first activity, one of them being headView, so
							// position 2 maps to actList index 0. Taps on the header rows and
							// the loading footer map to no activity and are ignored above.
							if (actList.get(arg2 - 2).getFlag()
									.equals("inner")) {
								Intent h2_1intent = new Intent(getActivity(),
										ActDetailActivity.class);
								h2_1intent.putExtra("actId", actList.get(
										arg2 - 2).getActId());// 对应的活动编号
								h2_1intent.putExtra("status", actList
										.get(arg2 - 2).getStatus());// 活动状态
								getActivity().startActivity(h2_1intent);
								getActivity().overridePendingTransition(
										R.anim.translate_in,
										R.anim.translate_out);
							} else {
								Intent h2_1intent = new Intent(getActivity(),
										GovernmentDetailUrlActivity.class);
								h2_1intent.putExtra("uri", actList
										.get(arg2 - 2).getLinkUrl());// 活动链接
								h2_1intent.putExtra("title", "活动详情");
								getActivity().startActivity(h2_1intent);
								getActivity().overridePendingTransition(
										R.anim.translate_in,
										R.anim.translate_out);
							}
						} else {
							Toast.makeText(getActivity(), "请先登录",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Paging is reset and the activity and slide lists are emptied before the
						// new requests, so the views show nothing until the answers arrive and old
						// items are not kept twice.
						pageNo = 1;
						pageSize = 10;
						actList.clear();
						actAdapter.notifyDataSetChanged();
						home_piclist.clear();
						mGalleryAdapter.notifyDataSetChanged();
						getHomepageAdvert();
						getHomepageActivity();// 活动数据接口
						// ///如果登录的情况下去获取我的动态和我的话题
						if (MainActivity.isLogin()) {
							getTopic();
							xiaoxilist.clear();
							xiaoxiAdapter.notifyDataSetChanged();
							getxiaoxi();
						}
					}
				});
		// First activity load; getHomepageActivity opens the progress dialog and its callback
		// closes it.
		getHomepageActivity();// 活动数据接口
	}

	/** 首页轮播图片 **/
	private void getHomepageAdvert() {
		// The endpoint is the common interface base URL followed by the method name.
		String Url = MainActivity.getCommoninterface()
				+ "getHomepageSlideInfo";
		JSONObject jsonObject = new JSONObject();
		try {
			if (MainActivity.isLogin()) {
				// Reads the community id from the user record stored under key 1.
				jsonObject.put("communityId", userDbService.loadUser(1L)
						.getCommunityId());
			} else {
				jsonObject.put("communityId", communityId);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// AQuery sends the JSON object as the POST body and delivers the callback on the UI
		// thread, so the views can be updated directly there.
		aQuery.post(Url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// The screen was left before the answer came: there is nothing to show it on.
						if (getActivity() == null) {
							return;
						}
						// Success needs both HTTP 200 and state "0"; any other state shows the
						// server's msg text as a toast.
						if (status.getCode() == 200) {
							try {
								if (object.getString("state").equals("0")) {
									// The list is cleared inside the callback, so two slide
									// answers arriving close together, such as the first load and
									// a refresh, replace each other rather than doubling the
									// slides.
									home_piclist.clear();
									JSONArray jsonArray = object
											.getJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject objectin = jsonArray
												.getJSONObject(i);
										Home_pic_entity entity = new Home_pic_entity();
										entity.setCommunityId(objectin
												.getString("communityId"));
										entity.setExternalLink(objectin
												.getString("externalLink"));
										entity.setObjectId(objectin
												.getString("objectId"));
										entity.setTitle(objectin
												.getString("title"));
										entity.setTitleImage(objectin
												.getString("titleImage"));
										entity.setType(objectin
												.getString("type"));
										home_piclist.add(entity);
									}
									mMyView.setCount(home_piclist.size());
									
									// With no slides, the gallery shows the noimage drawable as
									// its background.
									if(home_piclist.size() < 1){
										mGallery.setBackgroundResource(R.drawable.noimage);
									}
									
									mGalleryAdapter.notifyDataSetChanged();
								} else {
									String msg = object.getString("msg");
									Toast.makeText(getActivity(), msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(),
									getString(R.string.checkinternet),
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	/** 获取社区活动 **/
	private void getHomepageActivity() {
		// Opened before the request; the callback closes it once the answer has been handled.
		MainActivity.showCustomProgressDialog();
		String Url = MainActivity.getCommoninterface()
				+ "getCommunityActivityList";
		JSONObject jsonObject = new JSONObject();
		try {
			if (MainActivity.isLogin()) {
				jsonObject.put("communityId", userDbService.loadUser(1L)
						.getCommunityId());
			} else {
				jsonObject.put("communityId", communityId);
			}
			// The status filter is always "1"; only pageNo and pageSize change between calls.
			jsonObject.put("status", "1");
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(Url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						if (getActivity() == null) {
							return;
						}
						if (status.getCode() == 200) {
							try {
								// Items are appended, not replaced: a page of 10 after a cleared
								// list fills list positions 2 to 11.
								if (object.getString("state").equals("0")) {
									JSONArray jsonArray = object
											.getJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject objectin = jsonArray
												.getJSONObject(i);
										ActEntity actEntity = new ActEntity();
										actEntity.setActId(objectin
												.getString("actId"));
										actEntity.setTitleImg(objectin
												.getString("titleImg"));
										actEntity.setTitle(objectin
												.getString("title"));
										actEntity.setFlag(objectin
												.getString("flag"));
										actEntity.setLinkUrl(objectin
												.getString("linkUrl"));
										actList.add(actEntity);
									}
									actAdapter.notifyDataSetChanged();
									// homeDetail_bg is made visible once an activity page has
									// loaded successfully.
									aQuery.id(R.id.homeDetail_bg).visibility(
											View.VISIBLE);
								} else {
									String msg = object.getString("msg");
									Toast.makeText(getActivity(), msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(),
									getString(R.string.checkinternet),
									Toast.LENGTH_SHORT).show();
						}
						// This line is reached after success, a server error, a JSON error or a
						// network failure while the screen is there. It ends the pull animation and
						// closes the dialog opened at the start of getHomepageActivity.
						mPullRefreshListView.onRefreshComplete();
						MainActivity.closeCustomProgressDialog();
					}
				});

	}

	// ////获取消息
	public void getxiaoxi() {
		// Notices come from the discussion interface, not from the common interface used for
		// slides and activities.
		String url = MainActivity.getdiscussInterface() + "getCommunityNoticeList";
		JSONObject jsonObject = new JSONObject();
		try {
			if (MainActivity.isLogin()) {
				jsonObject.put("communityId", userDbService.loadUser(1L).getCommunityId());
			} else {
				jsonObject.put("communityId", communityId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						if (getActivity() == null) {
							return;
						}
						if (status.getCode() == 200) {
							try {
								if (object.getString("state").equals("0")) {
									JSONArray jsonArray = object
											.getJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										XiaoxiEntity xiaoxiEntity = new XiaoxiEntity();
										xiaoxiEntity.setContent(jsonObject
												.getString("content"));
										// Overwritten on each pass, so after the loop it holds the
										// content of the last notice in the array.
										xiaoxi = jsonObject
												.getString("content");
										xiaoxilist.add(xiaoxiEntity);
									}
									xiaoxiAdapter.notifyDataSetChanged();
									// The branch depends on the total in xiaoxilist, not just this
									// response. With 0 notices the list is hidden and a logged-in
									// user sees the community name followed by a welcome. With 1
									// the list is hidden and that notice's text is shown. With 2
									// or more the scrolling list is shown and the text is hidden.
									if (xiaoxilist.size() < 1) {
										aQuery.id(
												R.id.linearLayout_homedetail_information)
												.visibility(View.GONE);
										if(MainActivity.isLogin()){
										aQuery.id(
												R.id.linearLayout_homedetail_textname)
												.text(userDbService.loadUser(1L)
														.getCommunityName()+",欢迎您")
												.visibility(View.VISIBLE);
										}
									} else if (xiaoxilist.size() == 1) {
										aQuery.id(
												R.id.linearLayout_homedetail_information)
												.visibility(View.GONE);
										if(MainActivity.isLogin()){
										aQuery.id(
												R.id.linearLayout_homedetail_textname)
												.text(xiaoxi)
												.visibility(View.VISIBLE);
										}
									} else {
										aQuery.id(
												R.id.linearLayout_homedetail_information)
												.visibility(View.VISIBLE);
										aQuery.id(
												R.id.linearLayout_homedetail_textname)
												.visibility(View.GONE);
									}
								} else {
									String msg = object.getString("msg");
									Toast.makeText(getActivity(), msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(),
									getString(R.string.checkinternet),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Runs on the Timer's own thread, where views may not be touched, so it only sends a message
	 * to mHandler.
	 */
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			// While a finger is on the gallery the tick is dropped; the next chance comes three
			// seconds later.
			if (!mOnTouch) {
				mHandler.sendEmptyMessage(SCROLL_ACTION);
			}

		}
	}

	private void initTask() {
		// A new Timer and task are made for each view; onDestroyView cancels this Timer with the
		// view.
		mTimer = new Timer();
		myTask = new MyTask();
		// 延时3秒后,每3秒滚动一次
		mTimer.schedule(myTask, 3 * 1000, 3000);
	}

	@Override
	public void onClick(View view) {
		// Each branch first drops fast repeated taps. Health and neighbours post a
		// ChangeFragmentEvent, with "2" and "4", to whatever subscriber switches the main screen,
		// and need no login. The other tiles open an activity only for a logged-in user and
		// otherwise show a login prompt.
		switch (view.getId()) {
		case R.id.home_detail_health:// 医疗卫生
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				// EventBus delivers this to subscribers of ChangeFragmentEvent; this fragment does
				// not handle it itself.
				EventBus.getDefault().post(new ChangeFragmentEvent("2"));
			}
			break;
		case R.id.home_detail_zhengwu:// 政务查询
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				if (MainActivity.isLogin()) {
					Intent intent = new Intent(getActivity(),
							GovernmentqueryAcitivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.translate_in, R.anim.translate_out);

				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.home_detail_kuaidi:// 快递查询
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				if (MainActivity.isLogin()) {
					Intent intent = new Intent(getActivity(),
							ExpresscheckActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.translate_in, R.anim.translate_out);

				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.home_detail_shop:// 社区商品
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				if (MainActivity.isLogin()) {
					Intent intent = new Intent(getActivity(),
							CommunityShopActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.translate_in, R.anim.translate_out);

				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.home_detail_baoxiu:// 报修
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				if (MainActivity.isLogin()) {
					Intent intent = new Intent(getActivity(),
							WantRepairActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.translate_in, R.anim.translate_out);

				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.home_detail_feedback:// 投诉建议
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				if (MainActivity.isLogin()) {
					Intent intent = new Intent(getActivity(),
							ComplaintsuggestionActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.translate_in, R.anim.translate_out);

				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.home_detail_ctydynamic:// 社区动态
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				if (MainActivity.isLogin()) {
					Intent intent = new Intent(getActivity(),
							ComDynamicActitiy.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.translate_in, R.anim.translate_out);

				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.home_detail_neighborsaid:// 邻里社区
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				EventBus.getDefault().post(new ChangeFragmentEvent("4"));
			}
			break;
		case R.id.home_detail_moreact:// 查看更多
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				if (MainActivity.isLogin()) {
					Intent intent = new Intent(getActivity(),
							MoreActActity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.translate_in, R.anim.translate_out);

				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		default:
			break;
		}
	}

	// //////////////////////获取我的动态和我的话题接//////////////////////////
	public void getTopic() {
		// Sends the stored user's community id and user id, then fills the header's dynamic title
		// and topic content from the two objects in the answer.
		String Url = MainActivity.getdiscussInterface()
				+ "getLastCommunityDynamic";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("communityId", userDbService.loadUser(1L)
					.getCommunityId());
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());// 该处传login接口获得的用户的用户编号
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(Url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						// Logged before the null check; on a network failure object may be null,
						// which string concatenation prints as "null".
						Log.v("logcc", "" + object);
						if (getActivity() == null) {
							return;
						}
						if (status.getCode() == 200) {
							try {
								if (object.getString("state").equals("0")) {
									JSONObject communityDynamic = object
											.getJSONObject("communityDynamic");
									headview_aQuery.id(R.id.home_detail_dynamic)
											.text(communityDynamic
													.getString("title"));
									// isRead "0" shows the red dot; any other value hides it with
									// INVISIBLE, which keeps its space in the layout so the row
									// does not shift.
									if (communityDynamic.getString("isRead")
											.equals("0")) {
										headview_aQuery.id(
												R.id.detail_dynamic_red)
												.visibility(View.VISIBLE);
									} else {
										headview_aQuery.id(
												R.id.detail_dynamic_red)
												.visibility(View.INVISIBLE);
									}
									JSONObject communityTopic = object
											.getJSONObject("communityTopic");
									headview_aQuery
											.id(R.id.home_detail_topic)
											.text(communityTopic
													.getString("content"));
									if (communityTopic.getString("isRead")
											.equals("0")) {
										headview_aQuery.id(
												R.id.detail_topic_red)
												.visibility(View.VISIBLE);
									} else {
										headview_aQuery.id(
												R.id.detail_topic_red)
												.visibility(View.INVISIBLE);
									}
								} else {
									String msg = object.getString("msg");
									Toast.makeText(getActivity(), msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(),
									getString(R.string.checkinternet),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public void onEventMainThread(HomeDetailRefreshEvent event) {
	}

	/** 刷新首页数据 **/
	public void onEventMainThread(HomeRefreshEvent event) {
		// Runs on the main thread under EventBus's onEventMainThread naming. Unlike the pull
		// refresh, it fetches the topic and notices without checking login.
		pageNo = 1;
		pageSize = 10;
		actList.clear();
		actAdapter.notifyDataSetChanged();
		home_piclist.clear();
		mGalleryAdapter.notifyDataSetChanged();
		getHomepageAdvert();
		getHomepageActivity();// 活动数据接口
		getTopic();
		xiaoxilist.clear();
		xiaoxiAdapter.notifyDataSetChanged();
		getxiaoxi();
	}

	@Override
	public void onDestroyView() {

		// Unregistering here stops refresh events from reaching a destroyed view. The timers made
		// for this view stop with it; a new view starts its own.
		EventBus.getDefault().unregister(this);
		// Cancelling stops future runs of both timer tasks and lets their threads end; a new view
		// creates new timers in onActivityCreated.
		mTimer.cancel();
		xiaoxiTimer.cancel();
		super.onDestroyView();
	}
}
