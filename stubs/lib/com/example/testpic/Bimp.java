/*
 * Stand-in for com.example.testpic.Bimp, a photo-picking helper class the app copied and changed
 * (not served by any registry). Own code, written from the caller ImgsGridviewAdapter, which removes
 * a deleted photo from both collections by its image url (getImgurl()); the publish and repair
 * screens fill them when photos are added.
 */
package com.example.testpic;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/** The photos picked for a post, keyed by image url. */
public class Bimp {

	/** image url -> the picked photo's bitmap, in the order added. */
	public static Map<String, Bitmap> bmp = new LinkedHashMap<String, Bitmap>();

	/** image url -> the id the adding screen gives the picked photo. */
	public static Map<String, String> select_map = new LinkedHashMap<String, String>();
}
