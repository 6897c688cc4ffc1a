/*
 * Full-screen popup that fetches a user's examination list and turns its fat, muscle and moisture
 * fields into three series of a BrokenLineAll chart inside the all_win layout. The constructor
 * inflates the layout, sets titles and styles and starts the request with getdata. Only after that
 * does it set colors, the target layout and the window options. The response callback reads those
 * fields when it builds the chart. A touch released below all_win dismisses the popup.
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
import com.yd.util.BrokenLineAll;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPopupWindow extends PopupWindow{
	private BrokenLineAll chart;
	private View mMenuView;
	private Context context;
	private PointStyle[] styles;
	private int[] colors;	
	private String[] titles;
	private RelativeLayout lin;
	private ViewGroup.LayoutParams params;

	/**
	 * Marks an empty or "0" reading; BrokenLineAll skips y values equal to -10.0, so this value
	 * must match that check.
	 */
	public static final double Default = -10.0;//当表格中没有数据时默认值;
	public AQuery aQuery;
	/**
	 * Filled by the callback: x gets the shared index array once per title, values one y array per
	 * measure, and list one HealthEntity per examination.
	 */
	List<double[]> x = new ArrayList<double[]>();
	List<double[]> values = new ArrayList<double[]>();
	List<HealthEntity> list=new ArrayList<HealthEntity>();
	@SuppressWarnings("deprecation")
	public AllPopupWindow(Activity context,String uid){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.all_window, null);
		this.context=context;
		//设置弹出窗体的View
  		this.setContentView(mMenuView);
  		aQuery=new AQuery(mMenuView);
  		titles = new String[] {"脂肪含量", "肌肉含量","水份含量" };
		styles = new PointStyle[] { PointStyle.CIRCLE,
				PointStyle.CIRCLE, PointStyle.CIRCLE };
		getdata(uid);
		colors = new int[] {Color.rgb(72, 163, 255),
				Color.rgb(255, 78, 0), // orange red
				Color.rgb(71, 220, 127)	// green
		};
		lin=(RelativeLayout) mMenuView.findViewById(R.id.all_win);
		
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
				
				// Only an ACTION_UP below the bottom edge of all_win closes the popup and hides
				// fabu_ll in the host activity. Returning true reports every touch reaching this
				// listener as handled.
				int height = mMenuView.findViewById(R.id.all_win).getBottom();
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
	
	
	//获取体检数据并绘制曲线图
	public void getdata(String uid) {
		
		// Posts the uid as a JSON body to the getExaminationListByUser path of the base query
		// address.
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
				// Any status other than 200 shows the check-internet toast. A 200 whose state is
				// not "0" shows the server's msg instead.
				if(status.getCode()==200){
					try {
					
						String   result = json.getString("state");
						if(result.equals("0")){
							JSONArray object=json.getJSONArray("examinationList");
							// Arrays are sized to the examination count, so an empty list gives
							// zero-length series and no x labels.
							double[] yvalues_fatContent= new double[object.length()];
							double[] yvalues_leanMuscleMass= new double[object.length()];
							double[] yvalues_moistureRate= new double[object.length()];
							double[] xvalues= new double[object.length()];
							for(int i=0;i<object.length();i++){
								JSONObject item= object.getJSONObject(i);
								String fatContent=item.getString("fatContent");
								// Empty or "0" fields become Default. For example, fatContent
								// "18.5" is stored as 18.5, while "0" becomes -10.0 and that point
								// is left off the fat curve.
								if(fatContent.equals("")||fatContent.equals("0")){
									yvalues_fatContent[i]=Default;
								}else{
									yvalues_fatContent[i]=Double.valueOf(item.getString("fatContent"));
								}
								String leanMuscleMass=item.getString("leanMuscleMass");
								if(leanMuscleMass.equals("")||leanMuscleMass.equals("0")){
									yvalues_leanMuscleMass[i]=Default;
								}else{
									yvalues_leanMuscleMass[i]=Double.valueOf(item.getString("leanMuscleMass"));
								}
								String moistureRate=item.getString("moistureRate");
								if(moistureRate.equals("")||moistureRate.equals("0")){
									yvalues_moistureRate[i]=Default;
								}else{
									yvalues_moistureRate[i]=Double.valueOf(item.getString("moistureRate"));
								}
								// x is the examination's position, so point i lines up with the
								// text label i that BrokenLineAll adds from list.get(i).
								xvalues[i]=Double.valueOf(i);
								// One entity per examination keeps list.size(), passed as the
								// label count, equal to the array length.
								HealthEntity entity=new HealthEntity();
								entity.setTestTime(item.getString("testTime"));
								list.add(entity);
							}
							values.add(yvalues_fatContent);
							values.add(yvalues_leanMuscleMass);
							values.add(yvalues_moistureRate);
							
							// The same xvalues array is added once per title, so all three series
							// share one x array.
							for(int j=0;j<titles.length;j++){
								x.add(xvalues);
							}
							
							// values is ordered fat, muscle, moisture, matching titles and colors
							// by index.
							chart = new BrokenLineAll(colors, styles,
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
