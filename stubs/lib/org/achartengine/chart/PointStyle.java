/*
 * Stand-in for achartengine's org.achartengine.chart.PointStyle (the health charts use a customised
 * build of the chart library that no registry serves). Own code, written from the callers
 * (AllPopupWindow, BloodPulsePopupWindow, BrokenLineAll), which use only CIRCLE.
 */
package org.achartengine.chart;

/** The shape of a series' points. */
public enum PointStyle {
	/**
	 * achartengine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
	 */
	CIRCLE
}
