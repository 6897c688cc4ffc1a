/*
 * Fills order rows with the title, creation time, price, quantity, a server image and a status
 * label. Each row keeps its views in a ViewHolder through the view tag. AQuery is re-rooted on
 * each row before binding, which lets the status text be set by resource id within that row.
 */
package com.yd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.yd.activity.BaseActivity;
import com.yd.entity.MyOderEntity;
import com.yd.smartcommunity.R;

import java.util.List;

public class MyOderAdapter extends BaseAdapter {
	
	private List<MyOderEntity> list;
	private LayoutInflater mInflater;
	private AQuery aQuery;
	
	
	public MyOderAdapter(Context context, List<MyOderEntity> list) {
		this.list=list;
		mInflater = LayoutInflater.from(context);
		aQuery=new AQuery(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when there is no row to reuse.
			convertView = mInflater.inflate(R.layout.myoder_item_shop, null);
			holder.myorder_item_Img=(ImageView) convertView.findViewById(R.id.myorder_item_Img);
			holder.myorder_item_Title=(TextView) convertView.findViewById(R.id.myorder_item_Title);
			holder.myorder_item_time=(TextView) convertView.findViewById(R.id.myorder_item_time);
			holder.myorder_item_price=(TextView) convertView.findViewById(R.id.myorder_item_price);
			holder.myorder_item_number=(TextView) convertView.findViewById(R.id.myorder_item_number);
			holder.myorder_item_status=(TextView) convertView.findViewById(R.id.myorder_item_status);
			convertView.setTag(holder);
		  }else {
			holder = (ViewHolder) convertView.getTag();
		 }
		  // Sets this row as the AQuery root; the id-based status lookups below depend on it to
		  // find the view inside this row.
		  aQuery.recycle(convertView);
		  
		  holder.myorder_item_Title.setText(list.get(position).getTitle());
		  holder.myorder_item_time.setText(list.get(position).getCreateTime());
		  // The price gets a yuan sign in front, e.g. 12.5 shows as "￥12.5".
		  holder.myorder_item_price.setText("￥"+list.get(position).getPrice());
		  // The quantity gets the 件 unit after it, e.g. 2 shows as "2件".
		  holder.myorder_item_number.setText(list.get(position).getNumber()+"件");
		  // The image URL is the BaseActivity.getImg() base plus titleImg, loaded with the file
		  // cache only and noimage shown on failure.
		  aQuery.id(holder.myorder_item_Img).image(BaseActivity.getImg()+list.get(position).getTitleImg(), false, true, 0, R.drawable.noimage);
			
		  // Trimming lets a padded value such as " 1 " still match; getStatus must not be null.
		  String status=list.get(position).getStatus().toString().trim();
		  // "0" is not arrived, "1" is awaiting pickup and "2" is completed; any other value shows
		  // as cancelled.
		  if (status.equals("0")) {
			  aQuery.id(R.id.myorder_item_status).text("未到货");
		  }else if (status.equals("1")) {
			  aQuery.id(R.id.myorder_item_status).text("待提取");
		  }else if (status.equals("2")) {
			  aQuery.id(R.id.myorder_item_status).text("已完成");
		  }else {
			  aQuery.id(R.id.myorder_item_status).text("已取消");
		  }
		  return convertView;
	}
	
/**
 * Holds the row's views so that a reused row skips findViewById.
 */
class ViewHolder{
		//item图片
		ImageView myorder_item_Img;
		//商品名字
		TextView myorder_item_Title;
		//订单日期
		TextView myorder_item_time;
		//商品价格
		TextView myorder_item_price;
		//商品数量
		TextView myorder_item_number;
		//订单状态
		TextView myorder_item_status;
		
	}

}
