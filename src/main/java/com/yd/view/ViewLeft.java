/*
 * Wraps a ListView, inflated into this layout, and a TextAdapter built over the very list object
 * the caller passed in. Because of that, the caller's later changes to the list appear once
 * refreshData runs. A row tap marks the row selected in the adapter, keeps its name as showText
 * and reports position, id and name.
 */
package com.yd.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yd.adapter.TextAdapter;
import com.yd.entity.TypeEntity;
import com.yd.smartcommunity.R;

import java.util.List;

/**
 * The drop-down list of one ExpandTabView tab: the rows of items (cities or communities) shown
 * through TextAdapter. Tapping a row checks it and tells the listener its id and name. The list
 * is the caller's own: after filling it the caller calls refreshData.
 */
public class ViewLeft extends LinearLayout {

	private ListView mListView;
	private List<TypeEntity> items;
	private TextAdapter adapter;
	private OnSelectListener mOnSelectListener;
	/**
	 * Empty until a row is tapped or the caller sets a text.
	 */
	private String showText = "";

	public ViewLeft(Context context, List<TypeEntity> items) {
		super(context);
		this.items = items;
		LayoutInflater.from(context).inflate(R.layout.view_left, this, true);
		mListView = (ListView) findViewById(R.id.view_left_listview);
		adapter = new TextAdapter(context, items);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectedPosition(position);
				// Reads the same list the adapter shows, so positions match only as long as the
				// caller refreshes after every change.
				TypeEntity entity = ViewLeft.this.items.get(position);
				showText = entity.getName();
				// Without a listener, a tap still moves the selection and updates showText.
				if (mOnSelectListener != null) {
					// distance: the row's position
					mOnSelectListener.getValue(String.valueOf(position),
							entity.getId(), showText);
				}
			}
		});
	}

	/**
	 * 列表数据变化后刷新
	 */
	public void refreshData() {
		adapter.notifyDataSetChanged();
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public String getShowText() {
		return showText;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String distance, String typeId, String showText);
	}
}
