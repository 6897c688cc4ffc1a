/*
 * Stand-in for org.achartengine.renderer.support.SupportSeriesRender, a member of the customised
 * build of achartengine the health charts use (no registry serves it). Own code, written from the
 * caller (BrokenLineAll): holds the colour GraphicalView.handPointClickEvent marks a tapped point in.
 */
package org.achartengine.renderer.support;

import android.graphics.Color;

/** Settings for showing a tapped point. */
public class SupportSeriesRender {

	private int clickPointColor = Color.BLACK;
	private boolean colorLevelValid;

	public void setClickPointColor(int color) {
		clickPointColor = color;
	}

	public int getClickPointColor() {
		return clickPointColor;
	}

	/** Stored only: the chart view draws no colour levels. */
	public void setColorLevelValid(boolean valid) {
		colorLevelValid = valid;
	}
}
