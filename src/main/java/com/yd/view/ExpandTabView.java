/*
 * Builds a vertical layout with a horizontal tab row above a FrameLayout panel that starts hidden.
 * setValue must run before setTitle or getTitle, since until then there are no tabs. It rebuilds
 * both rows and stacks every given view in the panel, hidden. open and onPressBack switch
 * visibility and each tab's selected state, and selectPosition records which tab is open.
 */
package com.yd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.smartcommunity.R;

import java.util.ArrayList;

/**
 * A row of tabs over a panel. Tapping a tab opens its view (given to setValue at the same index)
 * in the panel below; tapping the open tab again, or onPressBack, closes it. At most one view is
 * open at a time.
 */
public class ExpandTabView extends LinearLayout {

	private ArrayList<TextView> mToggleButton = new ArrayList<TextView>();
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private LinearLayout tabLayout;
	private FrameLayout panel;
	/** Index of the open tab, -1 when all are closed. */
	private int selectPosition = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		panel = new FrameLayout(context);
		panel.setVisibility(View.GONE);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置每个tab的标题和对应的下拉view
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		tabLayout.removeAllViews();
		panel.removeAllViews();
		mToggleButton.clear();
		mViewArray.clear();
		selectPosition = -1;
		panel.setVisibility(View.GONE);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Loops over viewArray, so textArray needs at least as many entries, or get throws.
		for (int i = 0; i < viewArray.size(); i++) {
			TextView tab = (TextView) inflater.inflate(R.layout.expand_tab_item,
					tabLayout, false);
			// Width 0 with weight 1 shares the row equally; for example, three tabs each get a
			// third.
			LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			tabLayout.addView(tab, lp);
			tab.setText(textArray.get(i));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the open tab closes it; tapping any other tab switches straight to
					// its view.
					if (selectPosition == position) {
						onPressBack();
					} else {
						open(position);
					}
				}
			});
			mToggleButton.add(tab);

			View view = viewArray.get(i);
			view.setVisibility(View.GONE);
			// addView throws for a view that already has a parent, so each view passed in must be
			// detached.
			panel.addView(view, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			mViewArray.add(view);
		}
	}

	private void open(int position) {
		for (int i = 0; i < mViewArray.size(); i++) {
			mViewArray.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
			// Every tab other than the opened one loses its selected state, so at most one tab is
			// selected.
			mToggleButton.get(i).setSelected(i == position);
		}
		panel.setVisibility(View.VISIBLE);
		selectPosition = position;
	}

	/**
	 * 设置tab的标题
	 */
	public void setTitle(String valueText, int position) {
		// position must be a valid tab index, because ArrayList.get throws otherwise.
		mToggleButton.get(position).setText(valueText);
	}

	/**
	 * 获取tab的标题
	 */
	public String getTitle(int position) {
		return mToggleButton.get(position).getText().toString();
	}

	/**
	 * 收起打开的下拉view; true if one was open
	 */
	public boolean onPressBack() {
		// Returns false when nothing is open, so a back-key handler can fall through to its
		// default action.
		if (selectPosition < 0) {
			return false;
		}
		mViewArray.get(selectPosition).setVisibility(View.GONE);
		mToggleButton.get(selectPosition).setSelected(false);
		panel.setVisibility(View.GONE);
		selectPosition = -1;
		return true;
	}
}
