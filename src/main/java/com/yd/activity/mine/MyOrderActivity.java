/*
 * Shows the user's orders in four swipeable tabs, each a ListView backed by one shared adapter and
 * row list, and pages rows in from the server's getOrderList call. onCreate builds the tab labels
 * and footer in initview, then InitViewPager inflates the four pages and wires each list; only the
 * first tab loads during setup. Selecting a tab, by swipe or label tap, resets paging, moves the
 * shared footer, clears the rows and asks for page 1 of that tab's status. Scrolling to the bottom
 * asks for the next page after a one-second delay. activityList sends each request, and its
 * callback appends rows and sets can_load, now_page and the footer for the next scroll.
 */
package com.yd.activity.mine;

import android.content.Intent;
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
import com.yd.activity.main.ShopdetialACtivity;
import com.yd.adapter.MyFragmentPagerAdapter;
import com.yd.adapter.MyOderAdapter;
import com.yd.entity.MyOderEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab index to request status: tab 0 sends "1", tab 1 sends "0", tab 2 sends "2" and tab 3 sends
 * "3". The same mapping picks each tab's empty-state image in activityList.
 */
public class MyOrderActivity extends BaseActivity{
	private ViewPager mPager;//页卡内容
    private AQuery aQuery;
    private String title = "我的订单";
	/**
	 * The four tab labels, in tab order 0 to 3. onPageSelected colours the selected one with the
	 * action bar colour and the other three grey.
	 */
	private TextView order_arrived,order_arrive,order_completed,order_canceled;
	private int currIndex = 0;// 当前页卡编号
	private Resources resources;
	private ProgressBar progressBar1;
	private ArrayList<View> viewsList;//页卡内容视图
	private UserDbService userDbService;
	/**
	 * The single row list behind the shared adapter. It holds only the selected tab's orders: tab
	 * switches clear it, callbacks append pages to it, and item clicks index it by list position.
	 */
	private List<MyOderEntity> list = new ArrayList<MyOderEntity>();
	private View has_arrived,not_arrive,been_completed,been_canceled;
	private ListView arrived_listview,arrive_listview,completed_listview,canceled_listview;
	/**
	 * One adapter instance is set on all four ListViews, so a single notifyDataSetChanged
	 * refreshes every list.
	 */
	private MyOderAdapter adapter;
	/**
	 * load_more and loadmore_text sit inside footView, so the loading and no-more messages follow
	 * the footer to whichever tab holds it.
	 */
	private LinearLayout load_more;
	private TextView loadmore_text;
	private View footView;
	/**
	 * Each list's footer row, in tab order. A view can sit in one list only, so footView moves into
	 * the selected tab's box.
	 */
	private FrameLayout[] footBoxes = new FrameLayout[4];
	/**
	 * Guards the first-tab load in initarrived; it is set right after that request is started.
	 */
	private boolean arrived_state = false;
	/**
	 * Gate for load-more: a bottom scroll fires only while this is true, and clears it at once, so
	 * only one delayed request waits at a time. Only the callback turns it back on, after a full
	 * page or a page given back.
	 */
	private boolean can_load = true;
	/**
	 * Runs the first tab's delayed load-more. The other three tabs each have their own handler,
	 * and onPageSelected clears all four queues.
	 */
	Handler handler = new Handler();
	/**
	 * The pageNo sent with each request. It starts at 1 and is incremented before every load-more
	 * request, and given back when that request fails.
	 */
	private int now_page=1;
	/**
	 * Rows per page. It is sent as pageSize and also decides whether more pages exist, so changing
	 * it changes both.
	 */
	private int page_size=10;
	/**
	 * One AQuery per page view, bound to that page. Requests and image toggles in activityList go
	 * through the activity-wide aQuery instead.
	 */
	private AQuery arrived_aQuery,arrive_aQuery,completed_aQuery,canceled_aQuery;
	private boolean arrive_state = false;
	Handler arrive_handler = new Handler();
	private boolean completed_state = false;
	Handler completed_handler = new Handler();
	private boolean canceled_state = false;
	Handler canceled_handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initview and InitViewPager, since both look up views in
		// it.
		setContentView(R.layout.myorder_layout);
		aQuery = new AQuery(this); 
		setTitle(title);
		resources = getResources();
		// Loaded before InitViewPager, because initarrived sends the first request, and that
		// request reads the user from this service.
		userDbService = UserDbService.getInstance(this);
		// initview must run first: it creates footView and the adapter that each page's init
		// attaches to its list.
		initview();
		InitViewPager();
	}
	//初始化
	private void initview() {
		// One footer view is created here and moved into the selected tab's list, so its text
		// and visibility are shared state.
		footView = getLayoutInflater().inflate(R.layout.load_more, null);
		// The empty listener makes the footer row take taps without acting on them; loading starts
		// only from scrolling.
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		progressBar1 = (ProgressBar) footView.findViewById(R.id.progressBar1);
		load_more = (LinearLayout) footView.findViewById(R.id.foot);
		// The inner row does not handle taps itself, leaving them to footView's listener.
		load_more.setClickable(false);
		loadmore_text = (TextView) footView.findViewById(R.id.add);
		// The adapter wraps the field list itself, so later changes to it show after
		// notifyDataSetChanged, with no new adapter needed.
		adapter = new MyOderAdapter(this,list);
		order_arrived = (TextView) findViewById(R.id.order_arrived);
		order_arrive = (TextView) findViewById(R.id.order_arrive);
		order_completed = (TextView) findViewById(R.id.order_completed);
		order_canceled = (TextView) findViewById(R.id.order_canceled);
		// Each label index equals its pager page index. A tap only moves the pager, and
		// onPageSelected does the rest.
		order_arrived.setOnClickListener(new MyOnClickListener(0));
		order_arrive.setOnClickListener(new MyOnClickListener(1));
		order_completed.setOnClickListener(new MyOnClickListener(2));
		order_canceled.setOnClickListener(new MyOnClickListener(3));
	}

	// 初始化ViewPager
	  private void InitViewPager() {
		  mPager = (ViewPager) findViewById(R.id.order_page);
		  LayoutInflater inflater = getLayoutInflater();
		  has_arrived = inflater.inflate(R.layout.arrived_order_layout, null);
		  not_arrive = inflater.inflate(R.layout.arrive_order_layout, null);
		  been_completed = inflater.inflate(R.layout.completed_order_layout, null);
		  been_canceled = inflater.inflate(R.layout.canceled_order_layout, null);
		  viewsList = new ArrayList<View>();// 将要分页显示的View装入数组中
		  // The add order fixes each tab's page index, which must match the label indexes, the
		  // footBoxes slots and the status switch in onPageSelected.
		  viewsList.add(has_arrived);
		  viewsList.add(not_arrive);
		  viewsList.add(been_completed);
		  viewsList.add(been_canceled);
		  // Each init attaches its footer box and the shared adapter before the pager adapter is set.
		  initarrived(has_arrived);
		  initarrive(not_arrive);
		  initcompleted(been_completed);
		  initcanceled(been_canceled);
		  mPager.setAdapter(new MyFragmentPagerAdapter(viewsList));
		  // This runs before the change listener is set, so it triggers no load.
		  mPager.setCurrentItem(0);
		  mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	  }
	
	
	/** 初始化已到货订单数据
	 */
	private void initarrived(View view) {
		arrived_aQuery = new AQuery(view);
		arrived_listview = (ListView) view.findViewById(R.id.arrived_order_listview);
		// Only the first box gets footView at start, because tab 0 is shown first; onPageSelected
		// moves it later.
		footBoxes[0] = new FrameLayout(this);
		footBoxes[0].addView(footView);
		// The footer is added before setAdapter; on older Android versions, adding a footer after
		// the adapter is set is not allowed.
		arrived_listview.addFooterView(footBoxes[0]);
		arrived_listview.setAdapter(adapter);
		arrived_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Clicks the utility reports as a fast repeat are ignored, so a double tap does
				// not open the detail screen twice.
				if (!TimeJudgmentUtils.isFastDoubleClick())
				{
					// The position indexes list directly, since the list has no header rows. An
					// order whose isOver is "1" shows a toast instead of opening details.
					if(list.get(arg2).getIsOver().equals("1"))
					{
						Toast.makeText(MyOrderActivity.this, "该商品已经下架",
								Toast.LENGTH_SHORT).show();
					}
					else{
						// The detail screen gets the tapped order's commodity id and title as
						// extras.
						Intent intent4 = new Intent(MyOrderActivity.this,
								ShopdetialACtivity.class);
						intent4.putExtra("commodityId", list.get(arg2).getCommodityId());
						intent4.putExtra("title", list.get(arg2).getTitle());
						startActivity(intent4);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
					}
				}
			}
		});
		arrived_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int status) {
				// getCount includes the footer row, so this test passes once the footer itself is
				// visible. It runs on every scroll-state change, so clearing can_load stops a
				// second change from queuing a second load.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && can_load) {
					can_load = false;
					loadmore_text.setText("更多数据加载中...");
					load_more.setVisibility(View.VISIBLE);
					// now_page is incremented inside the runnable, just before the request. A
					// runnable removed by a tab switch therefore leaves the page count untouched.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							now_page++;
							activityList("1");
						}
					}, 1000);
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
  // 第一个图默认加载
  if (!arrived_state) {
	activityList("1");
	arrived_state = true;
  }
	}
	/**初始化未到货订单数据
	 */
	private void initarrive(View view) {
		// Same wiring as the first tab, except for status "0" and its own handler. Its footer box
		// starts empty, and no data loads until the tab is selected.
		arrive_aQuery = new AQuery(view);
		arrive_listview = (ListView) view.findViewById(R.id.arrive_order_listview);
		footBoxes[1] = new FrameLayout(this);
		arrive_listview.addFooterView(footBoxes[1]);
		arrive_listview.setAdapter(adapter);
		arrive_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (!TimeJudgmentUtils.isFastDoubleClick())
				{
					if(list.get(arg2).getIsOver().equals("1"))
					{
						Toast.makeText(MyOrderActivity.this, "该商品已经下架",
								Toast.LENGTH_SHORT).show();
					}
					else{
						Intent intent4 = new Intent(MyOrderActivity.this,
								ShopdetialACtivity.class);
						intent4.putExtra("commodityId", list.get(arg2).getCommodityId());
						intent4.putExtra("title", list.get(arg2).getTitle());
						startActivity(intent4);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
					}
				}
			}
		});
		arrive_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int status) {
				if (view.getLastVisiblePosition() == view.getCount() - 1 && can_load) {
					can_load = false;
					loadmore_text.setText("更多数据加载中...");
					load_more.setVisibility(View.VISIBLE);
					// Uses arrive_handler, so onPageSelected can drop this tab's pending load.
					arrive_handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							now_page++;
							activityList("0");
						}
					}, 1000);
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}
	
	/**初始化已完成订单数据
	 */
	private void initcompleted(View view) {
		// Same wiring as the other tabs, with status "2" and completed_handler; it also loads only
		// when selected.
		completed_aQuery = new AQuery(view);
		completed_listview = (ListView) view.findViewById(R.id.completed_order_listview);
		footBoxes[2] = new FrameLayout(this);
		completed_listview.addFooterView(footBoxes[2]);
		completed_listview.setAdapter(adapter);
		completed_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (!TimeJudgmentUtils.isFastDoubleClick())
				{
					if(list.get(arg2).getIsOver().equals("1"))
					{
						Toast.makeText(MyOrderActivity.this, "该商品已经下架",
								Toast.LENGTH_SHORT).show();
					}
					else{
						Intent intent4 = new Intent(MyOrderActivity.this,
								ShopdetialACtivity.class);
						intent4.putExtra("commodityId", list.get(arg2).getCommodityId());
						intent4.putExtra("title", list.get(arg2).getTitle());
						startActivity(intent4);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
					}
				}
			}
		});
		completed_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int status) {
				if (view.getLastVisiblePosition() == view.getCount() - 1 && can_load) {
					can_load = false;
					loadmore_text.setText("更多数据加载中...");
					load_more.setVisibility(View.VISIBLE);
					completed_handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							now_page++;
							activityList("2");
						}
					}, 1000);
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

	}
	
	/**
	 * Same wiring again, with status "3" and canceled_handler; it also loads only when selected.
	 */
	private void initcanceled(View view) {
		canceled_aQuery = new AQuery(view);
		canceled_listview = (ListView) view.findViewById(R.id.canceled_order_listview);
		footBoxes[3] = new FrameLayout(this);
		canceled_listview.addFooterView(footBoxes[3]);
		canceled_listview.setAdapter(adapter);
		canceled_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (!TimeJudgmentUtils.isFastDoubleClick())
				{
					if(list.get(arg2).getIsOver().equals("1"))
					{
						Toast.makeText(MyOrderActivity.this, "该商品已经下架",
								Toast.LENGTH_SHORT).show();
					}
					else{
						Intent intent4 = new Intent(MyOrderActivity.this,
								ShopdetialACtivity.class);
						intent4.putExtra("commodityId", list.get(arg2).getCommodityId());
						intent4.putExtra("title", list.get(arg2).getTitle());
						startActivity(intent4);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
					}
				}
			}
		});
		canceled_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int status) {
				if (view.getLastVisiblePosition() == view.getCount() - 1 && can_load) {
					can_load = false;
					loadmore_text.setText("更多数据加载中...");
					load_more.setVisibility(View.VISIBLE);
					canceled_handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							now_page++;
							activityList("3");
						}
					}, 1000);
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}
	/**
	 * 订单查询
	 */
	private void activityList(final String _status){
        // The URL is the base address returned by BaseActivity with getOrderList appended.
        String 	url = BaseActivity.getGroupBuyAndMessageInterface()+"getOrderList";
		JSONObject jsonObject = new JSONObject();
		try {
			// Body fields: status picks the tab, userId comes from the stored user with key 1, and
			// pageNo and pageSize pick the slice. A JSON error here is only logged, and the
			// request is still sent.
			jsonObject.put("status", _status);
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			jsonObject.put("pageNo",now_page);
			jsonObject.put("pageSize", page_size);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The tab this request is for: the list holds the current tab's rows only.
		final int tab = mPager.getCurrentItem();
		// The request runs in the background; the callback below updates the list, the footer and
		// the empty-state images.
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// A late answer for a tab the user has left is dropped.
				if (tab != mPager.getCurrentItem()) {
					return;
				}
				// The rows held before this page, for dropping the page's rows if it fails halfway.
				final int held = list.size();
				// Only HTTP 200 is parsed; any other code shows the connectivity toast. A server
				// "state" of "0" means success, and any other state shows the server's "msg". A
				// failed next page is given back, so a later scroll asks for it again.
				if (status.getCode() == 200) {
					try {
						if (object.getString("state").equals("0")) {
							// Each entry of orderList becomes one MyOderEntity appended to list.
							// Every field except number is read with getString, which throws if
							// the key is missing.
							JSONArray jsonArray = object.getJSONArray("orderList");
							for (int i=0;i<jsonArray.length();i++) {
								JSONObject jsonobject = jsonArray.getJSONObject(i);
									MyOderEntity myOderEntity = new MyOderEntity();
									myOderEntity.setCreateTime(jsonobject.getString("createTime"));
									// number is read with getInt. A missing or
									// non-numeric field throws and ends the loop; the catch
									// drops the rows added before it.
									myOderEntity.setNumber(jsonobject.getInt("number"));
									myOderEntity.setPrice(jsonobject.getString("price"));
									myOderEntity.setStatus(jsonobject.getString("status"));
									myOderEntity.setTitle(jsonobject.getString("title"));
									myOderEntity.setTitleImg(jsonobject.getString("titleImg"));
								    myOderEntity.setCommodityId(jsonobject.getString("commodityId"));
								    myOderEntity.setOrderId(jsonobject.getString("orderId"));
								    myOderEntity.setIsOver(jsonobject.getString("isOver"));
									list.add(myOderEntity);
							}
							// One refresh after the whole page has been appended.
							adapter.notifyDataSetChanged();
							// The requested status's empty-state image is hidden first, and shown
							// again below only if the list is still empty.
							if (_status.equals("1")) {
								aQuery.id(R.id.arrived_order_imagebg).visibility(View.INVISIBLE);
							}else if (_status.equals("0")) {
								aQuery.id(R.id.arrive_order_imagebg).visibility(View.INVISIBLE);
							}else if (_status.equals("2")) {
								aQuery.id(R.id.completed_order_imagebg).visibility(View.INVISIBLE);
							}else if (_status.equals("3")) {
								aQuery.id(R.id.canceled_order_imagebg).visibility(View.INVISIBLE);
							}
							// Paging rules: under one page of rows in total, the footer is hidden
							// and paging stops (and the empty image shows if there are none); with
							// a page or more, once now_page times page_size exceeds the row count,
							// the last page has arrived (page 3 × 10 = 30 > 25 rows), so "no more"
							// is shown; otherwise paging is re-enabled.
							if (list.size()<page_size) {
							   load_more.setVisibility(View.GONE);
							   can_load = false;
                    		   if (list.size()==0) {
                     			 if (_status.equals("1")) {
                     				aQuery.id(R.id.arrived_order_imagebg).visibility(View.VISIBLE);
								 }else if(_status.equals("0")){
									aQuery.id(R.id.arrive_order_imagebg).visibility(View.VISIBLE);
								 }else if(_status.equals("2")){
									aQuery.id(R.id.completed_order_imagebg).visibility(View.VISIBLE);
								 }else if(_status.equals("3")){
									aQuery.id(R.id.canceled_order_imagebg).visibility(View.VISIBLE);
								 }
							 }
							}else if (now_page * page_size > list.size()
									&& list.size() >= page_size) {
								can_load = false;
								loadmore_text.setText("没有更多内容了");
								progressBar1.setVisibility(View.GONE);
								load_more.setVisibility(View.VISIBLE);
							}else{
								can_load = true;
							}
						}
					else{
						// Any state other than "0" ends here. If msg is missing, getString throws
						// and the catch below runs instead of the toast.
						String msg = object.getString("msg");
						Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
						// Giving the page back means the next bottom scroll asks for the same page
						// number again. Page 1 is never given back, and can_load is left as it
						// was.
						if (now_page > 1) { now_page--; can_load = true; }
					}
					} catch (Exception e) {
						e.printStackTrace();
						// Rows of this page added before the failure are dropped, so retrying the
						// same page does not duplicate them. Example: held is 10 and the third
						// entry fails, leaving 12 rows, so rows 10 and 11 are removed.
						list.subList(held, list.size()).clear();
						if (now_page > 1) { now_page--; can_load = true; }
					}
				}
				else{
					// Any code other than 200 lands here, with the same give-back of a later page
					// as the other failures.
					if (now_page > 1) { now_page--; can_load = true; }
					Toast.makeText(MyOrderActivity.this, R.string.checkinternet, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
     //头标点击监听
      public class MyOnClickListener implements View.OnClickListener {
            /**
             * The pager page this label selects.
             */
            private int index = 0;
            public MyOnClickListener(int i) {
                   index = i;
            }
            @Override
            public void onClick(View v) {
                   // Moves the pager; the page-change listener then restyles the labels and
                   // reloads the list.
                   mPager.setCurrentItem(index);
            }
      };
      /**
	    * ViewPager切换监听方法
	    * */
      public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Scroll progress is not used; all the work is in onPageSelected.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
	         // Each case greys the other three labels and underlines, highlights the selected one,
	         // then clears the list and requests page 1 of that tab's status. The footer moves to
	         // the selected list, and a next page the left tab still had waiting is dropped.
	         now_page = 1;
	         ((ViewGroup) footView.getParent()).removeView(footView);
	         footBoxes[arg0].addView(footView);
	         // The queues are cleared after now_page is reset. Since each runnable increments
	         // now_page itself, a removed one cannot push the new tab past page 1.
	         handler.removeCallbacksAndMessages(null);
	         arrive_handler.removeCallbacksAndMessages(null);
	         completed_handler.removeCallbacksAndMessages(null);
	         canceled_handler.removeCallbacksAndMessages(null);
	         switch (arg0) {

	                 case 0:

		                 	order_arrive.setTextColor(resources.getColor(R.color.gray_666666));
		       			aQuery.id(R.id.order_line_arrive).backgroundColor(resources.getColor(R.color.white));
		       			
		       			order_completed.setTextColor(resources.getColor(R.color.gray_666666));
		       			aQuery.id(R.id.order_line_completed).backgroundColor(resources.getColor(R.color.white));
		       			
		       			order_canceled.setTextColor(resources.getColor(R.color.gray_666666));
		       			aQuery.id(R.id.order_line_canceled).backgroundColor(resources.getColor(R.color.white));
		       			
		       			order_arrived.setTextColor(resources.getColor(R.color.actionbar_color));
		       			aQuery.id(R.id.order_line_arrived).backgroundColor(resources.getColor(R.color.actionbar_color));
		       			// The list is cleared before the request, so the new tab never shows the
		       			// old tab's rows. The tab check in the callback drops late answers for the
		       			// old tab.
		       			list.clear();
		       			adapter.notifyDataSetChanged();
		       			activityList("1");
		       			break;
	                 case 1:

		                 	order_completed.setTextColor(resources.getColor(R.color.gray_666666));
		       			aQuery.id(R.id.order_line_completed).backgroundColor(resources.getColor(R.color.white));
		       			
		       			order_canceled.setTextColor(resources.getColor(R.color.gray_666666));
		       			aQuery.id(R.id.order_line_canceled).backgroundColor(resources.getColor(R.color.white));
		       			
		       			order_arrived.setTextColor(resources.getColor(R.color.gray_666666));
		       			aQuery.id(R.id.order_line_arrived).backgroundColor(resources.getColor(R.color.white));
		       			
		       			order_arrive.setTextColor(resources.getColor(R.color.actionbar_color));
		       			aQuery.id(R.id.order_line_arrive).backgroundColor(resources.getColor(R.color.actionbar_color));
	                     list.clear();
	                     adapter.notifyDataSetChanged();
	                     activityList("0");
	                     arrive_state = true;
	                     break;

	                 case 2:

		                 	order_arrive.setTextColor(resources.getColor(R.color.gray_666666));
		       			aQuery.id(R.id.order_line_arrive).backgroundColor(resources.getColor(R.color.white));
		       			
		       			order_canceled.setTextColor(resources.getColor(R.color.gray_666666));
		       			aQuery.id(R.id.order_line_canceled).backgroundColor(resources.getColor(R.color.white));
		       			
		       			order_arrived.setTextColor(resources.getColor(R.color.gray_666666));
		       			aQuery.id(R.id.order_line_arrived).backgroundColor(resources.getColor(R.color.white));
		       			
		       			order_completed.setTextColor(resources.getColor(R.color.actionbar_color));
		       			aQuery.id(R.id.order_line_completed).backgroundColor(resources.getColor(R.color.actionbar_color));
		       			list.clear();
		       			adapter.notifyDataSetChanged();
		       			activityList("2");
		       			break;

	                 case 3:
	                	
	                 	order_arrive.setTextColor(resources.getColor(R.color.gray_666666));
	       			aQuery.id(R.id.order_line_arrive).backgroundColor(resources.getColor(R.color.white));
	       			
	       			order_arrived.setTextColor(resources.getColor(R.color.gray_666666));
	       			aQuery.id(R.id.order_line_arrived).backgroundColor(resources.getColor(R.color.white));
	       			
	       			order_completed.setTextColor(resources.getColor(R.color.gray_666666));
	       			aQuery.id(R.id.order_line_completed).backgroundColor(resources.getColor(R.color.white));
	       			
	       			order_canceled.setTextColor(resources.getColor(R.color.actionbar_color));
	       			aQuery.id(R.id.order_line_canceled).backgroundColor(resources.getColor(R.color.actionbar_color));
	       			list.clear();
	       			adapter.notifyDataSetChanged();
	       			activityList("3");
	       			break;
	         }
	         // Recorded after the switch. The callback compares against mPager.getCurrentItem, not
	         // this field.
	         currIndex  = arg0;
		}
    	  
      }

}
