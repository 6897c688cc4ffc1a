/*
 * Full-screen popup that fetches a user's examination list and plots its high and low pressure
 * readings as two series in a BrokenLineChart inside the bood layout. The constructor inflates the
 * layout and starts getdata. Only after that does it set colors, the target layout and the window
 * options that the response callback uses to build the chart. A touch released below the bood
 * layout dismisses the popup.
 */
package com.yd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.entity.HealthEntity;
import com.yd.smartcommunity.R;
import com.yd.util.BrokenLineChart;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodPulsePopupWindow extends PopupWindow{
	private BrokenLineChart chart;
	private View mMenuView;
	private Context context;
	private PointStyle[] styles;
	private int[] colors;	
	private String[] titles;
	private RelativeLayout lin;
	private ViewGroup.LayoutParams params;
	public AQuery aQuery;
	/**
	 * Filled by the callback: two y arrays (high, low), the shared x array once per title, and one
	 * HealthEntity per examination.
	 */
	List<double[]> x = new ArrayList<double[]>();
	List<double[]> values = new ArrayList<double[]>();
	List<HealthEntity> list=new ArrayList<HealthEntity>();
	@SuppressWarnings("deprecation")
	public BloodPulsePopupWindow(Activity context,String uid){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.boodpulse_window, null);
		this.context=context;
		//设置弹出窗体的View
  		this.setContentView(mMenuView);
  		aQuery=new AQuery(mMenuView);
  		titles = new String[] {"高压", "低压" };
		styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE };
		getdata(uid);
		colors = new int[] { Color.rgb(255, 78, 0), Color.rgb(72, 163, 255) };
		lin=(RelativeLayout) mMenuView.findViewById(R.id.bood);
		params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// A release below the bottom of bood dismisses the popup and hides fabu_ll in the
				// host activity; every touch reaching this listener is reported as handled.
				int height = mMenuView.findViewById(R.id.bood).getBottom();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y>height){
						dismiss();
						((Activity) context).findViewById(R.id.fabu_ll).setVisibility(View.INVISIBLE);
					}
				}
				return true;
		
			}
		});
	}
	
	
	//获取血压数据并绘制曲线图
	public void getdata(String uid) {
		
		// Same path and uid body as the AllPopupWindow request; only high, low and testTime are
		// read from each item.
		String url=BaseActivity.getQueryinterface()+"getExaminationListByUser";
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>(){

			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A non-200 status shows the check-internet toast; a state other than "0" shows
				// the server's msg.
				if(status.getCode()==200){
					try {
					
						String   result = json.getString("state");
						if(result.equals("0")){
							JSONArray object=json.getJSONArray("examinationList");
							double[] yvalues_high= new double[object.length()];
							double[] yvalues_low= new double[object.length()];
							double[] xvalues= new double[object.length()];
							for(int i=0;i<object.length();i++){
								JSONObject item= object.getJSONObject(i);
									String high=item.getString("high");
									// An empty or "0" high becomes -10.0, the value used here for
									// a missing reading.
									if(high.equals("")||high.equals("0")){
										yvalues_high[i]=-10.0;
									}else{
										yvalues_high[i]=Double.valueOf(item.getString("high"));
									}
									
									String low=item.getString("low");
									// The low field also sets the entity: a missing low gives it
									// an empty test time even when high exists. Either branch adds
									// one entity, which keeps list.size() equal to the examination
									// count.
									if(low.equals("")||low.equals("0")){
										HealthEntity entity=new HealthEntity();
										entity.setTestTime("");
										list.add(entity);
										yvalues_low[i]=-10.0;
									}else{
										HealthEntity entity=new HealthEntity();
										entity.setTestTime(item.getString("testTime"));
										list.add(entity);
										yvalues_low[i]=Double.valueOf(item.getString("low"));
									}
									// x is the examination's index, and both series share this one
									// array through the loop below.
									xvalues[i]=Double.valueOf(i);									
								}
							values.add(yvalues_high);
							values.add(yvalues_low);
							for(int j=0;j<titles.length;j++){
								x.add(xvalues);
							}
							
							// values holds high then low, matching the order of titles and colors.
							chart = new BrokenLineChart(colors, styles,
									Color.BLUE, x, values, titles,context,list,list.size());
							lin.addView(chart.GetView(),params);
							
											
						}else{
							String msg=json.getString("msg");
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}	
				}else{
					//失败的时候做的处理
					Toast.makeText(context, context.getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				}
				
				
				
			}
		});
		
		
	}
}
