/*
 * Fixes the key "bmi", the title "BMI" and a line colour, and passes them with the uid to
 * LineChartPopupWindow; it adds no behaviour of its own.
 */
package com.yd.view;

import android.app.Activity;
import android.graphics.Color;

/**
 * Full-screen popup plotting the body mass index ("bmi") as one line.
 */
public class BmiPopupWindow extends LineChartPopupWindow{
	public BmiPopupWindow(Activity context,String uid){
		super(context, uid, "bmi", "BMI", Color.rgb(72, 163, 255));
	}
}
