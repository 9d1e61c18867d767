/*
 * Clips its drawing to a rounded rectangle the size of the view, with 12 dp corners.
 */
package com.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {

	private static final float RADIUS_DP = 12;
	private final Path path = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Converts dp to pixels: at density 2 the corners are 24 px.
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius,
				radius, Path.Direction.CW);
		// Clipping before super.onDraw rounds the image itself; the background is drawn outside
		// onDraw and stays square.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
