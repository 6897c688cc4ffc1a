/*
 * Lists announcements, each row showing a notice's content and its publish time. Rows are reused
 * through a ViewHolder, and the texts are set on every getView call from the list passed in, which
 * the adapter holds by reference.
 */
package com.yd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yd.entity.XiaoxiEntity;
import com.yd.smartcommunity.R;

import java.util.List;

/**
 * 通知公告列表适配器：内容和发布时间
 */
public class AnnouncementsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<XiaoxiEntity> list;

	public AnnouncementsAdapter(Context context, List<XiaoxiEntity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			// New rows only are inflated and looked up; reused rows carry their holder in the tag.
			convertView = inflater.inflate(R.layout.announcement_item, null);
			holder.announcement_item_content = (TextView) convertView.findViewById(R.id.announcement_item_content);
			holder.announcement_item_time = (TextView) convertView.findViewById(R.id.announcement_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, so a reused row never keeps an older entry's text.
		holder.announcement_item_content.setText(list.get(position).getContent());
		holder.announcement_item_time.setText(list.get(position).getTime());
		return convertView;
	}

	class ViewHolder {
		TextView announcement_item_content;
		TextView announcement_item_time;
	}
}
