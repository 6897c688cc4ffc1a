/*
 * Stand-in for TouchGallery's ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter (no registry
 * serves TouchGallery). Own code, written from the caller (MultiplePreviewActivity): one page per
 * URL, each an ImageView that the AQuery stand-in loads the URL's image into.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.util.List;

/** Pages showing the image of each URL. */
public class UrlPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<String> urls;

	public UrlPagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A plain ImageView, with no zoom or progress bar, unlike TouchGallery, whose pages are
		// zoomable UrlTouchImageViews that show download progress.
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		new AQuery(image).image(urls.get(position), false, true, 0, 0);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
