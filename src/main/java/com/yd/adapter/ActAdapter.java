/*
 * Binds activity entries to list rows, each showing a title, a title image and, optionally, a
 * status label. The constructor fixes the list and the moreact mode. getView then reuses row views
 * through a ViewHolder stored as the row's tag, so view lookups happen only once per inflated row.
 * Each image URL is the shared prefix from MainActivity.getImg() joined to the entry's image path.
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
import com.yd.entity.ActEntity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import java.util.ArrayList;
import java.util.List;

public class ActAdapter extends BaseAdapter {
		private List<ActEntity> mList = new ArrayList<ActEntity>();
		private  LayoutInflater inflater;
		/**
		 * Only "0" shows the status label. Any other value hides it for every row.
		 */
		private String moreact="0";
		private AQuery aQuery;
		public ActAdapter(Context context, List<ActEntity> mList,String moreact) {
			// Keeps the caller's list reference, so later changes to that list appear after
			// notifyDataSetChanged.
			this.mList = mList;
			inflater = LayoutInflater.from(context);
			aQuery=new AQuery(context);
			this.moreact=moreact;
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
				convertView = inflater.inflate(R.layout.home_act_item, null);
				holder.actImg = (ImageView) convertView.findViewById(R.id.actImg);
				holder.actTitle = (TextView) convertView.findViewById(R.id.actTitle);
				holder.act_status = (TextView) convertView.findViewById(R.id.act_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.actTitle.setText(mList.get(position).getTitle());
			// AQuery loads the image with file caching but no memory caching and no width limit.
			// It falls back to noimage when loading fails.
			aQuery.id(holder.actImg).image(MainActivity.getImg()+mList.get(position).getTitleImg(), false, true, 0,R.drawable.noimage);
			Log.v("xccc", "----------"+MainActivity.getImg()+mList.get(position).getTitleImg());
			// Visibility is set in both branches because a reused row may carry the previous
			// mode's state. Status "1" reads 进行中 (ongoing), and any other value reads 已结束 (ended).
			if(moreact.equals("0")){
				aQuery.id(holder.act_status).visibility(View.VISIBLE);
			
				if(mList.get(position).getStatus().equals("1")){
					aQuery.id(holder.act_status).text("进行中");
				}else{
					aQuery.id(holder.act_status).text("已结束");
				}
			}else{
				aQuery.id(holder.act_status).visibility(View.INVISIBLE);
			}
			return convertView;
		}
		class ViewHolder {
			ImageView actImg;
			TextView actTitle;
			TextView act_status;
		}
		
		

	}
