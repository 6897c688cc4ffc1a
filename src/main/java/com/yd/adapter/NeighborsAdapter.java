/*
 * Backs an expandable list of neighbourhood topics: each group row shows one TopicEntity from the
 * shared list (avatar, name, time, text, support count and an image grid), and each child row
 * shows one reply from that topic's reply list. Every group bind wires click handlers for image
 * preview, reply, support, delete and the detail page, and each handler reads the login state from
 * MainActivity when it fires. The support and delete handlers call dianzan and delete. These post
 * JSON to the discuss interface and, on success, change the list in place and call
 * notifyDataSetChanged, which rebuilds both kinds of row. The list passed to the constructor is
 * held by reference, not copied.
 */
package com.yd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.MultiplePreviewActivity;
import com.yd.activity.neighbors.NeighborsDetailActivity;
import com.yd.activity.neighbors.ReplyAcitivity;
import com.yd.common.util.SolveScrollGridView;
import com.yd.entity.TopicEntity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.splash.LoginActivity;
import com.yd.util.StringUtil;
import com.yd.util.TimeJudgmentUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题适配器
 */
public class NeighborsAdapter extends BaseExpandableListAdapter {
	/**
	 * Caches the views of one group row; they are looked up once when the row is inflated and then
	 * reused through the view's tag whenever the list recycles that row.
	 */
	private class ParentViewHolder {
		private ImageView neighbors_group_imageview;
		private TextView neighbors_group_title;
		private TextView neighbors_group_time;
		private TextView neighbors_group_delete;
		private TextView expandable_text;
		private TextView neighbors_group_huifu;
		private SolveScrollGridView neighbors_group_image;
		private TextView neighbors_group_number;
		private TextView neighbors_group_textall;
		private LinearLayout neighbors_group_zan;
		private LinearLayout neighbors_main;

	}

	/**
	 * Caches the nickname and content views of one reply row, reused through the row's tag.
	 */
	private class ChildViewHolder {
		private TextView child_nicheng;
		private TextView child_content;
	}

	private Context mContext;
	/**
	 * Topics shown as groups; getChildrenCount and getChild read each topic's getReplyList
	 * directly, so every topic needs a non-null reply list.
	 */
	private List<TopicEntity> list = new ArrayList<TopicEntity>();
	/**
	 * 容器加载器
	 */
	private LayoutInflater mInflater;
	/**
	 * One AQuery bound to the context and shared by all rows; recycle(convertView) retargets it
	 * before each row is filled.
	 */
	private AQuery aQuery;

	public NeighborsAdapter(Context context, List<TopicEntity> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		aQuery = new AQuery(context);
	}

	@Override
	public Object getGroup(int groupPosition) {
		// 获取给定组位置处的数据
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// 取给定分组中给定子类的数据
		return list.get(groupPosition).getReplyList().get(childPosition);
	}

	@Override
	public int getGroupCount() {
		// 取得分组数
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 取得给定分组中的子元素数。
		return list.get(groupPosition).getReplyList().size();
	}

