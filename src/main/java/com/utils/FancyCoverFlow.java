/*
 * A Gallery that scales every child except the selected one to 75 percent about its centre, using
 * static child transformations.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 横向的封面流：选中的一项原样显示，其他项缩小
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private static final float UNSELECTED_SCALE = 0.75f;

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// t was just cleared to the identity, so the selected child is drawn at full size. Any
		// other 200 by 300 child shrinks to 150 by 225 around its centre point (100, 150).
		// Returning true has the matrix applied in both cases.
		if (child != getSelectedView()) {
			t.getMatrix().setScale(UNSELECTED_SCALE, UNSELECTED_SCALE,
					child.getWidth() / 2f, child.getHeight() / 2f);
		}
		return true;
	}

	public static class LayoutParams extends Gallery.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
