/*
 * Feeds the home-page banner gallery so it can scroll on without end. getCount reports an
 * unbounded count whenever there are pictures, and getItem and getView fold each position back
 * onto the list; images load through AQuery from MainActivity's image base plus each entry's title
 * image.
 */
package com.yd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.yd.entity.Home_pic_entity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import java.util.ArrayList;

/**
 * 首页轮播图适配器
 * The gallery loops: with pictures the count is unbounded and every position is folded onto the
 * list (position % size), as the home screen folds the selected and clicked positions.
 */
public class Home_headview_adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Home_pic_entity> list;
	private AQuery aQuery;

	public Home_headview_adapter(Context context, ArrayList<Home_pic_entity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		aQuery = new AQuery(context);
	}

	@Override
	public int getCount() {
		// An empty list gives no items, so the gallery shows its placeholder background.
		if (list.size() == 0) {
			return 0;
		}
		// A count this large lets the gallery keep scrolling; the folding below keeps every
		// position on a real entry.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 pictures, position 7 gives 7 % 3 = 1, the second picture.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		// The raw position is returned, so repeated pictures still get distinct ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the gallery so the item takes the gallery's layout params.
			convertView = inflater.inflate(R.layout.home_headview_item, parent, false);
			holder.home_headview_item_image = (ImageView) convertView.findViewById(R.id.home_headview_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// recycle makes the shared AQuery search inside this row, so id() finds this row's
		// ImageView.
		aQuery.recycle(convertView);
		// The home page runs before any BaseActivity exists, so the image base comes from
		// MainActivity, as ActAdapter does.
		aQuery.id(holder.home_headview_item_image).image(MainActivity.getImg() + list.get(position % list.size()).getTitleImage(), false, true, 0, R.drawable.noimage);
		return convertView;
	}

	class ViewHolder {
		ImageView home_headview_item_image;
	}
}
