/*
 * Builds a transparent, focusable popup of full width and content height that slides in with the
 * bottom animation. It holds no choice logic itself: the caller shows it, handles the clicks and
 * dismisses it.
 */
package com.yd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.yd.smartcommunity.R;

/**
 * Bottom popup for choosing a picture source: 拍照, 从相册选择 and 取消. All three buttons call the
 * host's listener, which tells them apart by id and dismisses the popup.
 */
public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the popup's own width and height settings below decide its
		// size, not the layout root's parameters.
		mMenuView = inflater.inflate(R.layout.select_pic_popwindow, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// One listener serves all three buttons, so the caller must tell them apart by the clicked
		// view's id; a null listener leaves them with no click handling.
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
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
