/*
 * Custom view that sizes and paints a centred row of dots from count, seleted and a radius and gap
 * scaled by screen density.
 */
package com.yd.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页数指示: one dot per picture in a row, the selected one in blue and the others in grey.
 * setCount sets the number of dots and setSeletion the selected one; a selection outside 0 to
 * count-1 leaves every dot grey.
 */
public class FlowIndicator extends View {
	private int count;
	private int seleted = 0;
	private float radius;
	private float space;
	private int selectedColor = Color.rgb(47, 143, 224);
	private int normalColor = Color.rgb(204, 204, 204);
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius 4dp and gap 8dp in pixels: at density 2 a dot is 16px wide with 16px between
		// dots.
		float density = context.getResources().getDisplayMetrics().density;
		radius = 4 * density;
		space = 8 * density;
	}

	/**
	 * 设置圆点个数
	 */
	public void setCount(int count) {
		this.count = count;
		// The measured width depends on count, so a new layout pass is needed; setSeletion only
		// repaints because the size stays the same.
		requestLayout();
		invalidate();
	}

	/**
	 * 设置选中的圆点
	 */
	public void setSeletion(int index) {
		this.seleted = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Row width: with count 3, radius 8 and space 16 it is 3*16 + 2*16 = 80px; count 0 gives 0
		// and no dots.
		float width = count * 2 * radius + (count > 0 ? (count - 1) * space : 0);
		// Centre of the first dot, so the row sits in the middle of the view; each next centre is
		// 2*radius+space further, 32px in that example.
		float left = (getWidth() - width) / 2 + radius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == seleted ? selectedColor : normalColor);
			canvas.drawCircle(left + i * (2 * radius + space), cy, radius, mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (count * 2 * radius + (count > 0 ? (count - 1) * space : 0))
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
