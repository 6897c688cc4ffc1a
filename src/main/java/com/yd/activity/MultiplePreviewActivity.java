/*
 * Shows a swipeable full-screen gallery of remote images passed in the intent, starting at a
 * chosen one. onCreate turns each ImgEntity path into a full URL by prefixing
 * MainActivity.getImg(), hands those URLs to UrlPagerAdapter and jumps to the intent's index. The
 * back item on the transparent overlay action bar closes the screen.
 */
package com.yd.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.yd.entity.ImgEntity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class MultiplePreviewActivity extends SherlockActivity {

	private ViewGroup main;

	private GalleryViewPager viewPager;
	private ArrayList<View> pageViews;
	private List<ImgEntity> imgs = new ArrayList<ImgEntity>();
	private List<String> items = new ArrayList<String>();
	/**
	 * Static, so each new instance overwrites it with its own bar.
	 */
	public static ActionBar actionBar;
	private int index = 0;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "imgs" extra leaves imgs null, and the guarded loop below then builds no
		// pages; index defaults to the first image.
		imgs = (List<ImgEntity>) getIntent().getSerializableExtra("imgs");
		index = getIntent().getIntExtra("index", 0);

		LayoutInflater inflater = getLayoutInflater();
		main = (ViewGroup) inflater.inflate(R.layout.multiple_preview_main,
				null);
		// Must be called before setContentView, which is why the layout is inflated first and
		// installed only after this call.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(main);
		actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.back);
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.Transparent));
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(title);

		pageViews = new ArrayList<View>();
		if (imgs != null) {
			for (int i = 0; i < imgs.size(); i++) {
				View view = inflater.inflate(R.layout.multiple_preview_item,
						null);
				// Each page URL is the base from MainActivity.getImg() plus the entity's path; the
				// pager shows one page per entry in items.
				items.add(MainActivity.getImg() + imgs.get(i).getImgPath());
				pageViews.add(view);
			}
		}

		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);
		viewPager = (GalleryViewPager) main.findViewById(R.id.guidePages);
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side alive, so neighbouring images are not rebuilt on
		// every swipe.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(index);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every action-bar item, including the home-as-up back icon, closes the gallery.
		finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
