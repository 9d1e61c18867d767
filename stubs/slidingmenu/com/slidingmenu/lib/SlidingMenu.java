/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no registry serves.
 * Written from the app's calls only: it wraps the activity's content and puts the menu at its
 * left side (the screen width less the behind offset). toggle() shows or hides the menu and
 * slides the content aside by the menu's width (SLIDING_CONTENT), so the content's left end
 * stays in the strip on the right, faded by the fade degree. Dragging by touch is not part of it.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private float shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private View content;
	private View menu;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	/** The menu lies on the left, the only mode the app asks for. */
	public void setMode(int mode) {
	}

	/** The menu opens with toggle() only. */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimension(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** Moves the activity's content into this view, which takes its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content);
		parent.addView(this);
	}

	public void setMenu(View view) {
		menu = view;
		menu.setVisibility(GONE);
		menu.setElevation(shadowWidth);
		addView(menu, new LayoutParams(getResources().getDisplayMetrics().widthPixels
				- behindOffset, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void toggle() {
		boolean open = menu.getVisibility() != VISIBLE;
		menu.setVisibility(open ? VISIBLE : GONE);
		content.setAlpha(open ? 1 - fadeDegree : 1);
		content.setTranslationX(open ? menu.getLayoutParams().width : 0);
	}
}
