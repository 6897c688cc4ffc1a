/*
 * Backs a single-choice menu list in which one position is highlighted. Callers set the
 * highlighted index with setSelectedPosition. Each getView then compares its position with that
 * index to pick colors, so the highlight moves only when rows are redrawn. Rows reuse a ViewHolder
 * holding the title and the background layout.
 */
package com.yd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.yd.entity.GovernemtOneEntity;
import com.yd.smartcommunity.R;

import java.util.ArrayList;
import java.util.List;

public class GovernemtOneAdapter extends BaseAdapter {
	private List<GovernemtOneEntity> mList = new ArrayList<GovernemtOneEntity>();
	private LayoutInflater inflater;
	private AQuery aQuery;
	/**
	 * Positions start at 0, so -1 leaves every row unhighlighted until a position is set.
	 */
	private int selectedPosition = -1;// 选中的位置   
	
	public GovernemtOneAdapter(Context context, List<GovernemtOneEntity> mList) {
		this.mList = mList;
		inflater = LayoutInflater.from(context);
		aQuery = new AQuery(context);
	}

	/**
	 * Only stores the index. The caller must trigger a redraw, for example through
	 * notifyDataSetChanged, before the new highlight appears.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.menu, null);
			holder.gover_one_title = (TextView) convertView.findViewById(R.id.gover_one_title);
			holder.menu_bg=(LinearLayout) convertView.findViewById(R.id.menu_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		aQuery.recycle(convertView);
		holder.gover_one_title.setText(mList.get(position).getTypeName());
		// Both branches set the text and background colors because a reused row may still show the
		// previous highlight. The selected row gets red text on white, and the others get grey
		// text on light grey (245, 245, 245).
		if (selectedPosition == position) {
			holder.gover_one_title.setTextColor(Color.rgb(251, 67, 67));
			holder.menu_bg.setBackgroundColor(Color.WHITE);
		
		} else {
			holder.gover_one_title.setTextColor(Color.rgb(102, 102, 102));
			holder.menu_bg.setBackgroundColor(Color.rgb(245, 245, 245));
			
		}
	

		return convertView;
	}

	/**
	 * Cached per inflated row through setTag, so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView gover_one_title;
		LinearLayout menu_bg;
		
	}

}
