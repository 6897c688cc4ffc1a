/*
 * Fills the picture grid inside a topic row. A lone image gets the large cell layout, and its view
 * may shrink to the bitmap's size. Two or more images get small cells whose width depends on the
 * screen width. Each bitmap loads through AQuery from MainActivity's image base plus that image's
 * path.
 */
package com.yd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.yd.entity.ImgEntity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import java.util.List;

public class NeighborsImageAdapter extends BaseAdapter {
    private List<ImgEntity> list;
    private AQuery aQuery;
    private LayoutInflater inflater;
    private Context mContext;
    public NeighborsImageAdapter(List<ImgEntity> list,Context mContext,GridView gridView) {
        this.list = list;
        this.mContext=mContext;
        this.inflater = LayoutInflater.from(mContext);
        aQuery=new AQuery(mContext);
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
            // The layout depends on the size of the whole list, not on the position, so all cells
            // in one grid share one layout; NeighborsAdapter builds a new adapter for each topic,
            // which keeps recycled cells consistent.
            if(list.size()==1){
                convertView = inflater.inflate(R.layout.detailgridview_layout_big,null);
            }else if(list.size()>1){
                convertView = inflater.inflate(R.layout.detailgridview_layout_small,null);
                // Small cells are 80dp tall; their width is 70dp on screens narrower than 500
                // pixels, 92dp on screens wider than 1000 pixels, and 90dp in between, e.g. a
                // 720-pixel screen gets 90dp.
                if(AQUtility.getScreenWidthPixels(mContext)<500){
                    AbsListView.LayoutParams param =new AbsListView.LayoutParams(AQUtility.dip2pixel(mContext,70), AQUtility.dip2pixel(mContext,80));
                    convertView.setLayoutParams(param);
                }else if(AQUtility.getScreenWidthPixels(mContext)>1000){
                    AbsListView.LayoutParams param =new AbsListView.LayoutParams(AQUtility.dip2pixel(mContext,92), AQUtility.dip2pixel(mContext,80));
                    convertView.setLayoutParams(param);
                }else{
                    AbsListView.LayoutParams param =new AbsListView.LayoutParams(AQUtility.dip2pixel(mContext,90), AQUtility.dip2pixel(mContext,80));
                    convertView.setLayoutParams(param);
                }
            }else{
                convertView=null;
            }
            if(convertView!=null){
                holder.imageView= (ImageView) convertView.findViewById(R.id.image_item);
                convertView.setTag(holder);
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        aQuery.recycle(convertView);
        final String url=MainActivity.getImg()+list.get(position).getImgPath();
        // Loads with memory and file caching on, no target width and no fallback image; because
        // the callback is overridden, it must set the bitmap itself.
        aQuery.id(holder.imageView).image(url,true,true,0,0,new BitmapAjaxCallback(){
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm,AjaxStatus status) {
               // For a single image, a bitmap narrower than 680 or shorter than 500 pixels makes
               // the ImageView take its exact size, e.g. 400x300 gives a 400x300 view; bigger
               // bitmaps keep the layout's size.
               if(list.size()==1 && bm!=null){
                    if(bm.getWidth()<680||bm.getHeight()<500){
                        ViewGroup.LayoutParams para=iv.getLayoutParams();
                        para.height=bm.getHeight();
                        para.width=bm.getWidth();
                        iv.setLayoutParams(para);
                    }
                }
              iv.setImageBitmap(bm);
            }
        });
        return convertView;
    }
    class ViewHolder{
        ImageView imageView;
    }
}
