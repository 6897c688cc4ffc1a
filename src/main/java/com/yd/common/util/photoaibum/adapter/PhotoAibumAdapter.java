/*
 * Binds a list of PhotoAibum entries to grid cells, decoding a downsampled thumbnail for each and
 * keeping each entry's selected flag, its check box and the activity's selection in step. The
 * entries belong to the caller's list, so their selected flags outlive scrolling and view
 * recycling.
 */
package com.yd.common.util.photoaibum.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.yd.application.ImageData;
import com.yd.common.util.photoaibum.PhotoAlbumActivity;
import com.yd.common.util.photoaibum.entities.PhotoAibum;
import com.yd.smartcommunity.R;

import java.util.List;

/**
 * 相册图片网格适配器
 * Each cell shows the system thumbnail and a check mark. A tap tells PhotoAlbumActivity what was
 * picked or dropped; the picture's id is its MediaStore _id, the key of the selected map.
 */
public class PhotoAibumAdapter extends BaseAdapter {
	private List<PhotoAibum> aibumList;
	private PhotoAlbumActivity activity;
	private LayoutInflater inflater;

	public PhotoAibumAdapter(List<PhotoAibum> aibumList, PhotoAlbumActivity activity) {
		this.aibumList = aibumList;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return aibumList.size();
	}

	@Override
	public Object getItem(int position) {
		return aibumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the row id; the id used for selection comes from getBitmap in
		// the click handler.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled cells reuse their ViewHolder instead of repeating findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photoalbum_item, null);
			holder.photoalbum_item_image = (ImageView) convertView.findViewById(R.id.photoalbum_item_image);
			holder.photoalbum_item_check = (CheckBox) convertView.findViewById(R.id.photoalbum_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhotoAibum photoAibum = aibumList.get(position);
		final CheckBox check = holder.photoalbum_item_check;
		// An entry whose image lookup failed has no path: it shows nothing and takes no tap.
		if (photoAibum.getPath() == null) {
			// A recycled cell may still hold another entry's picture, check box and listener, so
			// all three are reset.
			holder.photoalbum_item_image.setImageBitmap(null);
			check.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(null);
			return convertView;
		}
		// Decodes on the UI thread on every bind; nothing caches the bitmap.
		holder.photoalbum_item_image.setImageBitmap(decodeThumbnail(photoAibum.getThumbnailPath()));
		// rotate is in degrees, applied to the view rather than the bitmap.
		holder.photoalbum_item_image.setRotation(photoAibum.getRotate());
		check.setVisibility(View.VISIBLE);
		check.setChecked(photoAibum.isSelected());
		// A new listener per bind replaces the one left by the cell's previous entry.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The int from getBitmap, as a string, is the key the activity and the selected
				// map use.
				String id = String.valueOf(photoAibum.getBitmap());
				if (photoAibum.isSelected()) {
					activity.deleteSelectedInfo(id);
					photoAibum.setSelected(false);
				} else {
					// The activity refuses past its limit (with a toast), so the mark follows
					// what it actually kept.
					activity.getSelectedInfo(id, photoAibum);
					photoAibum.setSelected(ImageData.INSTANCE.getSelected_img_map().containsKey(id));
				}
				check.setChecked(photoAibum.isSelected());
			}
		});
		return convertView;
	}

	/** 按约100像素宽解码缩略图 */
	private Bitmap decodeThumbnail(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halves until another halving would drop below 100px: width 800 goes 1, 2, 4, 8 (800/16 =
		// 50 stops), giving a 100px-wide bitmap; widths under 200 keep sample 1.
		while (options.outWidth / (sample * 2) >= 100) {
			sample = sample * 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	class ViewHolder {
		ImageView photoalbum_item_image;
		CheckBox photoalbum_item_check;
	}
}
