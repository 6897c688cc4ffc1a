/*
 * Feeds the home-page notice ticker so it can scroll on without end. getCount reports an unbounded
 * count whenever there are notices, and getItem and getView fold each position back onto the list,
 * showing one notice's content per row.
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
 * 首页通知滚动条适配器：每行显示一条通知内容
 * The ticker scrolls without end: with notices the count is unbounded and every position is
 * folded onto the list (position % size), as Home_headview_adapter does.
 */
public class XiaoxiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<XiaoxiEntity> list;

	public XiaoxiAdapter(Context context, List<XiaoxiEntity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (list.size() == 0) {
			return 0;
		}
		// Example: with 4 notices, position 10 gives 10 % 4 = 2, the third notice.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		// The raw position is returned, so repeated notices still get distinct ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.xiaoxi_item, null);
			holder.xiaoxi_item_content = (TextView) convertView.findViewById(R.id.xiaoxi_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call with the folded index, so a reused row shows the right notice.
		holder.xiaoxi_item_content.setText(list.get(position % list.size()).getContent());
		return convertView;
	}

	class ViewHolder {
		TextView xiaoxi_item_content;
	}
}
