/*
 * Shows a paged list of group-buy commodities for the user's community under two segment tabs.
 * Each tab has its own list and adapter, but both share one ListView, footer, page counter and
 * loading flag. Selecting a tab resets paging, swaps the adapter and posts the first page;
 * bringing the footer into view queues the next page a second later. Each response appends items
 * and decides whether more pages remain. A YuyueShopEvent from EventBus empties both lists and
 * reloads the visible tab, and tapping a row opens the detail screen with that item's id and
 * title.
 */
package com.yd.activity.main;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.adapter.CommunityShopAdapter;
import com.yd.common.util.CustomProgressDialog;
import com.yd.common.util.SegmentedRadioGroup;
import com.yd.entity.CommunityShopEntity;
import com.yd.event.YuyueShopEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityShopActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private AQuery aQuery;
	private String title ="社区团购";
	private SegmentedRadioGroup shop_segment;
	private UserDbService userDbService;
	private ListView shop_listview;
	private View footView;
	private LinearLayout load_more;// 加载更多按钮
	private TextView loadmore_text;// 加载更多文字
	private ProgressBar progressBar1;// 加载圆圈
	/**
	 * Holds every page loaded for tab "1". A tab switch clears it, each response appends to it,
	 * and row taps index it by list position.
	 */
	private List<CommunityShopEntity> oneList=new ArrayList<CommunityShopEntity>();
	/**
	 * Holds every page loaded for tab "0", with the same life cycle as oneList.
	 */
	private List<CommunityShopEntity> twoList=new ArrayList<CommunityShopEntity>();
	private CommunityShopAdapter one_adpter;
	private CommunityShopAdapter two_adapter;
	private CustomProgressDialog progressDialog;
	/**
	 * Main-thread handler used only to delay the next-page request; onDestroy drops anything still
	 * pending on it.
	 */
	Handler handler = new Handler();
	/**
	 * 1-based page of whichever tab is shown, sent as pageNo. It is reset to 1 on a tab switch and
	 * on the event, and stepped back by one when a later page fails.
	 */
	private int pageNo=1;
	/**
	 * "1" selects oneList, one_adpter and request type "1"; "0" selects twoList, two_adapter and
	 * type "0". Row taps, the delayed pager and the event handler all read it.
	 */
	private String dataType="1";
	private Resources resources;
	/**
	 * Guards scroll-triggered paging. It is cleared before a request is queued, so repeated
	 * scroll-state changes at the bottom start only one request. The response handler, a tab
	 * switch and a YuyueShopEvent re-enable it.
	 */
	private boolean canload=true;//是否可以加载
	/**
	 * Sent with every request and used to detect the last page: pageNo*pageSize exceeding the
	 * items held means the latest page came back short.
	 */
	private int pageSize=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_layout);
		setTitle(title);
		EventBus.getDefault().register(this);
		aQuery = new AQuery(this);
		userDbService=UserDbService.getInstance(this);
		progressDialog=CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("载入中...");
		resources=getResources();
		initView();
		getShopOne();
	}
	public void initView(){
		one_adpter=new CommunityShopAdapter(this, oneList,"0");
		two_adapter=new CommunityShopAdapter(this, twoList,"0");
		shop_segment=(SegmentedRadioGroup)findViewById(R.id.shop_segment);
		shop_segment.setOnCheckedChangeListener(this);
		footView = getLayoutInflater().inflate(R.layout.load_more, null);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}

		});
		load_more = (LinearLayout) footView.findViewById(R.id.foot);
		loadmore_text = (TextView) footView.findViewById(R.id.add);
		progressBar1 = (ProgressBar) footView.findViewById(R.id.progressBar1);
		shop_listview=(ListView)findViewById(R.id.shop_listview);
		// Added before setAdapter, which older Android versions require for footers; the footer
		// also counts in getCount(), which the scroll check relies on.
		shop_listview.addFooterView(footView);//添加底部按钮
		shop_listview.setAdapter(one_adpter);
		shop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(!TimeJudgmentUtils.isFastDoubleClick()){//防止双击
					// Position indexes the list of the tab currently shown, so the adapter set on
					// the ListView and dataType must stay in step, as onCheckedChanged keeps them.
					if(dataType.equals("1")){
						Intent intent=new Intent(CommunityShopActivity.this,ShopdetialACtivity.class);
						intent.putExtra("commodityId", oneList.get(position).getCommodityId());
						intent.putExtra("title", oneList.get(position).getTitle());
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);	
					}else{
						Intent intent=new Intent(CommunityShopActivity.this,ShopdetialACtivity.class);
						intent.putExtra("commodityId", twoList.get(position).getCommodityId());
						intent.putExtra("title", twoList.get(position).getTitle());
						startActivity(intent);
						overridePendingTransition(R.anim.translate_in, R.anim.translate_out);	
					}
				}
			}

		});
		shop_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// True whenever the footer is the last visible row; e.g. with 5 items plus the
				// footer, getCount() is 6 and position 5 must be visible.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if(canload ){
						canload = false;
						loadmore_text.setText("更多数据加载中...");
						load_more.setVisibility(View.VISIBLE);
						progressBar1.setVisibility(View.VISIBLE);
						// After one second the page number is advanced and the current tab's
						// request posted; dataType is read when the runnable runs, not when it was
						// queued.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(dataType.equals("1")){//请求店主的网络数据
									pageNo++;
									getShopOne();
								}else{//请求店铺的网络数据
									pageNo++;
									getShopTwo();
								}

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
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.shop_shoper_segment:
			// Paging is reset and the list emptied before the request, so the first page replaces
			// earlier data instead of appending to it.
			pageNo=1;
			dataType="1";
			oneList.clear();
			shop_listview.setAdapter(one_adpter);
			getShopOne();
			// Set after the request is queued; the response arrives later on the main thread and
			// its own canload decision overrides this one.
			canload=true;
			// The selected segment's label turns white and the other takes the action-bar color.
			aQuery.id(R.id.shop_shoper_segment).textColor(Color.WHITE);
			aQuery.id(R.id.shop_shop_segment).textColor(resources.getColor(R.color.actionbar_color));
			break;
		case R.id.shop_shop_segment:
			pageNo=1;
			dataType="0";
			twoList.clear();
			shop_listview.setAdapter(two_adapter);
			getShopTwo();
			canload=true;
			aQuery.id(R.id.shop_shoper_segment).textColor(resources.getColor(R.color.actionbar_color));
			aQuery.id(R.id.shop_shop_segment).textColor(Color.WHITE);
			break;
		default:
			break;
		}
	}
	/**
	 * 店主网络请求数据
	 */
	public void getShopOne(){
		progressDialog.show();
		String url=BaseActivity.getGroupBuyAndMessageInterface()+"getCommodityList";
		JSONObject jsonObject = new JSONObject();
		try {
			// The community id of the stored user loaded with key 1L scopes the list; type "1"
			// selects this tab's items.
			jsonObject.put("communityId", userDbService.loadUser(1L).getCommunityId());
			jsonObject.put("type", "1");
			jsonObject.put("pageNo",pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject,
					AjaxStatus status) {
				final int held = oneList.size();// 本页之前的条数，本页读到一半出错时去掉已加的
				load_more.setVisibility(View.GONE);//先隐藏, 没有更多内容时再显示
				if (status.getCode() == 200) {
					try {
						if (jsonObject.getString("state").equals("0")) {//有数据
							JSONArray bodyArray=jsonObject.getJSONArray("list");
							// All six fields are read with getString, so one missing field throws
							// JSONException and ends the loop midway.
							for(int i=0;i<bodyArray.length();i++){
								JSONObject object=bodyArray.getJSONObject(i);
								CommunityShopEntity entity=new CommunityShopEntity();
								entity.setCommodityId(object.getString("commodityId"));
								entity.setOrderNumber(object.getString("orderNumber"));
								entity.setOverTime(object.getString("overTime"));
								entity.setPrice(object.getString("price"));
								entity.setTitle(object.getString("title"));
								entity.setTitleImg(object.getString("titleImg"));
								oneList.add(entity);
							}
							one_adpter.notifyDataSetChanged();//有数据的时候当然要通知适配器
							aQuery.id(R.id.shop_nodata).visibility(View.INVISIBLE);
							// Fewer than 10 items in total means only a short first page arrived:
							// paging stops, and an empty result shows the no-data view.
							if(oneList.size()<10){
								load_more.setVisibility(View.GONE);//隐藏加载按钮
								canload=false;
								if(oneList.size()==0){
									aQuery.id(R.id.shop_nodata).visibility(View.VISIBLE);
								}
							}else if(pageNo*pageSize>oneList.size() && oneList.size()>=10){//最后一页，数据不足10条
								canload=false;
								loadmore_text.setText("没有更多内容了");
								load_more.setVisibility(View.VISIBLE);
							}else{
								canload=true;
							}
						} else {
							String msg = jsonObject.getString("msg");
							Toast.makeText(CommunityShopActivity.this, msg, Toast.LENGTH_SHORT)
							.show();
							if (pageNo > 1) { pageNo--; canload = true; } // 下次滑动重新请求该页
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Drops the entries this response appended before the parse failed, so a
						// retried page does not duplicate them; the adapter was never told of
						// them, since notifyDataSetChanged follows the loop.
						oneList.subList(held, oneList.size()).clear();
						// Only pages after the first roll back: a failed page 3 sets pageNo to 2,
						// so the next bottom scroll asks for page 3 again.
						if (pageNo > 1) { pageNo--; canload = true; }
					}
				} else {
					Toast.makeText(CommunityShopActivity.this,R.string.checkinternet, Toast.LENGTH_SHORT).show();
					aQuery.id(R.id.shop_nodata).visibility(View.VISIBLE);
					if (pageNo > 1) { pageNo--; canload = true; }
				}
				// Reached on success, on a server error and after a caught JSONException, so the
				// spinner and dialog close in each of these cases.
				progressBar1.setVisibility(View.GONE);//隐藏加载圆圈
				progressDialog.dismiss();
			}
		});
	}
	/**
	 * 用户网络请求数据
	 */
	public void getShopTwo(){
		// Same request and response handling as getShopOne, but with type "0", twoList and
		// two_adapter.
		progressDialog.show();
		String url=BaseActivity.getGroupBuyAndMessageInterface()+"getCommodityList";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("communityId", userDbService.loadUser(1L).getCommunityId());
			jsonObject.put("type", "0");
			jsonObject.put("pageNo",pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject,
					AjaxStatus status) {
				final int held = twoList.size();// 本页之前的条数，本页读到一半出错时去掉已加的
				load_more.setVisibility(View.GONE);//先隐藏, 没有更多内容时再显示
				if (status.getCode() == 200) {
					try {
						if (jsonObject.getString("state").equals("0")) {//有数据
							JSONArray bodyArray=jsonObject.getJSONArray("list");
							for(int i=0;i<bodyArray.length();i++){
								JSONObject object=bodyArray.getJSONObject(i);
								CommunityShopEntity entity=new CommunityShopEntity();
								entity.setCommodityId(object.getString("commodityId"));
								entity.setOrderNumber(object.getString("orderNumber"));
								entity.setOverTime(object.getString("overTime"));
								entity.setPrice(object.getString("price"));
								entity.setTitle(object.getString("title"));
								entity.setTitleImg(object.getString("titleImg"));
								twoList.add(entity);
							}
							two_adapter.notifyDataSetChanged();//有数据的时候当然要通知适配器
							aQuery.id(R.id.shop_nodata).visibility(View.INVISIBLE);
							if(twoList.size()<10){
								load_more.setVisibility(View.GONE);//隐藏加载按钮
								canload=false;
								if(twoList.size()==0){
									aQuery.id(R.id.shop_nodata).visibility(View.VISIBLE);
								}
							}else if(pageNo*pageSize>twoList.size()&&twoList.size()>=10){
								canload=false;
								loadmore_text.setText("没有更多内容了");
								load_more.setVisibility(View.VISIBLE);
							}else{
								canload=true;
							}
						} else {
							String msg = jsonObject.getString("msg");
							Toast.makeText(CommunityShopActivity.this, msg, Toast.LENGTH_SHORT)
							.show();
							if (pageNo > 1) { pageNo--; canload = true; } // 下次滑动重新请求该页
						}
					} catch (JSONException e) {
						e.printStackTrace();
						twoList.subList(held, twoList.size()).clear();
						if (pageNo > 1) { pageNo--; canload = true; }
					}
				} else {
					Toast.makeText(CommunityShopActivity.this,R.string.checkinternet, Toast.LENGTH_SHORT).show();
					aQuery.id(R.id.shop_nodata).visibility(View.VISIBLE);
					if (pageNo > 1) { pageNo--; canload = true; }
				}
				progressBar1.setVisibility(View.GONE);//隐藏加载圆圈
				progressDialog.dismiss();
			}
		});
	}
	/**
	 *  创建一个方法,用EventBus订阅器接受
	 * @param event
	 */
	public void onEventMainThread(YuyueShopEvent event){
		// Both lists are emptied and both adapters notified, so the hidden tab also shows nothing
		// until it is selected and reloaded.
		oneList.clear();
		twoList.clear();
		one_adpter.notifyDataSetChanged();
		two_adapter.notifyDataSetChanged();
		pageNo=1;
		canload=true;
		// Only the tab shown is reloaded, since the two share pageNo and canload; switching tabs
		// reloads the other one.
		if(dataType.equals("1")){
			getShopOne();
		}else{
			getShopTwo();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the register in onCreate so EventBus stops delivering YuyueShopEvent to this
		// finished activity.
		EventBus.getDefault().unregister(this);
		// A next page still waiting out its one second must not load into a closed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
