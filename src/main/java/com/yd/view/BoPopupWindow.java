/*
 * Fixes the key "bo", the title "血氧" and a line colour, and passes them with the uid to
 * LineChartPopupWindow; it adds no behaviour of its own.
 */
package com.yd.view;

import android.app.Activity;
import android.graphics.Color;

/**
 * Full-screen popup plotting the blood oxygen ("bo") as one line.
 */
public class BoPopupWindow extends LineChartPopupWindow{
	public BoPopupWindow(Activity context,String uid){
		super(context, uid, "bo", "血氧", Color.rgb(255, 78, 0));
	}
}
