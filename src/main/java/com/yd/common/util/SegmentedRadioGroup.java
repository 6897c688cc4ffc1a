/*
 * Plain RadioGroup subclass with only the inflation constructor, so layouts can refer to it;
 * selection works as in RadioGroup.
 */
package com.yd.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The two-segment switch of the group-buy page; its RadioButton children are the segments.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
