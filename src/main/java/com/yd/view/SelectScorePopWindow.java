/*
 * Builds the same kind of transparent bottom popup as the picture chooser, but for four score
 * controls. It exposes an AQuery on its own view so the caller can restyle those controls while
 * the popup is open.
 */
package com.yd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.yd.smartcommunity.R;

/**
 * Bottom popup for rating a handled complaint: 不满意, 一般, 满意 and 确定. All four call the host's
 * listener; the host colours the chosen score through aQuery, which is rooted at the popup's
 * view.
 */
public class SelectScorePopWindow extends PopupWindow {

	private View mMenuView;
	public AQuery aQuery;

	public SelectScorePopWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_score_popwindow, null);
		// Public and created from mMenuView, so a caller can reach any view of the popup by id
		// without holding the inflated view itself.
		aQuery = new AQuery(mMenuView);
		// All four ids share the caller's listener; telling the three score choices apart from 确定
		// is left to that listener.
		mMenuView.findViewById(R.id.mycomplaint_dissatisfied).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.mycomplaint_general).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.mycomplaint_satisfied).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.mycomplaint_sure).setOnClickListener(itemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//设置弹出窗体的背景为透明
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
