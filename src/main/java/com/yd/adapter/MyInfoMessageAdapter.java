/*
 * Binds message entries to rows whose label and icon depend on the status code, plus the time and
 * the title. Rows reuse a ViewHolder stored in the view tag. The list given to the constructor
 * replaces the empty default and is read on every call.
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
import com.yd.entity.MessagEntity;
import com.yd.smartcommunity.R;

import java.util.ArrayList;
import java.util.List;

public class MyInfoMessageAdapter extends BaseAdapter {
	/**
	 * The empty list is only a default; the constructor always overwrites it with the caller's
	 * list.
	 */
	private List<MessagEntity> mList=new ArrayList<MessagEntity>();
	private LayoutInflater inflater;
	private AQuery aQuery;
	
	public MyInfoMessageAdapter(Context context,List<MessagEntity> list) {
		this.mList=list;
		inflater=LayoutInflater.from(context);
		aQuery=new AQuery(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.my_message_item, null);
			holder.my_message_image=(ImageView) convertView.findViewById(R.id.my_message_image);
			holder.my_message_logo=(TextView) convertView.findViewById(R.id.my_message_logo);
			holder.my_message_time=(TextView) convertView.findViewById(R.id.my_message_time);
			holder.my_message_content=(TextView) convertView.findViewById(R.id.my_message_content);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// The status must not be null, since equals is called on it.
		String status=mList.get(position).getStatus();
		// "0" maps to group-buy goods, "1" to neighbors' posts; any other value, including an
		// empty one, falls to courier messages.
		if (status.equals("0")) {
			aQuery.id(holder.my_message_logo).text("团购商品");
			aQuery.id(holder.my_message_image).image(R.drawable.mymessageshop);
		}else if (status.equals("1")) {
			aQuery.id(holder.my_message_logo).text("邻里说");
			aQuery.id(holder.my_message_image).image(R.drawable.mymessagelinli);
		}else {
			aQuery.id(holder.my_message_logo).text("快递消息");
			aQuery.id(holder.my_message_image).image(R.drawable.mymessagekuaidi);
		}
		// The time and the title are set directly, so each reused row is fully overwritten.
		holder.my_message_time.setText(mList.get(position).getTime());
		holder.my_message_content.setText(mList.get(position).getTitle());
		return convertView;
	}
	
	class ViewHolder{
		//消息类型
		TextView my_message_logo;
		//消息图标
		ImageView my_message_image;
		//消息内容
		TextView my_message_content;
		//消息时间
		TextView my_message_time;
	}
}