	/**
	 * Ids are plain positions and hasStableIds returns false, so an id does not follow a topic
	 * after a delete shifts the list.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// 获取给定组位置处的ID。
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// 获取给定组中给定的子位置的ID
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// 指示基础数据是否有稳定的ID，
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 获取一个视图，显示给定组的数据。
		ParentViewHolder parentViewHolder;
		// A new row is inflated without a parent, so the inflater does not apply the XML root's
		// layout params; the holder is stored as the tag for later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.neighbors_group_layout,
					null);
			parentViewHolder = new ParentViewHolder();
			parentViewHolder.neighbors_group_imageview = (ImageView) convertView
					.findViewById(R.id.neighbors_group_imageview);
			parentViewHolder.neighbors_group_title = (TextView) convertView
					.findViewById(R.id.neighbors_group_title);
			parentViewHolder.neighbors_group_time = (TextView) convertView
					.findViewById(R.id.neighbors_group_time);
			parentViewHolder.neighbors_group_delete = (TextView) convertView
					.findViewById(R.id.neighbors_group_delete);
			parentViewHolder.expandable_text = (TextView) convertView
					.findViewById(R.id.expandable_text);
			parentViewHolder.neighbors_group_huifu = (TextView) convertView
					.findViewById(R.id.neighbors_group_huifu);
			parentViewHolder.neighbors_group_number = (TextView) convertView
					.findViewById(R.id.neighbors_group_number);
			parentViewHolder.neighbors_group_textall = (TextView) convertView
					.findViewById(R.id.neighbors_group_textall);
			parentViewHolder.neighbors_group_zan = (LinearLayout) convertView
					.findViewById(R.id.neighbors_group_zan);
			parentViewHolder.neighbors_main = (LinearLayout) convertView
					.findViewById(R.id.neighbors_main);
			parentViewHolder.neighbors_group_image = (SolveScrollGridView) convertView
					.findViewById(R.id.neighbors_group_image);
			parentViewHolder.neighbors_group_image.setGravity(Gravity.CENTER);
			convertView.setTag(parentViewHolder);
		} else {
			parentViewHolder = (ParentViewHolder) convertView.getTag();
		}
		// Points the shared AQuery at this row so the following id(...) calls find views inside
		// it; the avatar URL is MainActivity's image base plus the head image path, loaded without
		// memory cache, with file cache, and falling back to R.drawable.image.
		aQuery.recycle(convertView);
		aQuery.id(parentViewHolder.neighbors_group_imageview).image(
				MainActivity.getImg()
						+ list.get(groupPosition).getHeadImg(), false, true, 0,
				R.drawable.image);
		aQuery.id(parentViewHolder.neighbors_group_title).text(
				list.get(groupPosition).getNickName());
		aQuery.id(parentViewHolder.neighbors_group_time).text(
				list.get(groupPosition).getCreateTime());
		aQuery.id(parentViewHolder.expandable_text).text(
				list.get(groupPosition).getContent());
		aQuery.id(parentViewHolder.neighbors_group_number).text(
				list.get(groupPosition).getSupportCount());
		// Body text is clipped to four lines with an ellipsis; the full-text hint is shown only
		// when StringUtil's length measure gives more than 143, e.g. 150 shows it and 143 hides
		// it.
		parentViewHolder.expandable_text.setMaxLines(4);
		parentViewHolder.expandable_text.setEllipsize(TextUtils.TruncateAt.END);
		String text=list.get(groupPosition).getContent();
		int number=StringUtil.getStringLengthIncludeChinese(text);
		if(number>143){
			aQuery.id(parentViewHolder.neighbors_group_textall).visibility(View.VISIBLE);
		}else{
			aQuery.id(parentViewHolder.neighbors_group_textall).visibility(View.GONE);
		}
		// A fresh image adapter is built on every bind, so a recycled row never keeps the previous
		// topic's pictures; one image gets one column, two or more get three, and an empty list
		// leaves the column count as it was.
		NeighborsImageAdapter adapter = new NeighborsImageAdapter(list.get(
				groupPosition).getImageList(), mContext,
				parentViewHolder.neighbors_group_image);
		parentViewHolder.neighbors_group_image.setAdapter(adapter);
		if (list.get(groupPosition).getImageList().size() == 1) {
			parentViewHolder.neighbors_group_image.setNumColumns(1);
		} else if (list.get(groupPosition).getImageList().size() >= 2) {
			parentViewHolder.neighbors_group_image.setNumColumns(3);
		}
		// Listeners are set again on each bind so they capture this call's groupPosition rather
		// than the one the recycled row had before.
		parentViewHolder.neighbors_group_image
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						Intent intent = new Intent();
						intent.setClass(mContext, MultiplePreviewActivity.class);
						intent.putExtra("imgs", (Serializable) list
								.get(groupPosition).getImageList());
						// position is always below the image count, so the modulo returns it
						// unchanged: tapping the third of five images sends index 2.
						intent.putExtra(
								"index",
								position
										% list.get(groupPosition)
												.getImageList().size());
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(
								R.anim.translate_in, R.anim.translate_out);
					}
				});
		// 回复
		aQuery.id(parentViewHolder.neighbors_group_huifu).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Rapid repeat taps are dropped by isFastDoubleClick; a guest is sent to
						// LoginActivity with type "0", a logged-in user to ReplyAcitivity with the
						// topic id.
						if (!TimeJudgmentUtils.isFastDoubleClick()) {
							if (!MainActivity.isLogin()) {
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								intent.putExtra("type", "0");
								mContext.startActivity(intent);
								((Activity) mContext).overridePendingTransition(
										R.anim.translate_in,
										R.anim.translate_out);
							} else {
								Intent intent = new Intent();
								intent.setClass(mContext, ReplyAcitivity.class);
								intent.putExtra("topicId", list
										.get(groupPosition).getTopicId());
								mContext.startActivity(intent);
								((Activity) mContext).overridePendingTransition(
										R.anim.translate_in,
										R.anim.translate_out);
							}
						}
					}
				});
		// 赞
		aQuery.id(parentViewHolder.neighbors_group_zan).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Guests only get a toast here; dianzan itself does not check the login
						// and reads the stored user directly.
						if (!TimeJudgmentUtils.isFastDoubleClick()) {
							if (!MainActivity.isLogin()) {
								Toast.makeText(mContext, "对不起，您还没有登录",
										Toast.LENGTH_SHORT).show();
							} else {
								dianzan(groupPosition, list.get(groupPosition)
										.getTopicId());
							}
						}
					}
				});
		// 删除
		String userId = "";
		// The current user id comes from the locally stored user with key 1 and is compared with
		// the topic's author; a mismatch makes the delete label INVISIBLE, which keeps its space,
		// and a match shows it and attaches the delete handler.
		if(MainActivity.isLogin()){
			userId=UserDbService.getInstance(mContext).loadUser(1L).getUserId();
		}
		if (!list.get(groupPosition).getUserId().equals(userId)) {
			aQuery.id(parentViewHolder.neighbors_group_delete).visibility(View.INVISIBLE);
		} else {
			aQuery.id(parentViewHolder.neighbors_group_delete).visibility(View.VISIBLE).clicked(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!TimeJudgmentUtils.isFastDoubleClick()) {
								delete(groupPosition, list.get(groupPosition)
										.getTopicId());
							}
						}
					});
		}
		// 跳转详情页面
		aQuery.id(parentViewHolder.neighbors_main).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the row body opens NeighborsDetailActivity for this topic only when
				// logged in; otherwise a toast asks the user to log in first.
				if (!TimeJudgmentUtils.isFastDoubleClick()) {
                    if(MainActivity.isLogin()){
                    	Intent intent = new Intent();
    					intent.setClass(mContext, NeighborsDetailActivity.class);
    					intent.putExtra("topicId", list.get(groupPosition).getTopicId());
    					mContext.startActivity(intent);
    					((Activity) mContext).overridePendingTransition(
    							R.anim.translate_in,
    							R.anim.translate_out);
                    }else{
                    	Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                    }

				}
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 子列表显示
		ChildViewHolder childViewHolder;
		// Reply rows are recycled like group rows; the nickname gets a " : " suffix ahead of the
		// reply content.
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.neighbors_child_layout,
					null);
			childViewHolder.child_nicheng = (TextView) convertView
					.findViewById(R.id.child_nicheng);
			childViewHolder.child_content = (TextView) convertView
					.findViewById(R.id.child_content);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		aQuery.recycle(convertView);
		childViewHolder.child_nicheng.setText(list.get(groupPosition)
				.getReplyList().get(childPosition).getNickName()
				+ " : ");
		childViewHolder.child_content.setText(list.get(groupPosition)
				.getReplyList().get(childPosition).getReplyContent());
		return convertView;
	}

	/**
	 * Returning false marks every reply row as not selectable.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 是否设置子项中的选择状态
		return false;
	}

	/**
	 * Adds a support for the logged-in user; callers check the login first. The count of the topic
	 * tapped goes up locally only on HTTP 200 with state "0", without re-fetching, wherever the
	 * topic has moved meanwhile. Any other state shows the server's msg, and a non-200 status
	 * shows a network toast.
	 */
	public void dianzan(final int groupPosition, String topicId) {
		final TopicEntity topic = list.get(groupPosition);
		// The request body carries the topic id and the user id of stored user 1, and is posted to
		// the discuss interface's addCommunityTopicSupportRecord endpoint.
		String url = MainActivity.getdiscussInterface() + "addCommunityTopicSupportRecord";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", UserDbService
					.getInstance(mContext).loadUser(1L).getUserId());
			jsonObject.put("topicId", topicId);
		} catch (JSONException e) {
			// A JSON error while building the body is only logged, and the request is still sent.
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject jsonObject,
							AjaxStatus status) {
						if (status.getCode() == 200) {
							try {
								// The support count is stored as a string, so it is parsed,
								// increased by one and written back, e.g. "7" becomes "8";
								// notifyDataSetChanged then redraws the number.
								if (jsonObject.getString("state").equals("0")) {
									int number = Integer.parseInt(topic
											.getSupportCount()) + 1;
									topic.setSupportCount(
											String.valueOf(number));
									notifyDataSetChanged();
								} else {
									String msg = jsonObject.getString("msg");
									Toast.makeText(mContext, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(mContext, "获取数据失败，请检查您的网络连接",
									Toast.LENGTH_SHORT).show();
						}
					};
				});
	}
	/**
	 * Sends only topicId. On success it removes the topic tapped (not whatever sits at its old
	 * position by then, after another delete or a reload), then refreshes the list.
	 */
	public void delete(final int groupPosition,String topicId){
		final TopicEntity topic = list.get(groupPosition);
		String url = MainActivity.getdiscussInterface() + "deleteCommunityTopic";
		JSONObject jsonObject = new JSONObject();
		try {
			
			jsonObject.put("topicId", topicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject jsonObject,
							AjaxStatus status) {
						// A non-200 status shows a network failure toast; a 200 with any state
						// other than "0" shows the server's msg instead.
						if (status.getCode() == 200) {
							try {
								if (jsonObject.getString("state").equals("0")) {
									
									// remove(Object) drops the captured topic rather than an
									// index; notifyDataSetChanged then rebinds every row, so the
									// positions captured by the listeners are refreshed.
									list.remove(topic);
									notifyDataSetChanged();
								} else {
									String msg = jsonObject.getString("msg");
									Toast.makeText(mContext, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(mContext, "获取数据失败，请检查您的网络连接",
									Toast.LENGTH_SHORT).show();
						}
					};
				});
	}

}
