/*
 * Builds an achartengine line chart view from parallel lists of x and y arrays, one series per
 * title, and labels the x axis with each HealthEntity's test time. The constructor does the work
 * in order. It builds a renderer with a pair of series renderers per color and applies fixed axis,
 * range, target-line and label settings. It then turns the arrays into a dataset that drops -10.0
 * readings and creates the view with a click listener. GetView returns the finished view, and the
 * other public methods change the shared renderer afterwards.
 */
package com.yd.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.yd.entity.HealthEntity;

import java.util.ArrayList;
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
import org.achartengine.renderer.support.SupportTargetLineStyle;

public class BrokenLineAll {
	
	List<double[]> x = new ArrayList<double[]>();
	List<double[]> values = new ArrayList<double[]>();
	List<HealthEntity> time = new ArrayList<HealthEntity>();
	/**
	 * Four target values, drawn as dotted horizontal lines in setChartSettings with the colors
	 * built there.
	 */
	float aa[]=new float[] { 10, 20, 37, 50 }; 
	
	/**
	 * Fields are assigned before the builder calls because setRenderer reads context and
	 * setChartSettings reads colors. colors needs at least three entries, styles at least as many
	 * as colors, and time at least length entries.
	 */
	public BrokenLineAll(int[] colors, PointStyle[] styles, int EntityColor,List<double[]> x,List<double[]> values,String[] titles,Context context,List<HealthEntity> time,int length){
	this.EntityColors=EntityColor;
	this.x=x;
	this.values=values;
	this.context=context;
	this.titles=titles;
	this.colors=colors;
	render= buildRenderer(colors, styles);
	this.time=time;
	// X runs from -2 to 8, so indices 0 to 8 show at first and later points are reached by panning
	// along x. Y stays fixed at 0 to 100.
	setChartSettings(render,  "人体成分曲线图", "日期", "",
					-2, 8, 0, 100, Color.BLACK, Color.BLACK,time,length);
	gv = ChartFactory.getSupportLineChartView(context,
			buildDataset(titles, x, values), render);		
	//注册点击事件
	gv.setOnClickListener(new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			GraphicalView getgv=(GraphicalView)v;
			SeriesSelection seriesSelection = getgv.getCurrentSeriesAndPoint();
			// Null means the click missed every data point, so nothing happens. Otherwise the
			// point's value, with a trailing space, is shown through barSeriesRender, which holds
			// the last support renderer created in setRenderer.
			if(seriesSelection!=null){
				String value=seriesSelection.getValue() + " ";
				((GraphicalView)v).handPointClickEvent(barSeriesRender, value);
			
			}
			
			
		}
		
	});
	
}

	private int[] colors;
	private int EntityColors;
	private Context context;
	
	private XYMultipleSeriesRenderer render;
	private String[] titles ;
	private GraphicalView gv;

	// 定义色彩及点样式
	private XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles) {

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setRenderer(renderer, colors, styles);
		return renderer;

	}

	private void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors,
			PointStyle[] styles) {
		
		// 设置基本属性
		renderer.setAxisTitleTextSize(StringUtil.dip2px(context, 8));
		renderer.setChartTitleTextSize(StringUtil.dip2px(context, 10));
		renderer.setLabelsTextSize(StringUtil.dip2px(context, 8));
		renderer.setLegendTextSize(StringUtil.dip2px(context, 8));
		renderer.setPointSize(5f);// 设置点的大小
		// 图表四边空白
		renderer.setMargins(new int[] { StringUtil.dip2px(context, 20), StringUtil.dip2px(context, 25), 50, 20 });
		// 设置颜色和样式
		int length = colors.length;
		// Each color adds one SupportSeriesRender and one XYSeriesRenderer, so three colors give
		// three of each. styles[i] is read for every i.
		for (int i = 0; i < length; i++) {
			barSeriesRender = new SupportSeriesRender();
			barSeriesRender.setClickPointColor(Color.parseColor("#8F77AA"));
			barSeriesRender.setColorLevelValid(true);
			
			renderer.addSupportRenderer(barSeriesRender);
			
			
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setLineWidth(4f);// 设置线的粗细
			r.setFillPoints(true);// true 点是实心
			
			renderer.addSeriesRenderer(r);
			
			
		}
	}
