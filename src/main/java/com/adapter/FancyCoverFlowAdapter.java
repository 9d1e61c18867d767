/*
 * Routes every getView call to getCoverFlowItem, so subclasses build cover-flow items, including
 * any reuse of convertView, through that one method.
 */
package com.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 封面流的适配器：每一项由 getCoverFlowItem 生成
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	public abstract View getCoverFlowItem(int position, View convertView,
			ViewGroup parent);
}
