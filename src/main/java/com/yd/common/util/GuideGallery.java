/*
 * Adds nothing to Gallery beyond the constructor that layout inflation calls, so XML layouts can
 * name this class; it keeps the deprecated widget's behaviour.
 */
package com.yd.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The picture gallery at the top of the home page and of an activity's detail page. The home
 * page moves it one picture at a time by sending it D-pad keys.
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
