/*
 * Supplies LineChartPopupWindow with the "temp" reading key, the 体温 title and a green line colour.
 */
package com.yd.view;

import android.app.Activity;
import android.graphics.Color;

/**
 * Full-screen popup plotting the body temperature ("temp") as one line.
 */
public class TempPopupWindow extends LineChartPopupWindow{
	public TempPopupWindow(Activity context,String uid){
		super(context, uid, "temp", "体温", Color.rgb(71, 220, 127));
	}
}