SupportSeriesRender barSeriesRender;
	// 设置坐标轴名称及位置
	private void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor,List<HealthEntity> time,int length) {

		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setZoomEnabled(false,false);

		// With zero numeric x labels, only the test-time text labels added below appear along x.
		renderer.setXLabels(0);// X轴分割段数
		renderer.setYLabels(5);// Y轴分割段数
		renderer.setXLabelsAlign(Paint.Align.RIGHT);// 标值与轴的对齐方式
		renderer.setYLabelsAlign(Paint.Align.RIGHT);// 标值与轴的对齐方式
		renderer.setPanEnabled(true, false);// 拖动(只在X轴上拖动)
		renderer.setShowGrid(false);// 不显示网格
		renderer.setGridColor(0);// 格网颜色

		renderer.setMarginsColor(Color.argb(0, 255, 0, 0));// 透明背景，和父容器一样
		renderer.setBackgroundColor(Color.TRANSPARENT);

		// These sizes replace the 8dp label and legend sizes from setRenderer because this method
		// runs after it.
		renderer.setLabelsTextSize(StringUtil.dip2px(context, 11));
		renderer.setLegendTextSize(StringUtil.dip2px(context, 10));
		renderer.setTargetLineVisible(true);
		
		// The four target lines take colors[0] twice, then colors[1] and colors[2], pairing in
		// order with the four values in aa.
		int[] c={colors[0],colors[0],colors[1],colors[2]};
		renderer.setTargetLineColor(c);
		renderer.setTargetValue(aa);
		renderer.setTargetLineStyle(SupportTargetLineStyle.Line_Dotted);
		// X轴标签显示测试时间
		for(int i=0;i<length;i++){
			// Label i sits at x = i, which matches point index i; time must hold at least length
			// entries.
			renderer.addTextLabel(i, time.get(i).getTestTime());
		}
	
	}

	
	
	
	
	/***********************************对外public的方法*********************************/
	public View GetView(){
		return gv;
	}
	
	public void SetAxisTextSize(int size){
		render.setAxisTitleTextSize(size);
	}
	
	public void SetChartTitleTextSize(int size){
		render.setChartTitleTextSize(size);
	}
	
	public void SetChartTitle(String Title){
		render.setChartTitle(Title);
	}
	
	public void SetLabelsTextSize(int size){
		render.setLabelsTextSize(size);
		
	}
	
	public void SetPanEnable(boolean X,boolean Y){
		render.setPanEnabled(X, Y);
		
	}
	
	public void SetShowGrid(boolean isshow){
		render.setShowGrid(isshow);
	}
	
	public void SetBackgroundColor(int color){
		render.setBackgroundColor(color);
	}
	
	public void SetAxesColor(int color){
		render.setAxesColor(color);
	}
	
	public void SetMaxOfY(double max){
		render.setYAxisMax(max);
	}
	
	public void SetMinOfX(double min){
		render.setYAxisMin(min);
		
	}
	

	// 根据所给出来的数据生产集合
	private XYMultipleSeriesDataset buildDataset(String[] titles,
			List<double[]> xValues, List<double[]> yValues) {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		addXYSeries(dataset, titles, xValues, yValues, 0);

		return dataset;

	}

	// 添加数据序列，跳过无数据的点(-10.0)
	private void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles,
			List<double[]> xValues, List<double[]> yValues, int scale) {

		int length = titles.length;
		for (int i = 0; i < length; i++) {
			// titles.length decides how many series are read, so xValues and yValues need at least
			// that many arrays, each series on scale 0.
			XYSeries series = new XYSeries(titles[i], scale);

			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);

			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				// -10.0 marks a missing reading. For y = {55, -10.0, 57} at x = {0, 1, 2}, only
				// (0, 55) and (2, 57) are added.
				if(yV[k]!=-10.0){
					series.add(xV[k], yV[k]);
				}
				
			}

			dataset.addSeries(series);
		}

	}

}
