/*
 * Stand-in for achartengine's org.achartengine.renderer.XYSeriesRenderer (the health charts use a
 * customised build of the chart library that no registry serves). Own code, written from the caller
 * (BrokenLineAll): the colour and line of one series; the getters serve GraphicalView.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** How one series is drawn. */
public class XYSeriesRenderer {

	private int color = Color.BLUE;
	/**
	 * Defaults to CIRCLE and has no getter here; achartengine's XYSeriesRenderer defaults to POINT
	 * and offers getPointStyle.
	 */
	private PointStyle pointStyle = PointStyle.CIRCLE;
	private float lineWidth = 1;
	private boolean fillPoints;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	/** Stored only: every point is drawn as a circle, the one style the callers use. */
	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}
}
