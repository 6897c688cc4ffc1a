/*
 * Stand-in for achartengine's org.achartengine.model.XYMultipleSeriesDataset (the health charts use a
 * customised build of the chart library that no registry serves). Own code, written from the caller
 * (BrokenLineAll): the series of one chart; the getters serve GraphicalView.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series drawn by one chart. */
public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries one) {
		series.add(one);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
