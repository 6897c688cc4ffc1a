/*
 * Shows the replies of one topic in a flat list: each row has the reply content, nickname,
 * creation time and the replier's avatar. Rows are inflated once and reused through a holder kept
 * in the view's tag.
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
import com.yd.entity.ReplyEntity;
import com.yd.smartcommunity.R;

import java.util.ArrayList;
import java.util.List;

public class NeighborsDetailAdapter extends BaseAdapter {
    private List<ReplyEntity> mList = new ArrayList<ReplyEntity>();
    private LayoutInflater inflater;
    /**
     * Created when the first row is inflated and then shared by all rows; recycle(convertView)
     * retargets it at the row being bound.
     */
    private AQuery aQuery;
    /**
     * The list is kept by reference, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    public NeighborsDetailAdapter(Context con, List<ReplyEntity> list) {
        this.mList = list;
        inflater = LayoutInflater.from(con);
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
    	 ViewHolder viewHolder;
         if (convertView == null) {
        	 viewHolder = new ViewHolder();
             convertView = inflater.inflate(R.layout.neighbors_detail_item,null);
             //创建一个AQuery对象
             aQuery=new AQuery(convertView);
             viewHolder.neighborsdetail_item_content= (TextView) convertView.findViewById(R.id.neighborsdetail_item_content);
             viewHolder.neighborsdetail_item_name= (TextView) convertView.findViewById(R.id.neighborsdetail_item_name);
             viewHolder.neighborsdetail_item_time= (TextView) convertView.findViewById(R.id.neighborsdetail_item_time);
             viewHolder.neighborsdetail_item_image= (ImageView) convertView.findViewById(R.id.neighborsdetail_item_image);
             convertView.setTag(viewHolder);
         } else {
        	 viewHolder = (ViewHolder) convertView.getTag();
         }
         aQuery.recycle(convertView);
         viewHolder.neighborsdetail_item_content.setText(mList.get(position).getReplyContent());
         viewHolder.neighborsdetail_item_name.setText(mList.get(position).getNickName());
         viewHolder.neighborsdetail_item_time.setText(mList.get(position).getCreateTime());
         // The avatar URL joins BaseActivity's image base and the head image path; it loads
         // without memory cache, with file cache and no target width, and falls back to
         // R.drawable.image.
         aQuery.id(viewHolder.neighborsdetail_item_image).image(BaseActivity.getImg()+mList.get(position).getHeadImg(), false, true, 0, R.drawable.image);
        return convertView;
    }

    class ViewHolder {
        private TextView neighborsdetail_item_content;
        private TextView neighborsdetail_item_name;
        private TextView neighborsdetail_item_time;
        private ImageView neighborsdetail_item_image;
    }
}
