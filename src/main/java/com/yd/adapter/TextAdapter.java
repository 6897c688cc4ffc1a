/*
 * Lists selectable type names in a chooser and marks the selected one with a check image. The
 * selection is stored as the chosen item's name, not its position, so every row whose name equals
 * it is marked.
 */
package com.yd.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.entity.TypeEntity;
import com.yd.smartcommunity.R;

import java.util.List;

public class TextAdapter extends BaseAdapter{
	private List<TypeEntity> mListData;
	private LayoutInflater inflater = null;
	private String selectedText="";

	public TextAdapter(Context context, List<TypeEntity> lDatas){ 
		mListData = lDatas;	
		inflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * Records the name at pos and redraws; a pos at or past the end of the list is ignored and the
	 * old selection stays.
	 */
	public void setSelectedPosition(int pos){
		if(pos<mListData.size()){
			selectedText = mListData.get(pos).getName();
			Log.d("log", "selectedText:"+mListData.get(pos));
			notifyDataSetChanged();
		}
	}
	/**
	 * Records the selection like setSelectedPosition, but the mark changes only on the next
	 * redraw.
	 */
	public void setSelectedPositionNoNotify(int pos){
		if(pos<mListData.size()){
			selectedText = mListData.get(pos).getName();
		}
	}
	

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.choose_item, null);
			holder.chooseItem_ll = (LinearLayout)convertView.findViewById(R.id.chooseItem_ll);
			holder.chooseItem_tv = (TextView)convertView.findViewById(R.id.chooseItem_tv);
			holder.chooseItem_iv = (ImageView)convertView.findViewById(R.id.chooseItem_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		String mString="";
		// A position past the end of the list leaves the text empty.
		if(mListData!=null && position<mListData.size()){
			mString = mListData.get(position).getName();
		}
		Log.d("log", "m:"+mString);
		// Any name containing "不限" is shown as just "不限", while the check below still compares the
		// full name.
		if(mString.contains("不限")){
			holder.chooseItem_tv.setText("不限");
		}else{
			holder.chooseItem_tv.setText(mString);
		}
		if(selectedText!=null && selectedText.equals(mString)){
			holder.chooseItem_iv.setVisibility(View.VISIBLE);
		}else{
			holder.chooseItem_iv.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	class ViewHolder{
		LinearLayout chooseItem_ll;
		TextView chooseItem_tv;
		ImageView chooseItem_iv;
	}
	
	
	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
