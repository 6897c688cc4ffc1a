/*
 * Shows one community activity: a list header filled from getCommunityActivityInfo with the
 * activity details, a cover-image gallery and an apply/cancel button, and below it a paged list of
 * replies from getCommunityActivityReplyList. onCreate reads actId and status from the intent,
 * then initView builds the header, requests its data, adds header and footer to the list and loads
 * reply page 1. Scrolling to the last row while canload is true waits one second, increments
 * pageNo and fetches the next page, appending it to actList; each response decides whether canload
 * becomes true again. An ActDetailEvent from EventBus resets paging and reloads from page 1, and
 * onDestroy unregisters and drops any pending delayed load.
 */
package com.yd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.adapter.ActDetailAdapter;
import com.yd.adapter.Act_headview_adapter;
import com.yd.common.util.CustomProgressDialog;
import com.yd.common.util.FlowIndicator;
import com.yd.common.util.GuideGallery;
import com.yd.entity.Act_pic_entity;
import com.yd.entity.HuifuEntity;
import com.yd.event.ActDetailEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActDetailActivity extends BaseActivity implements View.OnClickListener{
	private static final int SCROLL_ACTION = 0;
	private String  title="活动详情";
	private Button  actDetailApply;          //评论按钮
	/**
	 * This instance aQuery, bound to the activity, sends every request here; it is distinct from
	 * the static BaseActivity.aQuery that the URL getters read, which super.onCreate sets.
	 */
	private AQuery   aQuery,headview_aQuery;
	private ListView  act_detail_listview;   //评论listview
	private String    actId="";              //活动Id
	/**
	 * Replies of every page loaded so far, in order; the same list object is held by
	 * actdetailAdapter, so each change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<HuifuEntity>  actList=new ArrayList<HuifuEntity>();
	private ActDetailAdapter   actdetailAdapter;
	private UserDbService userDbService;
    private CustomProgressDialog  progressDialog;  // 提示
    private LinearLayout  load_more;//加载更多
    private TextView  loadmore_text;//更多内容加载中...
    private ProgressBar  progressBar1;
	private View footView;
	private boolean	mOnTouch = false;
	/**
	 * The same list object is held by mGalleryAdapter; headInfo clears and refills it.
	 */
	private ArrayList<Act_pic_entity> act_piclist=new ArrayList<Act_pic_entity>(); //活动封面图集合
	/**
	 * Last page requested; a failed page after the first is given back by decrementing it, so the
	 * same page is requested again.
	 */
	private int pageNo=1;//页码
	/**
	 * Gates scroll-triggered loading; it is set false while a page is pending or once no more
	 * pages remain.
	 */
	private boolean canload=true;//默认可加载更多
	private int pageSize=10;//每页默认多少条数据
	/**
	 * Created on the main thread, so the delayed next-page runnable runs there and may touch
	 * views.
	 */
	Handler handler=new Handler();
	private View headView;
	
	// ----------------活动详情新的头部内容--------------//
	
	private  ImageView  act_detail_image;//头像
	private  TextView   act_detail_name;//昵称
	private  TextView   act_detail_time;//时间
	private  TextView   act_detail_title;//标题
	private  TextView   act_detail_acttime;//活动时间
	private  TextView   act_detail_baotime;//报名时间
	private  TextView   act_detail_address;//活动地点
	private  TextView   act_detail_peoplenumber;//已报名人数
	private  TextView   act_detail_content;//活动内容
	private GuideGallery mGallery;      // 图片滚动条
	private Act_headview_adapter mGalleryAdapter;// 图片滚动的自定义适配器类
	private FlowIndicator mMyView;   // 页数指示显示框
	private TextView  act_detail_baoming;//报名
	/**
	 * "1" means the user has not applied yet, and any other value means applied. It is set from
	 * the headInfo response and flipped when an apply or cancel request succeeds; it stays null
	 * until the header has been read, and the apply button does nothing until then.
	 */
	private  String  isApply;//判断用户是否报名
	/**
	 * Replaced in onCreate by the "status" intent extra, which is null when that extra is absent.
	 */
	private  String   mstatus="1";
	// ----------------活动详情新的头部内容--------------//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_layout);
		setTitle(title);
		aQuery=new AQuery(this);
		// Registered before any load so an ActDetailEvent reaches onEventMainThread; onDestroy
		// pairs it with unregister.
		EventBus.getDefault().register(this);
		userDbService=UserDbService.getInstance(this);
		progressDialog = CustomProgressDialog.createDialog(this).setMessage("载入中...");
		// Every request in this class sends this id.
		actId=getIntent().getStringExtra("actId");
		mstatus=getIntent().getStringExtra("status");
		// Must run after userDbService and progressDialog are set, because it starts requests that
		// use both.
		initView();
	}
	@SuppressLint("InflateParams")
	public void initView(){
		actDetailApply=(Button) findViewById(R.id.actDetailApply);
		actDetailApply.setOnClickListener(this);
		// 添加滚动内容
		headView = this.getLayoutInflater().inflate(R.layout.act_deadview_detail, null);
		headview_aQuery=new AQuery(headView);
		mGallery = (GuideGallery) headView.findViewById(R.id.act_headview_gallery);
		// Asks the gallery's parent not to intercept touches, so horizontal swipes stay with the
		// gallery.
		mGallery.getParent().requestDisallowInterceptTouchEvent(true);
		mGalleryAdapter = new Act_headview_adapter(this, act_piclist);
		mGallery.setAdapter(mGalleryAdapter);		
		mGallery.setFocusable(true);
		mGallery.setSelection(0);
		headInfo();
		// --------------------listview底部分页加载----------------//
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        // Any click listener makes the footer clickable, so taps on it are consumed and do
        // nothing.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
            }
        });
        load_more=(LinearLayout )footView.findViewById(R.id.foot);
        loadmore_text=(TextView) footView.findViewById(R.id.add);
        progressBar1=(ProgressBar) footView.findViewById(R.id.progressBar1);
        // Must follow the inflation of headView and footView, since it adds both to the list.
        initActView();    //初始化列表
        headview_aQuery.id(R.id.act_detail_baoming).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {//报名
				// Taps that TimeJudgmentUtils.isFastDoubleClick reports as fast repeats are
				// ignored, and so are taps before the header has said whether the user applied.
				if (!TimeJudgmentUtils.isFastDoubleClick() && isApply != null) {
				// The local flag and the button text change only when the server confirms.
				if(isApply.equals("1")){
					registration();    //报名
				}else{
					Cancel_registration();  //取消报名
				}	Log.v("", "是否出现点击事件");
				}
			}
		});
	}
	public  void headInfo(){
		String url=getCommoninterface()+ "getCommunityActivityInfo";
		JSONObject obj = new JSONObject();
		try {
			obj.put("actId", actId);
			obj.put("userId", userDbService.loadUser(1).getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, obj, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				Log.v("", ""+object);
				// Only HTTP 200 responses are parsed; any other code shows the check-network
				// toast.
				if (status.getCode() == 200) {
					try {
						String state=object.getString("state");
						if(state.equals("0")){ // 请求成功
							JSONObject object1=object.getJSONObject("communityActivity");
							// The value is discarded, but getString throws when the key is absent,
							// which skips the rest of this block.
							object1.getString("actId");
							String sta=object1.getString("status");
							String address=object1.getString("address");
							String applyEndTime=object1.getString("applyEndTime");
							String applyNum=object1.getString("applyNum");
							String applyStartTime=object1.getString("applyStartTime");
							String content=object1.getString("content");
							String createTime=object1.getString("createTime");
							String endTime=object1.getString("endTime");
							String startTime=object1.getString("startTime");
							String headImg=object1.getString("headImg");
							 isApply=object1.getString("isApply");
							String nickName=object1.getString("nickName");
							String title=object1.getString("title");
							object1.getString("titleImg");
							
							// Loads getImg() plus headImg with memory cache off, file cache on, no
							// target width and R.drawable.image as fallback.
							headview_aQuery.id(R.id.act_detail_image).image(getImg()+headImg,false, true,0, R.drawable.image);
							headview_aQuery.id(R.id.act_detail_name).text(nickName);
							headview_aQuery.id(R.id.act_detail_time).text(createTime);
							headview_aQuery.id(R.id.act_detail_title).text(title);
							headview_aQuery.id(R.id.act_detail_acttime).text(startTime+"~"+endTime);
							headview_aQuery.id(R.id.act_detail_baotime).text(applyStartTime+"~"+applyEndTime);
							headview_aQuery.id(R.id.act_detail_address).text(address);
							headview_aQuery.id(R.id.act_detail_peoplenumber).text(applyNum+"人");
							headview_aQuery.id(R.id.act_detail_content).text(content);
							
							// With status "3" the button offers apply or cancel according to
							// isApply; "2" and "1" show fixed labels and make it not clickable;
							// any other value leaves the button as laid out.
							if(sta.equals("3")){
								if(isApply.equals("1")){
									headview_aQuery.id(R.id.act_detail_baoming)
											.text("我要报名").background(R.drawable.button_orange).clickable(true);
								}
								else{
									headview_aQuery.id(R.id.act_detail_baoming)
											.text("取消报名").background(R.drawable.button_grey).clickable(true);
								}
							}else if(sta.equals("2")){
								headview_aQuery.id(R.id.act_detail_baoming).text("已截止")
										.background(R.drawable.button_orange).clickable(false);
							}else if(sta.equals("1")){
								headview_aQuery.id(R.id.act_detail_baoming)
										.text("进行中").background(R.drawable.button_orange).clickable(false);
							}
							// Cleared before refilling so a repeated headInfo call does not
							// duplicate the cover images.
							act_piclist.clear();
							JSONArray json_array=object.getJSONArray("list");
							//循环遍历添加封面图片
							for (int i = 0; i < json_array.length(); i++) {
								JSONObject  json_acpic=json_array.getJSONObject(i);
								Act_pic_entity act_entity=new Act_pic_entity();
								String createTime1=json_acpic.getString("createTime");
								String endTime1=json_acpic.getString("endTime");
								String imgPath=json_acpic.getString("imgPath");
								String startTime1=json_acpic.getString("startTime");
								act_entity.setCreateTime(createTime1);
								act_entity.setEndTime(endTime1);
								act_entity.setImgPath(imgPath);
								act_entity.setStartTime(startTime1);
								act_piclist.add(act_entity);
							}
							// Once hidden the gallery is not made visible again by this class.
							if(act_piclist.size()<1){
								mGallery.setVisibility(View.GONE); //若没有封面图片就隐藏控件
							}
							mGalleryAdapter.notifyDataSetChanged(); //更新适配器
						}else{
							String msg=object.getString("msg");
							Toast.makeText(ActDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				} else{
					Toast.makeText(ActDetailActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void  initActView(){
		act_detail_listview = (ListView) this	.findViewById(R.id.act_detail_listview);
		// Header and footer are added before setAdapter, which older Android versions require for
		// addHeaderView.
		act_detail_listview.addHeaderView(headView);   //增加滚动图片
		act_detail_listview.addFooterView(footView);   //增加列表脚部
		actdetailAdapter=new ActDetailAdapter(this, actList);
		act_detail_listview.setAdapter(actdetailAdapter);
		act_detail_listview.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The count includes header and footer: with 10 replies getCount() is 12, so the
				// load starts when position 11, the footer, is visible as the scroll state
				// changes.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)&&canload) {
					if(canload){
						// Cleared at once so further scroll events do not queue more loads before
						// this page answers.
						canload=false;
					}
					loadmore_text.setText("更多数据加载中...");
					load_more.setVisibility(View.VISIBLE);
					progressBar1.setVisibility(View.VISIBLE);
					// The one-second delay keeps the footer's loading text and spinner on screen
					// before the request.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pageNo++;
							getActivityInfo_2();
						}
					}, 1000);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {	
			}	
		});
		getActivityInfo_2();  //加载活动评论信息
	}
	
	public void getActivityInfo_2(){
		// Shown for every page, including later ones; the end of the callback dismisses it.
		progressDialog.show();
		String url=getCommoninterface()+ "getCommunityActivityReplyList";
		JSONObject obj = new JSONObject();
		try {
			obj.put("actId", actId);
			obj.put("pageNo", pageNo);
			obj.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, obj, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				final int held = actList.size();// 本页之前的条数，本页读到一半出错时去掉已加的
				Log.v("dff", "---"+object);
				// Hidden first, so that the end-of-list text set below stays visible.
				load_more.setVisibility(View.GONE);
				if (status.getCode() == 200) {
					try {
						String state=object.getString("state");
						if(state.equals("0")){  //请求成功
							String totalResult=object.getString("totalResult");
							// The total count comes from the server, not from actList.size().
							aQuery.id(R.id.act_deadview_totalResult).text("( "+totalResult+" )");
							JSONArray json_array=object.getJSONArray("list");
							//循环遍历添加评论内容
							for (int i = 0; i < json_array.length(); i++) {
								JSONObject json_huifu=json_array.getJSONObject(i);
								HuifuEntity  huifuEntity=new HuifuEntity();
								String headImg=json_huifu.getString("headImg");
								String nickName1=json_huifu.getString("nickName");
								String replyContent1=json_huifu.getString("replyContent");
								String startTime1=json_huifu.getString("startTime");
								String endTime1=json_huifu.getString("endTime");
								String createTime1=json_huifu.getString("createTime");
								huifuEntity.setHeadImage(headImg);
								huifuEntity.setNickName(nickName1);
								huifuEntity.setReplyContent(replyContent1);
								huifuEntity.setStartTime(startTime1);
								huifuEntity.setEndTime(endTime1);
								huifuEntity.setCreateTime(createTime1);
								actList.add(huifuEntity);
							}
							actdetailAdapter.notifyDataSetChanged();
							aQuery.id(R.id.homeDetail_bg).visibility(View.VISIBLE);
							// The literal 10 matches the default pageSize, so a first page with
							// fewer than 10 replies ends paging without a footer message.
							if(actList.size()<10){//如果总数小余10则不显示加载更多
								load_more.setVisibility(View.GONE);
								canload=false;
							}else{
								// Example: pageNo 2, pageSize 10 and 15 replies loaded gives 20 >
								// 15, so the last page was short and paging stops; with 20 loaded,
								// 20 > 20 is false and canload returns to true.
								if(pageNo*pageSize>actList.size()&&actList.size()>=10){//没有更多的内容
									canload=false;
									loadmore_text.setText("没有更多内容了");
									load_more.setVisibility(View.VISIBLE);
								}else{//还有更多内容
									canload=true;
								} 
							}	
						}else{
							String msg=object.getString("msg");
							Toast.makeText(ActDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
							if (pageNo > 1) { pageNo--; canload = true; } // 下次滑动重新请求该页
						}
					} catch (JSONException e) {
						e.printStackTrace();
						actList.subList(held, actList.size()).clear();
						if (pageNo > 1) { pageNo--; canload = true; }
					}	
				} else{
					Toast.makeText(ActDetailActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
					if (pageNo > 1) { pageNo--; canload = true; }
				}
				// Runs after every response, including network errors and failing states. A failed
				// next page is given back above, so a later scroll asks for the same page again.
				progressBar1.setVisibility(View.GONE);
				progressDialog.dismiss();
			}
		});	
	}
	
	/**
	 * Applies the stored user to actId. On success the button switches to "取消报名" on a grey
	 * background and isApply becomes "0".
	 */
	public  void registration(){
		String url=getCommoninterface()+ "saveCommunityActivityApply";
		JSONObject obj = new JSONObject();
		try {
			obj.put("actId", actId);
			obj.put("userId", userDbService.loadUser(1).getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, obj, JSONObject.class, new AjaxCallback<JSONObject>(){
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.v("logcc", "345667____"+object);
				if (status.getCode() == 200) {
					try {
						String state=object.getString("state");
						if(state.equals("0")){//请求成功
							Toast.makeText(ActDetailActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
							isApply="0";
							// Unlike headInfo, this does not call clickable, so the button keeps
							// its earlier clickable state.
							headview_aQuery.id(R.id.act_detail_baoming)
									.text("取消报名").background(R.drawable.button_grey);
						}else{
							String msg=object.getString("msg");
							Toast.makeText(ActDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				} else{
					Toast.makeText(ActDetailActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();

				}
			}
		});
	}
	
	/**
	 * Cancels the stored user's application. On success the button switches back to "我要报名" on an
	 * orange background and isApply becomes "1".
	 */
	public  void Cancel_registration(){
		String url=getCommoninterface()+ "updateCommunityActivityApply";
		JSONObject obj = new JSONObject();
		try {
			obj.put("actId", actId);
			obj.put("userId", userDbService.loadUser(1).getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, obj, JSONObject.class, new AjaxCallback<JSONObject>(){
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (status.getCode() == 200) {
					try {
						String state=object.getString("state");
						if(state.equals("0")){//请求成功
							Toast.makeText(ActDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
							isApply="1";
							headview_aQuery.id(R.id.act_detail_baoming)
									.text("我要报名").background(R.drawable.button_orange);
						}else{
							String msg=object.getString("msg");
							Toast.makeText(ActDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				} else{
					Toast.makeText(ActDetailActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();

				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actDetailApply:
			// Opens ReplyActActivity with actId unless isFastDoubleClick reports a repeat tap.
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				Intent intent=new Intent(this,ReplyActActivity.class);
				intent.putExtra("actId", actId);//告诉回复的哪条信息
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
			break;
		}
		
	}
	/**
	 * Called on the main thread for each posted ActDetailEvent; restarts paging from page 1 with
	 * pageSize 10.
	 */
	public void onEventMainThread(ActDetailEvent event) {
		pageNo = 1;
		pageSize = 10;
		// Cleared before the request, and the adapter is notified right after the call, so the old
		// replies disappear before the new response arrives.
		actList.clear();
		getActivityInfo_2();
		actdetailAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// A next page still waiting out its one second must not load into a closed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
