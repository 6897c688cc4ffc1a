/*
 * Lists community shop items, each with a title, a price and an image. In type "0" each row also
 * shows a remaining-time text, an order count and a status label. The type chosen at construction
 * applies to every row. Rows reuse a cached ViewHolder, and each bind overwrites the title, price
 * and image.
 */
package com.yd.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.yd.activity.BaseActivity;
import com.yd.entity.CommunityShopEntity;
import com.yd.smartcommunity.R;

import java.util.List;

public class CommunityShopAdapter extends BaseAdapter {
	private List<CommunityShopEntity> mList;
	private LayoutInflater inflater;
	private AQuery aQuery;
	/**
	 * "0" shows the time, count and status views. Any other string hides all three with INVISIBLE,
	 * which keeps their space in the layout.
	 */
	private String type="0";
	/**
	 * The type must be non-null because getView calls equals on it for every row.
	 */
	public CommunityShopAdapter(Context context,
			List<CommunityShopEntity> mList,String type) {
		this.mList = mList;
		inflater = LayoutInflater.from(context);
		aQuery=new AQuery(context);
		this.type=type;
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
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.community_item_shop, null);
			holder.commshop_item_Img = (ImageView) convertView
					.findViewById(R.id.commshop_item_Img);
			holder.commshop_item_Title = (TextView) convertView
					.findViewById(R.id.commshop_item_Title);
			holder.commshop_item_time = (TextView) convertView
					.findViewById(R.id.commshop_item_time);
			holder.commshop_item_price = (TextView) convertView
					.findViewById(R.id.commshop_item_price);
			holder.commshop_item_number = (TextView) convertView
					.findViewById(R.id.commshop_item_number);
			holder.comshop_item_numberstatus = (TextView) convertView
					.findViewById(R.id.comshop_item_numberstatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.commshop_item_Title.setText(mList.get(position).getTitle());
		if(type.equals("0")){
			// An overTime of exactly 进行中 (ongoing) is shown unchanged. Any other value is prefixed
			// with 剩余时间 (time remaining): an overTime of "X" displays "剩余时间X".
			if(!mList.get(position).getOverTime().equals("进行中")){
				holder.commshop_item_time.setText("剩余时间"+mList.get(position).getOverTime());
				Log.v("xcc", mList.get(position).getOverTime()+"");
			}else{
				holder.commshop_item_time.setText("进行中");
			}
			// The order count is shown with the unit 件 appended. For example, 12 becomes "12件".
			holder.commshop_item_number.setText(mList.get(position).getOrderNumber()+"件");
			aQuery.id(holder.comshop_item_numberstatus).visibility(View.VISIBLE);
		}else{
			aQuery.id(holder.commshop_item_time).visibility(View.INVISIBLE);
			aQuery.id(holder.commshop_item_number).visibility(View.INVISIBLE);
			aQuery.id(holder.comshop_item_numberstatus).visibility(View.INVISIBLE);
		}
		// The price always shows with a leading ￥ in both modes.
		holder.commshop_item_price.setText("￥"+mList.get(position).getPrice());
		// The image URL joins BaseActivity.getImg() with the item's title image. If loading fails,
		// aboutusbg shows instead.
		aQuery.id(holder.commshop_item_Img).image(BaseActivity.getImg()+mList.get(position).getTitleImg(), false, true, 0,R.drawable.aboutusbg);
		return convertView;
	}

	class ViewHolder {
		ImageView commshop_item_Img;
		TextView commshop_item_Title;
		TextView commshop_item_time;
		TextView commshop_item_price;
		TextView commshop_item_number;
		TextView comshop_item_numberstatus;
	}
}
