/*
 * Stand-in for TouchGallery's ru.truba.touchgallery.GalleryWidget.GalleryViewPager (no registry
 * serves TouchGallery). Own code, written from the caller (MultiplePreviewActivity and its layout
 * multiple_preview_main), which uses only the ViewPager's own setAdapter, setOffscreenPageLimit and
 * setCurrentItem: a plain support-v4 ViewPager, without pinch zoom.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the photo preview screen. */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
