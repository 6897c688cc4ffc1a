/*
 * Shows replies as list rows, each with the reply text, the poster's nickname, the creation time
 * and an avatar. getView inflates act_item_layout once per recycled row and caches its four views
 * in a ViewHolder tag. On each call it fills them from the HuifuEntity at that index.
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
import com.yd.entity.HuifuEntity;
import com.yd.smartcommunity.R;

import java.util.List;

public class ActDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HuifuEntity> list;
	private AQuery aQuery;

	/**
	 * Stores the given list by reference, so the caller must keep it non-null and call
	 * notifyDataSetChanged after changing it.
	 */
	public ActDetailAdapter(Context con, List<HuifuEntity> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.act_item_layout, null);
			holder.act_item_content = (TextView) convertView
					.findViewById(R.id.act_item_content);
			holder.act_item_name = (TextView) convertView
					.findViewById(R.id.act_item_name);
			holder.act_item_time = (TextView) convertView
					.findViewById(R.id.act_item_time);
			holder.act_item_image = (ImageView) convertView
					.findViewById(R.id.act_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinds the shared AQuery to this row before any images are set, which AQuery needs for
		// views reused by a list.
		aQuery.recycle(convertView);
		holder.act_item_content.setText(list.get(index).getReplyContent());
		holder.act_item_name.setText(list.get(index).getNickName());
		holder.act_item_time.setText(list.get(index).getCreateTime());
		// The avatar URL is BaseActivity.getImg() plus the entry's head image path. It is cached
		// on file only, and R.drawable.image shows if loading fails.
		aQuery.id(holder.act_item_image).image(BaseActivity.getImg()+list.get(index).getHeadImage(), false, true, 0,
				R.drawable.image);
		return convertView;
	}

	/**
	 * Filled once when a row is inflated and stored as the row's tag, so reused rows skip
	 * findViewById.
	 */
	public class ViewHolder {
		private TextView act_item_content;
		private TextView act_item_name;
		private TextView act_item_time;
		private ImageView act_item_image;

	}

}
