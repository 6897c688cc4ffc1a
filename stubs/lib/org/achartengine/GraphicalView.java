/*
 * Stand-in for achartengine's org.achartengine.GraphicalView, with handPointClickEvent of the
 * customised build the health charts use (no registry serves it). Own code, written from the caller
 * (BrokenLineAll); the library's renderers are not rebuilt. This is a plain View that draws each
 * series of the dataset as a line in its renderer's colour, scaled to the axis range set on the
 * renderer (or the data's range), with the text labels under the X axis and the tapped point. A
 * tap clicks the view, and the click listener asks getCurrentSeriesAndPoint for the point tapped.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.support.SupportSeriesRender;

import java.util.Map;

/** A line chart of a dataset drawn with the settings of a renderer. */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** How near a tap must be to a point to pick it, in pixels. */
	private final float pickRadius;

	/** Where the last tap was, in pixels (-1: none yet). */
	private float tapX = -1;
	private float tapY = -1;

	/** The point getCurrentSeriesAndPoint found last, in data units. */
	private boolean found;
	private double foundX;
	private double foundY;
	/** The point handPointClickEvent marks, with its text and colour (markText null: none). */
	private double markX;
	private double markY;
	private String markText;
	private int markColor;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		pickRadius = 20 * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The point nearest to the last tap, if one lies within the pick radius, or null. Its value is
	 * the point's Y value.
	 */
	public SeriesSelection getCurrentSeriesAndPoint() {
		found = false;
		if (tapX < 0) {
			return null;
		}
		RectF plot = plot();
		double[] range = range();
		float best = pickRadius;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float distance = (float) Math.hypot(toX(series.getX(i), plot, range) - tapX,
						toY(series.getY(i), plot, range) - tapY);
				if (distance <= best) {
					best = distance;
					found = true;
					foundX = series.getX(i);
					foundY = series.getY(i);
				}
			}
		}
		return found ? new SeriesSelection(foundY) : null;
	}

	/** Marks the point found by getCurrentSeriesAndPoint in the render's colour, with value over it. */
	public void handPointClickEvent(SupportSeriesRender render, String value) {
		if (!found) {
			return;
		}
		markX = foundX;
		markY = foundY;
		markText = value;
		markColor = render.getClickPointColor();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
			// The tap is taken where the finger lifts, and nothing pans or zooms; achartengine's
			// view keeps the ACTION_DOWN position for getCurrentSeriesAndPoint and hands touches
			// to its pan and zoom handler when the renderer enables them.
			tapX = event.getX();
			tapY = event.getY();
			performClick();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws no axes, grid, chart or axis titles, legend, numeric labels or background, all of
		// which achartengine's line chart draws from the renderer's settings.
		RectF plot = plot();
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}
		double[] range = range();
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setTextAlign(Paint.Align.CENTER);

		// text labels under the X axis, for the x values in range
		paint.setColor(renderer.getXLabelsColor());
		for (Map.Entry<Double, String> entry : renderer.getTextLabels().entrySet()) {
			if (entry.getKey() >= range[0] && entry.getKey() <= range[1]) {
				canvas.drawText(String.valueOf(entry.getValue()), toX(entry.getKey(), plot, range),
						plot.bottom + paint.getTextSize() + 4, paint);
			}
		}

		// the series, cut at the left and right of the plot
		canvas.save();
		canvas.clipRect(plot.left, 0, plot.right, getHeight());
		float radius = renderer.getPointSize();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer look = renderer.getSeriesRendererAt(s);
			paint.setColor(look.getColor());
			paint.setStrokeWidth(look.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = toX(series.getX(i), plot, range);
				float y = toY(series.getY(i), plot, range);
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
			paint.setStyle(look.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int i = 0; i < series.getItemCount(); i++) {
				canvas.drawCircle(toX(series.getX(i), plot, range), toY(series.getY(i), plot, range), radius, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		if (markText != null) {
			float x = toX(markX, plot, range);
			float y = toY(markY, plot, range);
			paint.setColor(markColor);
			canvas.drawCircle(x, y, radius * 2, paint);
			canvas.drawText(markText, x, y - radius * 2 - 4, paint);
		}
		canvas.restore();
	}

	/** The plot area inside the renderer's margins (top, left, bottom, right). */
	private RectF plot() {
		int[] margins = renderer.getMargins();
		return new RectF(margins[1], margins[0], getWidth() - margins[3], getHeight() - margins[2]);
	}

	/** xMin, xMax, yMin, yMax: the renderer's, or the data's where not set. */
	private double[] range() {
		double[] range = { renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax() };
		double[] data = { 0, 1, 0, 1 };
		boolean first = true;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double x = series.getX(i);
				double y = series.getY(i);
				if (first) {
					data = new double[] { x, x, y, y };
					first = false;
				}
				data[0] = Math.min(data[0], x);
				data[1] = Math.max(data[1], x);
				data[2] = Math.min(data[2], y);
				data[3] = Math.max(data[3], y);
			}
		}
		for (int k = 0; k < 4; k++) {
			if (Double.isNaN(range[k])) {
				range[k] = data[k];
			}
		}
		if (range[1] <= range[0]) {
			range[1] = range[0] + 1;
		}
		if (range[3] <= range[2]) {
			range[3] = range[2] + 1;
		}
		return range;
	}

	private static float toX(double x, RectF plot, double[] range) {
		return (float) (plot.left + (x - range[0]) / (range[1] - range[0]) * plot.width());
	}

	private static float toY(double y, RectF plot, double[] range) {
		return (float) (plot.bottom - (y - range[2]) / (range[3] - range[2]) * plot.height());
	}
}
