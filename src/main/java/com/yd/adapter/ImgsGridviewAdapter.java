/*
 * Shows the picked images as grid cells, where the cell whose id is "-0001" acts as a camera
 * button and every other cell with a bitmap gets a delete control. The type string picks the host
 * activity that the context is cast to: "shuoshuo" means RepairDetailActivity (limit 3 images) and
 * "neighbors" means FabuNeighborsActivity (limit 9). A delete removes the image url from the
 * static Bimp.bmp and Bimp.select_map, then from the list shared with the caller, then asks the
 * host to delete the temp file and resize its GridView.
 */
package com.yd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.example.testpic.Bimp;
import com.yd.activity.main.RepairDetailActivity;
import com.yd.activity.neighbors.FabuNeighborsActivity;
import com.yd.entity.CheckedImgs;
import com.yd.smartcommunity.R;

import java.util.ArrayList;

/**
 * 已选图片的网格适配器
 * 
 */
public class ImgsGridviewAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Shared with the caller, not copied, so removals made here are seen by the host activity.
	 */
	private ArrayList<CheckedImgs> list;//存放已选图片集合
	private String type;//用以区别发布邻里说 和 报事报修
	private Context context;
	private AQuery aQuery;

	public ImgsGridviewAdapter(Context context,ArrayList<CheckedImgs> list,String type,View v) {
		this.list=list;
		inflater=LayoutInflater.from(context);
		this.context=context;
		this.type=type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			// Narrow screens under 500 pixels get a different layout; both layouts must contain
			// addshuoshuo_item_img and addshuoshuo_item_delete.
			if (AQUtility.getScreenWidthPixels(context)<500) {
				convertView=inflater.inflate(R.layout.addshuoshuo_yulan_main, null);
			}else {
				convertView=inflater.inflate(R.layout.addshuoshuo_yulan_item, null);
			}
			holder.imageView=(ImageView) convertView.findViewById(R.id.addshuoshuo_item_img);
			holder.delete=(TextView) convertView.findViewById(R.id.addshuoshuo_item_delete);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Points the shared AQuery at the row being filled before any id() calls.
		aQuery.recycle(convertView);
		
		// Rows with a null bitmap are returned without rebinding.
		if (list.get(position).getBitmap()!=null) {
			//如果id=-0001 则相机按钮
			if (list.get(position).getId()!=null&&list.get(position).getId().equals("-0001")) {
				aQuery.id(holder.imageView).image(list.get(position).getBitmap());
				// INVISIBLE, so the camera cell keeps the space of the delete button.
				aQuery.id(holder.delete).visibility(View.INVISIBLE);
				if (type.equals("shuoshuo")) {
					//判断 图片数量，最多3张
					if (list.size()>3) {
						aQuery.id(holder.imageView).clicked(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(context, "最多选择3张图片", Toast.LENGTH_SHORT).show();
							}
						});
					}else {
						aQuery.id(holder.imageView).clicked(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((RepairDetailActivity) context).popupWindow();
							}
						});
					}
				}else if (type.equals("neighbors")) {
					//判断 图片数量，最多9张
					if (list.size()>9) {
						aQuery.id(holder.imageView).clicked(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(context, "最多选择9张图片", Toast.LENGTH_SHORT).show();
							}
						});
					}else {
						aQuery.id(holder.imageView).clicked(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((FabuNeighborsActivity) context).popupWindow();
							}
						});
					}
				}
			}else {
				// A recycled camera row may still carry the popup listener, so photo cells turn
				// clicks off.
				aQuery.id(holder.imageView).clickable(false);
				aQuery.id(holder.imageView).image(list.get(position).getBitmap());
				aQuery.id(holder.delete).visibility(View.VISIBLE);
				// The position is captured at bind time; notifyDataSetChanged below rebinds every
				// row, so later clicks use the new indices.
				aQuery.id(holder.delete).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						//删除缓存的图片
						Bimp.bmp.remove(list.get(position).getImgurl());
						//删除选中
						Bimp.select_map.remove(list.get(position).getImgurl());
						//删除本适配器的已选List
						list.remove(position);
						
						//删除临时文件夹中的文件并更新list
						if (type.equals("shuoshuo")) {
							((RepairDetailActivity)context).deleteTemp(position);
						}else {
							((FabuNeighborsActivity)context).deleteTemp(position);
						}
						
						// Must follow list.remove so that getCount already reflects the removal.
						notifyDataSetChanged();
						//更新父类的GridView
						if (type.equals("shuoshuo")) {
							((RepairDetailActivity)context).setGridviewWidth();
						}else if (type.equals("neighbors")) {
							((FabuNeighborsActivity)context).setGridviewWidth();
						}
					}
				});
			}
		}
		
		return convertView;
	}

	class ViewHolder{
		ImageView imageView;
		TextView delete;
	}
}
