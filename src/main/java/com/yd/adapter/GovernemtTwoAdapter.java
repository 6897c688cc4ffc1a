/*
 * Lists second-level departments as name and introduction rows. Rows are reused through a
 * ViewHolder, and the texts are set on every getView call from the list passed in, which the
 * adapter holds by reference.
 */
package com.yd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yd.entity.GovernemtTwoEntity;
import com.yd.smartcommunity.R;

import java.util.List;

/**
 * 政务查询二级部门适配器：部门名称和简介
 */
public class GovernemtTwoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GovernemtTwoEntity> mList;

	public GovernemtTwoAdapter(Context context, List<GovernemtTwoEntity> mList) {
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = inflater.inflate(R.layout.government_two_item, null);
			holder.gover_two_title = (TextView) convertView.findViewById(R.id.gover_two_title);
			holder.gover_two_introduction = (TextView) convertView.findViewById(R.id.gover_two_introduction);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row title is the entry's submenu name; both texts are set on every call, so a reused
		// row never keeps an older entry's text.
		holder.gover_two_title.setText(mList.get(position).getSubmenuName());
		holder.gover_two_introduction.setText(mList.get(position).getIntroduction());
		return convertView;
	}

	class ViewHolder {
		TextView gover_two_title;
		TextView gover_two_introduction;
	}
}
