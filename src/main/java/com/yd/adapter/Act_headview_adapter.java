/*
 * Feeds the cover-picture gallery of an activity detail with one image per entry. getView reuses
 * rows through a ViewHolder and loads each picture through AQuery from BaseActivity's image base
 * plus the entry's path.
 */
package com.yd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.yd.activity.BaseActivity;
import com.yd.entity.Act_pic_entity;
import com.yd.smartcommunity.R;

import java.util.ArrayList;

/**
 * 活动详情封面图适配器
 */
public class Act_headview_adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Act_pic_entity> list;
	private AQuery aQuery;

	public Act_headview_adapter(Context context, ArrayList<Act_pic_entity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// One AQuery for the adapter, moved onto each row by recycle in getView.
		aQuery = new AQuery(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the gallery so the item takes the gallery's layout params.
			convertView = inflater.inflate(R.layout.act_headview_item, parent, false);
			holder.act_headview_item_image = (ImageView) convertView.findViewById(R.id.act_headview_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// recycle makes the shared AQuery search inside this row, so id() finds this row's
		// ImageView and not a view from another row.
		aQuery.recycle(convertView);
		// Loaded with the memory cache off, the file cache on and no target width; a failed load
		// shows noimage. Reused rows get a new load every time.
		aQuery.id(holder.act_headview_item_image).image(BaseActivity.getImg() + list.get(position).getImgPath(), false, true, 0, R.drawable.noimage);
		return convertView;
	}

	class ViewHolder {
		ImageView act_headview_item_image;
	}
}
