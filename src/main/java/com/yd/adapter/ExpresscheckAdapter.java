/*
 * Shows parcel records as rows with the courier company, a waybill number line and an arrival-time
 * sentence. Row views are inflated once and cached in a ViewHolder tag for reuse. Each bind
 * overwrites all three texts from the entity at that index.
 */
package com.yd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.yd.entity.ExpresscheckEntity;
import com.yd.smartcommunity.R;

import java.util.List;

public class ExpresscheckAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ExpresscheckEntity> list;
	private AQuery aQuery;

	/**
	 * Keeps the caller's list by reference, and getCount reads its size directly, so the list must
	 * not be null.
	 */
	public ExpresscheckAdapter(Context con, List<ExpresscheckEntity> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(con);
		aQuery = new AQuery(con);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {

		return list.get(index);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.express_check_item, null);
			holder.express_item_companyName = (TextView) convertView
					.findViewById(R.id.express_item_companyName);
			holder.express_item_expressNumber = (TextView) convertView
					.findViewById(R.id.express_item_expressNumber);
			holder.express_item_createTime = (TextView) convertView
					.findViewById(R.id.express_item_createTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Points the shared AQuery at the row being reused before it is rebound.
		aQuery.recycle(convertView);
		holder.express_item_companyName.setText(list.get(index).getCompanyName());
		// Prefixes the number with 运单号： (waybill number).
		holder.express_item_expressNumber.setText("运单号："+list.get(index).getExpressNumber());
		// Builds a sentence saying the parcel arrived at the record's creation time. The time
		// string is inserted as given, with no formatting.
		holder.express_item_createTime.setText("您的快递，于"+list.get(index).getCreateTime() +"入到达");
		return convertView;
	}

	/**
	 * Holds the three cached text views for one row.
	 */
	public class ViewHolder {
		private TextView express_item_companyName;
		private TextView express_item_expressNumber;
		private TextView express_item_createTime;
	}

}
