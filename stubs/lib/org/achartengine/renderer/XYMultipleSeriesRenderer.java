/*
 * Stand-in for achartengine's org.achartengine.renderer.XYMultipleSeriesRenderer, with the members of
 * the customised build the health charts use (addSupportRenderer, setTarget*); no registry serves it.
 * Own code, written from the caller (BrokenLineAll): it only holds the settings; GraphicalView reads
 * those it draws with through the getters. Setters marked "stored only" set nothing the chart view
 * draws.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.renderer.support.SupportSeriesRender;
import org.achartengine.renderer.support.SupportTargetLineStyle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The settings of a chart of several series: texts, axes, ranges, colours and target lines. */
public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final List<SupportSeriesRender> supportRenderers = new ArrayList<SupportSeriesRender>();
	private final Map<Double, String> textLabels = new LinkedHashMap<Double, String>();

	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private float chartTitleTextSize = 15;
	private float axisTitleTextSize = 12;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private float pointSize = 3;
	/** top, left, bottom, right, in pixels. */
	private int[] margins = new int[] { 20, 30, 10, 20 };

	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;

	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private int xLabelsColor = Color.LTGRAY;
	private int yLabelsColor = Color.LTGRAY;
	private int backgroundColor = Color.TRANSPARENT;
	private int marginsColor = Color.TRANSPARENT;
	private int gridColor = Color.LTGRAY;
	private boolean showGrid;

	private int xLabels = 5;
	private int yLabels = 5;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.RIGHT;

	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;

	private boolean targetLineVisible;
	private int[] targetLineColor = new int[0];
	private float[] targetValue = new float[0];
	private SupportTargetLineStyle targetLineStyle;

	// ---- series

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	/** Stored only: the tapped point is marked with the renderer given to handPointClickEvent. */
	public void addSupportRenderer(SupportSeriesRender renderer) {
		supportRenderers.add(renderer);
	}

	// ---- texts

	/** Stored only. */
	public void setChartTitle(String title) {
		chartTitle = title;
	}

	/** Stored only. */
	public void setXTitle(String title) {
		xTitle = title;
	}

	/** Stored only. */
	public void setYTitle(String title) {
		yTitle = title;
	}

	/** Stored only. */
	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	/** Stored only. */
	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	/** Stored only. */
	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	/** Adds text shown under the X axis at x. */
	public void addTextLabel(double x, String text) {
		textLabels.put(x, text);
	}

	public Map<Double, String> getTextLabels() {
		return textLabels;
	}

	// ---- sizes and margins

	public void setPointSize(float size) {
		pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	/** margins: top, left, bottom, right, in pixels. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	// ---- ranges (NaN: not set, the chart view uses the range of the data)

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	// ---- colours

	/** Stored only. */
	public void setAxesColor(int color) {
		axesColor = color;
	}

	/** Stored only: the colour of the chart title and the axis titles. */
	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	/** Stored only: the colour of the Y labels of the scale. */
	public void setYLabelsColor(int scale, int color) {
		// scale is ignored and one colour is kept; achartengine keeps a separate colour for each
		// scale.
		yLabelsColor = color;
	}

	/** Stored only. */
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/** Stored only. */
	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	/** Stored only. */
	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	/** Stored only. */
	public void setGridColor(int color) {
		gridColor = color;
	}

	// ---- labels

	/** Stored only: the X axis shows the text labels, the callers ask for no numeric ones (0). */
	public void setXLabels(int count) {
		xLabels = count;
	}

	/** Stored only: the number of parts the Y axis is divided into by its numeric labels. */
	public void setYLabels(int count) {
		yLabels = count;
	}

	/** Stored only: X labels are centred on their x. */
	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	/** Stored only: Y labels end left of the axis. */
	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	// ---- touch

	/** Stored only: the chart view does not pan. */
	public void setPanEnabled(boolean x, boolean y) {
		panXEnabled = x;
		panYEnabled = y;
	}

	/** Stored only: the chart view does not zoom. */
	public void setZoomEnabled(boolean x, boolean y) {
		zoomXEnabled = x;
		zoomYEnabled = y;
	}

	// ---- target lines (horizontal lines at given Y values)

	/** Stored only. */
	public void setTargetLineVisible(boolean visible) {
		targetLineVisible = visible;
	}

	/** Stored only: colors[i] is the colour of the line at values[i]. */
	public void setTargetLineColor(int[] colors) {
		targetLineColor = colors;
	}

	/** Stored only. */
	public void setTargetValue(float[] values) {
		targetValue = values;
	}

	/** Stored only. */
	public void setTargetLineStyle(SupportTargetLineStyle style) {
		targetLineStyle = style;
	}
}
