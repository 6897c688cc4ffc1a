/*
 * Binds the user's own posts to list rows showing the content, the creation time and an image
 * loaded from the server. Rows are reused through a ViewHolder kept in the view tag, and the list
 * passed in is read directly on every call.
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
import com.yd.entity.MyFabuEntity;
import com.yd.smartcommunity.R;

import java.util.List;

public class MyFabuAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<MyFabuEntity> list;
	private AQuery aQuery;
	
	public MyFabuAdapter(Context context,List<MyFabuEntity> list) {
		this.list=list;
		inflater=LayoutInflater.from(context);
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById run only for new rows; reused rows get their holder back from
		// the tag.
		if (view == null) {
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.myfabu_item_layout, null);
			holder.myfabu_item_content=(TextView) view.findViewById(R.id.myfabu_item_content);
			holder.myfabu_item_time=(TextView) view.findViewById(R.id.myfabu_item_time);
			holder.myfabu_item_image=(ImageView) view.findViewById(R.id.myfabu_item_image);
			view.setTag(holder);
		}else {
			holder=(ViewHolder) view.getTag();
		}
		// Points AQuery at this row so that an image load from its earlier use does not land in
		// it.
		aQuery.recycle(view);
		
		holder.myfabu_item_content.setText(list.get(position).getContent());
		holder.myfabu_item_time.setText(list.get(position).getCreateTime());
		// The URL is the base from BaseActivity.getImg() plus the entry's headImg; memory cache
		// off, file cache on, no target width, noimage shown on failure.
		aQuery.id(holder.myfabu_item_image).image(BaseActivity.getImg()+list.get(position).getHeadImg(), false, true, 0, R.drawable.noimage);
		return view;
	}

	public class ViewHolder{
		//发布的内容
		private TextView myfabu_item_content;
		//发布的时间
		private TextView myfabu_item_time;
		//发布相关图片
		private ImageView myfabu_item_image;
		
	}
}
