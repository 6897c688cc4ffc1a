/*
 * Overrides only the height measure; width is measured as usual.
 */
package com.yd.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures to the height of all its rows, so it shows every picture inside a
 * list row or list header instead of scrolling on its own.
 */
public class SolveScrollGridView extends GridView {

	public SolveScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge bound lets GridView take the full height of its rows; the shift
		// keeps the size clear of the two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
