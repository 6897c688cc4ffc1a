package com.yd.common.util.thumbnails_imgs_info;

import java.util.HashMap;
import java.util.List;

/**
 * android.provider.MediaStore.Images.Thumbnails	=> thumbnails表
 * android.provider.MediaStore.Images.Media			=> images表
 */
public interface GetSysThumbnailsOrImgs {
	/**
	 * 获取images所有的缩略图信息
	 */
	public List<HashMap<String,String>> getThumbnailsInfo(boolean flag);
	
	/**
	 * 获取images所有的图片信息
	 */
	public List<HashMap<String,String>> getImgsInfo(boolean flag);
	
	/**
	 * 获取images指定图片的对应信息
	 */
	public HashMap<String, String> getImgsInfoById(String _id, boolean flag);
	
	

}
