/*
 * Stand-in for achartengine's org.achartengine.model.XYSeries (the health charts use a customised
 * build of the chart library that no registry serves). Own code, written from the caller
 * (BrokenLineAll): a list of (x, y) points; the getters serve GraphicalView.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** One line of a chart: its points in the order added. */
public class XYSeries {

	private final List<double[]> points = new ArrayList<double[]>();

	/** scaleNumber picks the Y axis; the callers use 0 and the chart view draws one Y axis. */
	public XYSeries(String title, int scaleNumber) {
	}

	public void add(double x, double y) {
		// Points stay in the order added; achartengine's series keeps them ordered by x.
		points.add(new double[] { x, y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
