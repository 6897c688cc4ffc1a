/*
 * Stand-in for achartengine's org.achartengine.model.SeriesSelection (the health charts use a
 * customised build of the chart library that no registry serves). Own code, written from the caller
 * (BrokenLineAll), which reads getValue() of the point that was tapped.
 */
package org.achartengine.model;

/** The point of a series that was tapped. */
public class SeriesSelection {

	private final double value;

	/**
	 * achartengine's also holds the series index, point index and x value.
	 */
	public SeriesSelection(double value) {
		this.value = value;
	}

	/** The point's Y value. */
	public double getValue() {
		return value;
	}
}
