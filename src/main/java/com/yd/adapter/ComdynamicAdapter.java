/*
 * Renders community news entries into rows showing a title, content, creation time and a title
 * image. Rows are recycled: a new layout is inflated only when the list passes no convertView. Its
 * views go into a ViewHolder tag that later calls read back. The data list is the one passed to
 * the constructor and is indexed directly by position.
 */
package com.yd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.yd.activity.BaseActivity;
import com.yd.entity.ComdynamicEntity;
import com.yd.smartcommunity.R;

import java.util.List;

public class ComdynamicAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ComdynamicEntity> list;
	private AQuery aQuery;

	/**
	 * The list is not copied, so edits made by the caller show once the adapter is notified.
	 */
	public ComdynamicAdapter(Context con, List<ComdynamicEntity> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(con);
		aQuery = new AQuery(con);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Runs only for a fresh row. A reused row takes its cached views from the tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comdynamic_item_layout,
					null);
			holder.comdynamic_item_content = (TextView) convertView
					.findViewById(R.id.comdynamic_item_content);
			holder.comdynamic_item_time = (TextView) convertView
					.findViewById(R.id.comdynamic_item_time);
			holder.comdynamic_item_title = (TextView) convertView
					.findViewById(R.id.comdynamic_item_title);
			holder.comdynamic_item_image = (ImageView) convertView
					.findViewById(R.id.comdynamic_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinds the shared AQuery to the current row so that async image loads attach to this
		// reused view.
		aQuery.recycle(convertView);
		holder.comdynamic_item_content.setText(list.get(index).getContent());
		holder.comdynamic_item_time.setText(list.get(index).getCreateTime());
		holder.comdynamic_item_title.setText(list.get(index).getTitle());
		// The image URL is the global prefix from BaseActivity.getImg() followed by the entry's
		// title image path. Loading uses file caching without memory caching and shows noimage on
		// failure.
		aQuery.id(holder.comdynamic_item_image).image(BaseActivity.getImg()+list.get(index).getTitleImg(), false, true, 0, R.drawable.noimage);
		
		return convertView;
	}

	/**
	 * Holds the four row views so each bind is a field read rather than a view search.
	 */
	public class ViewHolder {
		private TextView comdynamic_item_content;
		private TextView comdynamic_item_time;
		private TextView comdynamic_item_title;
		private ImageView comdynamic_item_image;
	}
}
