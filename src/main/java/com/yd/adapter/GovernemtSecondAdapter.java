/*
 * Lists government items as title and overview rows. Rows are reused through a ViewHolder, and the
 * texts are set on every getView call from the list passed in, which the adapter holds by
 * reference.
 */
package com.yd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yd.entity.GovernmentSecondEntity;
import com.yd.smartcommunity.R;

import java.util.List;

/**
 * 政务事项列表适配器：标题和概述
 */
public class GovernemtSecondAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GovernmentSecondEntity> mList;

	public GovernemtSecondAdapter(Context context, List<GovernmentSecondEntity> mList) {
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
			convertView = inflater.inflate(R.layout.government_second_item, null);
			holder.gover_second_title = (TextView) convertView.findViewById(R.id.gover_second_title);
			holder.gover_second_content = (TextView) convertView.findViewById(R.id.gover_second_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, so a reused row never keeps an older entry's text.
		holder.gover_second_title.setText(mList.get(position).getTitle());
		// content holds the server's overview.
		holder.gover_second_content.setText(mList.get(position).getContent());
		return convertView;
	}

	class ViewHolder {
		TextView gover_second_title;
		TextView gover_second_content;
	}
}
