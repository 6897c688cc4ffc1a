/*
 * Stand-in for achartengine's org.achartengine.ChartFactory, with getSupportLineChartView of the
 * customised build the health charts use (no registry serves it). Own code, written from the caller
 * (BrokenLineAll).
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/** A view drawing each series of dataset as a line, with the settings of renderer. */
	public static GraphicalView getSupportLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
