/*
 * Shows one neighbourhood topic with its images, support count and paged replies, and lets the
 * user delete it, support it, reply to it and toggle whether it is collected. onCreate reads
 * topicId from the intent and builds a ListView with the topic as header and a load-more view as
 * footer. It then fires separate POST requests for the topic detail, the first reply page and the
 * collection state, and each callback fills views or shared fields. Paging state (pageNo, canload)
 * is shared by the scroll listener, the huifu_list callback and the NeighborEvent handler, which
 * restarts paging after a reply. isCollection decides the options-menu icon and is redrawn through
 * invalidateOptionsMenu.
 */
package com.yd.activity.neighbors;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.activity.MultiplePreviewActivity;
import com.yd.adapter.NeighborsDetailAdapter;
import com.yd.adapter.NeighborsImageAdapter;
import com.yd.common.util.SolveScrollGridView;
import com.yd.entity.ImgEntity;
import com.yd.entity.ReplyEntity;
import com.yd.event.NeighborEvent;
import com.yd.event.NeighborsRefreshEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻里说详情
 */
public class NeighborsDetailActivity extends BaseActivity {

    private String title="邻里说详情";
    private ListView neighbordetail_listview;
    private NeighborsDetailAdapter adapter;
    /**
     * Reply rows behind the list adapter; pages are appended here, and the list is cleared when a
     * NeighborEvent restarts paging.
     */
    private List<ReplyEntity> list= new ArrayList<ReplyEntity>();;
    /**
     * Topic images, shared by reference with imageAdapter and passed whole to the preview screen.
     */
    private List<ImgEntity> img_list= new ArrayList<ImgEntity>();
    private String topicId="";
    /**
     * 1-based page that huifu_list requests next; the scroll listener raises it and failed
     * callbacks lower it again.
     */
    private int pageNo=1;
    /**
     * Gate for the scroll listener: false while a page request is pending or once the last page
     * has arrived.
     */
    private boolean canload=true;
    private int pageSize=10;
    private View footView;
    private LinearLayout load_more;
    private TextView loadmore_text;
    private ProgressBar progressBar1;
    Handler handler=new Handler();
    private UserDbService userDbService;
    private View head_view;
    private AQuery head_aquery;
    private SolveScrollGridView gridView;
    private NeighborsImageAdapter imageAdapter;
    /**
     * "0" means not collected and "1" means collected, as the server reports in
     * getUserIsCollected; it stays "0" until that reply arrives.
     */
    private String isCollection="0";
    private AQuery aQuery;
    /**
     * Item id of the collection menu entry, set once in onCreate and matched in
     * onOptionsItemSelected.
     */
    private int temp = 0;
    private MenuItem menu_enshrine;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives a value from -99999 to 0: Math.random()*100000 is below 100000, the cast truncates
        // it, and the result is negated; for example 0.12345 gives -12345.
        temp = 0 - (int) (Math.random() * 100000);
        setContentView(R.layout.neighborsdetail_layout);
        setTitle(title);
        aQuery=new AQuery(this);
        // Registered before any request starts, so a NeighborEvent posted by ReplyAcitivity
        // reaches onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        userDbService=UserDbService.getInstance(this);
        topicId=getIntent().getStringExtra("topicId");
        initActPingLun();
        getUserIsCollected();
    }
	
	/**
	 * 初始化活动评论界面
	 */
	private void initActPingLun() {
		footView=getLayoutInflater().inflate(R.layout.load_more, null);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		load_more=(LinearLayout) footView.findViewById(R.id.foot);
		loadmore_text=(TextView) footView.findViewById(R.id.add);
		progressBar1=(ProgressBar) footView.findViewById(R.id.progressBar1);
		
		head_view=getLayoutInflater().inflate(R.layout.neighbors_group_layout,null);
		head_aquery=new AQuery(head_view);
        adapter=new NeighborsDetailAdapter(this, list);
		neighbordetail_listview=(ListView) findViewById(R.id.neighbordetail_listview);
		// Header and footer are added before setAdapter, an order that older Android versions
		// require for ListView.
		neighbordetail_listview.addHeaderView(head_view);
		neighbordetail_listview.addFooterView(footView);
		neighbordetail_listview.setAdapter(this.adapter);
		gridView = (SolveScrollGridView) head_view.findViewById(R.id.neighbors_group_image);
		//设置居中，这样单个图片就会居中显示
		gridView.setGravity(Gravity.CENTER);
		// The adapter holds img_list itself, so loadhead_data only has to fill the list and call
		// notifyDataSetChanged.
		imageAdapter=new NeighborsImageAdapter(img_list, NeighborsDetailActivity.this, gridView);
		gridView.setAdapter(imageAdapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//列表点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
            		Intent intent=new Intent();
            		intent.setClass(NeighborsDetailActivity.this, MultiplePreviewActivity.class);
            		intent.putExtra("imgs", (Serializable)img_list);
            	    // The modulo keeps the index within 0..size-1; with 3 images, position 2 gives
            	    // index 2.
            	    intent.putExtra("index", position%img_list.size());	
            	    startActivity(intent);

            }  
        });
		neighbordetail_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter count includes the header and footer, so this fires when the footer
				// is on screen as the scroll state changes. canload is cleared first so that more
				// state changes do not queue extra requests.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && canload) {
					canload=false;
					loadmore_text.setText("更多数据加载中...");
					load_more.setVisibility(View.VISIBLE);
					progressBar1.setVisibility(ProgressBar.VISIBLE);
					handler.postDelayed(new Runnable() {
						public void run() {
							// The page number rises only when the delayed request actually runs,
							// one second after the footer shows "loading".
							pageNo=pageNo+1;
							huifu_list();
						}
					}, 1000);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		
		//删除
		aQuery.id(R.id.neighbors_group_delete).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		//回复
		aQuery.id(R.id.neighbors_group_huifu).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(NeighborsDetailActivity.this, ReplyAcitivity.class);
				intent.putExtra("topicId", topicId);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
		});
		//点赞
		aQuery.id(R.id.neighbors_group_zan).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dianzan();
			}
		});
		// Detail and first reply page are requested together, and their callbacks may arrive in
		// either order.
		loadhead_data();
		huifu_list();
	}
	
	/**
	 * 加载帖子详情
	 */
	private void loadhead_data() {
		// Loads the topic header: text, time, avatar, support count, author name, delete-button
		// visibility and image grid.
		String myUrl = getdiscussInterface()+"getTopicDetail";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("topicId", topicId);
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(myUrl, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (status.getCode() != 200) {
					Toast.makeText(NeighborsDetailActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				} else {
					try {
						String state = object.getString("state");
						if (state.equals("0")) {
							JSONObject json_topic=object.getJSONObject("topic");
							
							String content=json_topic.getString("content");
							aQuery.id(R.id.expandable_text).text(content);
							aQuery.id(R.id.neighbors_group_textall).visibility(View.GONE);
							String createTime=json_topic.getString("createTime");
							aQuery.id(R.id.neighbors_group_time).text(createTime);
							String headImg=json_topic.getString("headImg");
							String img = getImg();
							// The avatar URL is the getImg() base plus headImg, loaded with memory
							// caching off and file caching on, with R.drawable.image as the
							// fallback.
							aQuery.id(R.id.neighbors_group_imageview).image(img+headImg, false, true, 0,R.drawable.image);
							String supportCount=json_topic.getString("supportCount");
							aQuery.id(R.id.neighbors_group_number).text(supportCount);
							// The value is not kept, but getString still throws when the key is
							// missing, which sends the rest of the parse to the catch block.
							json_topic.getString("isCollected");
							json_topic.getString("isSupport");
							String userId=json_topic.getString("userId");//发帖人user_id
							String nickName=json_topic.getString("nickName");
							aQuery.id(R.id.neighbors_group_title).text(nickName);
							
							//只有发帖人本人才显示删除按钮
							// 获得数据库用户
							String loginuser=userDbService.loadUser(1L).getUserId();
							// The delete button is shown only when the stored user's id equals the
							// topic's userId.
							if(!loginuser.equals(userId))
							{
								aQuery.id(R.id.neighbors_group_delete).visibility(View.INVISIBLE);
							}
							else
							{
								aQuery.id(R.id.neighbors_group_delete).visibility(View.VISIBLE);
							}
										
							json_topic.getString("topicId");
							JSONArray array = json_topic.getJSONArray("imgList");
							// Each imgPath becomes an ImgEntity. loadhead_data runs only from
							// initActPingLun, so this list is filled once.
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								ImgEntity entity = new ImgEntity();
								entity.setImgPath(jsonObject.getString("imgPath"));
								img_list.add(entity);
							}
							/**
							 *为0则不显示，为1，显示一列，否则显示三列
							 */
							if (img_list.size()==1) {
								gridView.setNumColumns(1);
							}else {
								if(img_list.size()>=2){
								gridView.setNumColumns(3);
								}
							}
							imageAdapter.notifyDataSetChanged();
							
						} else {
							String msg = object.getString("msg");
							Toast.makeText(NeighborsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
			
	}
	
	/**
	 * Requests reply page pageNo of size pageSize, appends the rows to list, and decides from the
	 * new total whether scrolling may load another page.
	 */
	private void huifu_list() {
		String myUrl = getdiscussInterface()+"getReplyListByTopic";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("topicId", topicId);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(myUrl, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// Snapshot of the row count before this page, so rows added before a parse error
				// can be removed.
				final int held = list.size();// 本页之前的条数，本页读到一半出错时去掉已加的
				if (status.getCode() != 200) {
					Toast.makeText(NeighborsDetailActivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
					// Undoes the increment made by the scroll listener, so the next scroll to the
					// end asks for the same page. For example, a failed page 3 goes back to 2 with
					// canload true. A failure on page 1 changes nothing here.
					if (pageNo > 1) { pageNo--; canload = true; } // 下次滑动重新请求该页
				} else {
					try {
						String state = object.getString("state");
						if (state.equals("0")) {
							JSONArray array= object.getJSONArray("replyList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								ReplyEntity entity = new ReplyEntity();
								entity.setCreateTime(item.getString("createTime"));
								entity.setHeadImg(item.getString("headImg"));
								entity.setNickName(item.getString("nickName"));
								entity.setReplyContent(item.getString("replyContent"));
								list.add(entity);
							}
							adapter.notifyDataSetChanged();
							// Fewer than 10 rows in total means everything fit on the first page,
							// so the footer is hidden and no more loads are allowed.
							if (list.size() < 10) {
								load_more.setVisibility(View.GONE);
								canload=false;
							} else {
								// A short latest page ends paging. With pageNo 2 and 15 rows, 20 >
								// 15, so "no more" shows. With 20 rows loading continues, and an
								// empty page 3 then gives 30 > 20.
								if(pageNo * pageSize > list.size()&&(list.size() >= pageSize)){
									canload=false;
									loadmore_text.setText("没有更多内容了");
									load_more.setVisibility(View.VISIBLE);
								}else{
									canload=true;
								}
							}
							
						} else {
							String msg = object.getString("msg");
							Toast.makeText(NeighborsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
							if (pageNo > 1) { pageNo--; canload = true; }
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Removes any rows from this page that were added before the exception, so
						// the list again holds held rows.
						list.subList(held, list.size()).clear();
						if (pageNo > 1) { pageNo--; canload = true; }
					}

				}
			}
		});
			
	}
	
	/**
	 * Records a support for the topic. On success the count is taken from the text shown on
	 * screen, so a displayed 7 becomes 8 without fetching it again.
	 */
	public void dianzan() {
		String myUrl = MainActivity.getdiscussInterface()+"addCommunityTopicSupportRecord";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			jsonObject.put("topicId", topicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(myUrl, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (status.getCode() != 200) {
					Toast.makeText(NeighborsDetailActivity.this, "获取数据失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
				} else {
					try {
						String state = object.getString("state");
						if (state.equals("0")) {
							String supportCount=aQuery.id(R.id.neighbors_group_number).getText().toString().trim();
							int TempSupportCount=1+Integer.parseInt(supportCount);
							aQuery.id(R.id.neighbors_group_number).text(String.valueOf(TempSupportCount));
						} else {
							String msg = object.getString("msg");
							Toast.makeText(NeighborsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	
	/**
	 * Deletes the topic. On success it posts NeighborsRefreshEvent for other subscribers and
	 * closes this screen.
	 */
	public void delete() {
		String myUrl = MainActivity.getdiscussInterface()+"deleteCommunityTopic";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("topicId", topicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(myUrl, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (status.getCode() != 200) {
					Toast.makeText(NeighborsDetailActivity.this, "获取数据失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
				} else {
					try {
						String state = object.getString("state");
						if (state.equals("0")) {
							EventBus.getDefault().post(new NeighborsRefreshEvent());
							finish();
						} else {
							String msg = object.getString("msg");
							Toast.makeText(NeighborsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	/**
	 * 收藏
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Rebuilds a single item with id temp each time, so invalidateOptionsMenu redraws the icon
		// from the current isCollection.
		menu.clear();
		menu_enshrine = menu.add(0, temp, 0, null);
		if (isCollection!=null) {
			if(isCollection.equals("0")){//未收藏
				menu_enshrine.setIcon(R.drawable.shoucang);
				menu_enshrine.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}else{
				menu_enshrine.setIcon(R.drawable.shoucanged);
				menu_enshrine.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the collection item is handled here; taps that isFastDoubleClick reports are
		// dropped.
		if (item.getItemId() == temp) {
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				// Sends the current flag as operatingType: "0" while not collected and "1"
				// otherwise.
				if(isCollection.equals("0")){//未收藏
					saveUserCollectionRecord("0");
				}else{
					saveUserCollectionRecord("1");
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * 获取该用户是否收藏该帖子
	 */
	public void getUserIsCollected() {
		// Posts userId, objectId = topicId and objectType "topic"; the server's isCollected
		// replaces isCollection and the menu is redrawn.
		String myUrl = getAppuserinterface()+"getUserIsCollected";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			jsonObject.put("objectId", topicId);
			jsonObject.put("objectType", "topic");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(myUrl, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (status.getCode() != 200) {
					Toast.makeText(NeighborsDetailActivity.this, R.string.checkinternet, Toast.LENGTH_SHORT).show();
				} else {
					try {
						String state = object.getString("state");
						if (state.equals("0")) {
							isCollection = object.getString("isCollected");//0:未收藏，1:已收藏
							invalidateOptionsMenu();
						} else {
							String msg = object.getString("msg");
							Toast.makeText(NeighborsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	
	}
	/**
	 * Saves a collection record for this topic. On success it sets the flag to operatingType,
	 * redraws the menu, and then asks getUserIsCollected again so the flag ends as the server
	 * reports it.
	 */
	public void saveUserCollectionRecord(final String operatingType) {
		
		String myUrl = getAppuserinterface()+"saveUserCollectionRecord";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			jsonObject.put("objectId", topicId);
			jsonObject.put("objectType", "topic");
			jsonObject.put("operatingType", operatingType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(myUrl, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (status.getCode() != 200) {
					Toast.makeText(NeighborsDetailActivity.this, R.string.checkinternet, Toast.LENGTH_SHORT).show();
				} else {
					try {
						String state = object.getString("state");
						if (state.equals("0")) {
							isCollection = operatingType;
							invalidateOptionsMenu();
							Toast.makeText(NeighborsDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
							getUserIsCollected();
						} else {
							String msg = object.getString("msg");
							Toast.makeText(NeighborsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	
	}



	/**
	 * Runs when ReplyAcitivity posts NeighborEvent after a reply. Resetting to page 1 and clearing
	 * the rows before reloading shows the new reply without duplicating earlier rows.
	 */
	public void onEventMainThread(NeighborEvent event) {
		pageNo=1;
		canload=true;
		list.clear();
		adapter.notifyDataSetChanged();
		huifu_list();
	}

	@Override
	protected void onDestroy() {
		// Stops event delivery to this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
