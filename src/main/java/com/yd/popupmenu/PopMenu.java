/*
 * Builds a popup from the popmenu layout whose list shows one row per PopMenuEntity, using each
 * entry's menu text. The inner adapter reads the same list object the constructor received. Row
 * clicks go to whatever listener setOnItemClickListener hands to the list view, and the position
 * passed to it is the index into that list.
 */
package com.yd.popupmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yd.entity.PopMenuEntity;
import com.yd.smartcommunity.R;

import java.util.ArrayList;

/**
 * 下拉菜单: a popup listing the given rows by their text. The caller shows it as any PopupWindow
 * and handles the row clicks.
 */
public class PopMenu extends PopupWindow {
	private ArrayList<PopMenuEntity> itemList;
	private Context context;
	private ListView listView;

	public PopMenu(Context context, ArrayList<PopMenuEntity> itemList) {
		super(context);
		this.context = context;
		this.itemList = itemList;
		// Inflated without a parent, so the root's own layout params from XML are not applied; the
		// popup's size comes from the calls below.
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.popmenu_listview);
		listView.setAdapter(new PopAdapter());
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The popup is focusable and has a background drawable, so it can take key events and be
		// dismissed by back or by touching outside.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so it matches the index into itemList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are. The text is set again below on every call, so
			// a reused row never shows an old label.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.popmenu_item, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.popmenu_item_text);
			textView.setText(itemList.get(position).getMenuItem());
			return convertView;
		}
	}
}
