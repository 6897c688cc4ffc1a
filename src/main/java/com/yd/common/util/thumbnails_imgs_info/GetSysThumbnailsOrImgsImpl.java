/*
 * Reads Android's external MediaStore image and thumbnail tables through the context's
 * ContentResolver and turns each row into a HashMap of strings. Each query uses one of the two
 * column arrays, and the cursor index read for each field follows that array's order, so an array
 * and its getString indexes must change together. Keys are renamed on the way: the _data column
 * comes back under "data" and _display_name under "display_name". The flag argument only switches
 * on debug logging of each row.
 */
package com.yd.common.util.thumbnails_imgs_info;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetSysThumbnailsOrImgsImpl implements GetSysThumbnailsOrImgs {
	/**
	 * This is used only to obtain the ContentResolver, and it is held for the object's lifetime.
	 */
	private Context context;
	/**
	 * thumbnails表中查询的字段组合
	 */
	private static final String[] STORE_thumbnails = {
													"_id",
													"_data",
													"image_id",
													"kind",
													"width",
													"height"
												};
	/**
	 * images表中查询的字段组合
	 */
	private static final String[] STORE_IMAGES = {
												"_display_name",
												"_data",
												"_id",
												"bucket_id",
												"bucket_display_name"
											};
	
	public GetSysThumbnailsOrImgsImpl(Context context) {
		super();
		this.context = context;
	}

	/**
	 * @param flag 是否打印日志
	 */
	@Override
	public List<HashMap<String, String>> getThumbnailsInfo(boolean flag) {
		//字段名		说明
		//_id		数据库自动增加的ID
		//image_id	这是对应的原始图片的_id
		//_data		缩略图数据，内容是路径
		List<HashMap<String, String>> cateList = new ArrayList<HashMap<String, String>>();
		
		ContentResolver cr = context.getContentResolver();
		Uri uri = Thumbnails.EXTERNAL_CONTENT_URI;
		
		// There is no selection or sort order, so every thumbnail row is returned in the
		// provider's default order; rows that differ in kind can share an image_id, so the list
		// may name the same image more than once.
		Cursor cursor = cr.query(uri, STORE_thumbnails, null, null, null);
		//Get all thumbnails info
		while (cursor.moveToNext()) {
			HashMap<String, String> cateMap = new HashMap<String, String>();
			// Indexes 0 to 5 follow STORE_thumbnails (_id, _data, image_id, kind, width, height),
			// and every value is read as text, including width and height.
			String _id = cursor.getString(0);
			String _data = cursor.getString(1);
			String image_id = cursor.getString(2);
			String kind = cursor.getString(3);
			String width = cursor.getString(4);
			String height = cursor.getString(5);
			cateMap.put("_id", _id);
			// The key is data, not _data, and PhotoAlbumActivity reads the thumbnail path under
			// this key.
			cateMap.put("data", _data);
			cateMap.put("image_id", image_id);
			cateMap.put("kind", kind);
			cateMap.put("width", width);
			cateMap.put("height", height);
			if (flag) {
				Log.d("log", "_id:"+_id+"\ndata:"+_data+"\nimage_id:"+image_id
										   +"\nkind:"+kind+"\nwidth:"+width+"\nheight:"+height);
				Log.d("log", "\n-------------------------------------------------------------");
			}
			cateList.add(cateMap);
		}
		// The cursor is released here; the returned maps hold only the strings already read and do
		// not depend on it.
		cursor.close();
		return cateList;
	}

	/**
	 * @param flag 是否打印日志
	 */
	@Override
	public List<HashMap<String, String>> getImgsInfo(boolean flag) {
		//字段名				说明
		//_display_name	用户看到的图片文件名称
		//_data			真实文件路径
		//_id			图片的ID
		//bucket_id		相应目录的id值
		//bucket_display_name	用户看到的目录名称
		List<HashMap<String, String>> imgList = new ArrayList<HashMap<String, String>>();
		
		ContentResolver cr = context.getContentResolver();
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		
		// Every external image is queried, with no filter and in the provider's default order.
		Cursor cursor = cr.query(uri, STORE_IMAGES, null, null, null);
		//Get all images info
		while (cursor.moveToNext()) {
			HashMap<String, String> imgMap = new HashMap<String, String>();
			// Indexes 0 to 4 follow STORE_IMAGES: _display_name, _data, _id, bucket_id,
			// bucket_display_name.
			String display_name = cursor.getString(0);
			String data = cursor.getString(1);
			String _id = cursor.getString(2);
			String bucket_id = cursor.getString(3);
			String bucket_display_name = cursor.getString(4);
			imgMap.put("display_name", display_name);
			imgMap.put("data", data);
			imgMap.put("_id", _id);
			imgMap.put("bucket_id", bucket_id);
			imgMap.put("bucket_display_name", bucket_display_name);
			if (flag) {
				Log.d("log", "display_name:"+display_name+"\ndata:"+data+"\n_id:"+_id
												+"\nbucket_id:"+bucket_id+"\nbucket_display_name:"+bucket_display_name);
				Log.d("log", "\n-------------------------------------------------------------");
			}
			imgList.add(imgMap);
		}
		cursor.close();
		return imgList;
	}

	/**
	 * @param _id 图片的ID
	 * @param flag 是否打印日志
	 */
	@Override
	public HashMap<String, String> getImgsInfoById(String _id, boolean flag) {
		// This map is returned as is when no row matches, so callers get an empty map rather than
		// null.
		HashMap<String, String> imgMap = new HashMap<String, String>();
		ContentResolver cr = context.getContentResolver();
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		
		// The id is bound as a selection argument; String.valueOf sends a null id as the text
		// null.
		Cursor cursor = cr.query(uri, STORE_IMAGES, "_id=?", new String[] { String.valueOf(_id) }, null);
		//Get image's info by _id which come from thumbnails table
		while (cursor.moveToNext()) {
			String display_name = cursor.getString(0);
			String data = cursor.getString(1);
			String _id1 = cursor.getString(2);
			String bucket_id = cursor.getString(3);
			String bucket_display_name = cursor.getString(4);
			imgMap.put("display_name", display_name);
			imgMap.put("data", data);
			imgMap.put("_id", _id1);
			imgMap.put("bucket_id", bucket_id);
			imgMap.put("bucket_display_name", bucket_display_name);
			if (flag) {
				Log.d("log", "display_name:"+display_name+"\ndata:"+data+"\n_id:"+_id1
												+"\nbucket_id:"+bucket_id+"\nbucket_display_name:"+bucket_display_name);
				Log.d("log", "\n-------------------------------------------------------------");
			}
		}
		cursor.close();
		return imgMap;
	}

}
