/*
 * Builds an AChartEngine line chart view in the constructor and hands it out through GetView. The
 * constructor styles the renderer, derives the Y range from the readings and adds one text label
 * per record, then builds the dataset and the view. Series i uses titles[i], x.get(i),
 * values.get(i), colors[i] and styles[i], so each needs an entry per series. Tapping a point
 * passes its value to the support renderer that setRenderer created last.
 */
package com.yd.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.yd.entity.HealthEntity;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.support.SupportSeriesRender;

/**
 * Line chart of one reading or more (blood pressure, BMI, blood oxygen, temperature), one line per
 * title and one text label per record under the X axis, like BrokenLineAll but for any number of
 * series and without target lines. The Y axis runs from 0 to a fifth above the highest reading.
 * Points with the value -10.0 are missing readings and are not drawn.
 */
public class BrokenLineChart {

	private XYMultipleSeriesRenderer render;
	private GraphicalView gv;
	private Context context;
	/**
	 * Set in setRenderer and read by the click handler; with several colors it ends up holding the
	 * renderer made for the last one.
	 */
	SupportSeriesRender barSeriesRender;

	public BrokenLineChart(int[] colors, PointStyle[] styles, int EntityColor,List<double[]> x,List<double[]> values,String[] titles,Context context,List<HealthEntity> time,int length){
		this.context=context;
		render = new XYMultipleSeriesRenderer();
		setRenderer(render, colors, styles);
		// 图表标题由各曲线名称组成, e.g. "高压/低压曲线图"
		StringBuilder title = new StringBuilder();
		for (int i = 0; i < titles.length; i++) {
			title.append(i == 0 ? "" : "/").append(titles[i]);
		}
		title.append("曲线图");
		// X runs from -2 to 8 at first, so the labels for records 0 to 8 are in view and the rest
		// are reached by panning sideways.
		setChartSettings(render, title.toString(), "日期", "", -2, 8, 0,
				maxOfY(values), time, length);
		gv = ChartFactory.getSupportLineChartView(context,
				buildDataset(titles, x, values), render);
		//注册点击事件
		gv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SeriesSelection seriesSelection = ((GraphicalView) v).getCurrentSeriesAndPoint();
				// Null when the tap misses every point, and then nothing happens.
				if (seriesSelection != null) {
					((GraphicalView) v).handPointClickEvent(barSeriesRender,
							seriesSelection.getValue() + " ");
				}
			}
		});
	}

	// Y轴最大值: 最高读数的1.2倍取整到10, 100 without any reading
	private double maxOfY(List<double[]> values) {
		double max = 0;
		for (double[] yV : values) {
			for (double y : yV) {
				if (y != -10.0 && y > max) {
					max = y;
				}
			}
		}
		// Example: a highest reading of 135 gives 135 × 1.2 = 162, rounded up to the next ten,
		// 170. If no reading is above 0, max stays 0 and the axis tops out at 100.
		return max == 0 ? 100 : Math.ceil(max * 1.2 / 10) * 10;
	}

	// 定义色彩及点样式
	private void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors,
			PointStyle[] styles) {
		renderer.setAxisTitleTextSize(StringUtil.dip2px(context, 8));
		renderer.setChartTitleTextSize(StringUtil.dip2px(context, 10));
		renderer.setPointSize(5f);// 设置点的大小
		// 图表四边空白
		renderer.setMargins(new int[] { StringUtil.dip2px(context, 20), StringUtil.dip2px(context, 25), 50, 20 });
		for (int i = 0; i < colors.length; i++) {
			barSeriesRender = new SupportSeriesRender();
			barSeriesRender.setClickPointColor(Color.parseColor("#8F77AA"));
			barSeriesRender.setColorLevelValid(true);
			renderer.addSupportRenderer(barSeriesRender);

			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			// styles must be at least as long as colors, since both are read at the same index.
			r.setPointStyle(styles[i]);
			r.setLineWidth(4f);// 设置线的粗细
			r.setFillPoints(true);// true 点是实心
			renderer.addSeriesRenderer(r);
		}
	}

	// 设置坐标轴名称及位置
	private void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, List<HealthEntity> time, int length) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setAxesColor(Color.BLACK);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setZoomEnabled(false, false);
		// Zero numeric labels, so only the text labels added below appear under the X axis.
		renderer.setXLabels(0);// X轴只显示测试时间
		renderer.setYLabels(5);// Y轴分割段数
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanEnabled(true, false);// 拖动(只在X轴上拖动)
		renderer.setShowGrid(false);// 不显示网格
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0));// 透明背景，和父容器一样
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setLabelsTextSize(StringUtil.dip2px(context, 11));
		renderer.setLegendTextSize(StringUtil.dip2px(context, 10));
		// X轴标签显示测试时间, label i at x = i
		for (int i = 0; i < length; i++) {
			// time must hold at least length records. A point shows under its date only when its x
			// value is that record's index.
			renderer.addTextLabel(i, time.get(i).getTestTime());
		}
	}

	/***********************************对外public的方法*********************************/
	public View GetView(){
		return gv;
	}

	// 根据所给出来的数据生产集合，跳过无数据的点(-10.0)
	private XYMultipleSeriesDataset buildDataset(String[] titles,
			List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			// Scale 0 puts every series on the first Y axis.
			XYSeries series = new XYSeries(titles[i], 0);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			for (int k = 0; k < xV.length; k++) {
				// Each yV needs at least as many entries as its xV. A skipped point leaves no
				// marker at -10, below the axis floor of 0.
				if (yV[k] != -10.0) {
					series.add(xV[k], yV[k]);
				}
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}
