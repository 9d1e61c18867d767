/*
 * Binds InfoBean rows to yj_item views. Title and content are shown as text, and the image URL
 * goes to the shared ImageLoader, which displays the picture in the row's ImageView.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.domain.InfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblafen.cc.Activity1;
import com.oblafen.cc.R;

import java.util.List;

/**
 * 游记列表：图片、标题和内容
 */
public class NewConAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<InfoBean> list;
	/**
	 * getInstance returns one loader for the whole app, so its configuration is shared with every
	 * other user of it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public NewConAdapter(Context context, List<InfoBean> list, ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// displayImage needs an initialised loader, so the first adapter created before any other
		// setup calls Activity1.initImageLoader.
		if (!imageLoader.isInited()) {
			Activity1.initImageLoader(context);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public InfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused when offered, and every field, including the image request, is bound
			// again below. A recycled row therefore never keeps text from its previous item.
			convertView = inflater.inflate(R.layout.yj_item, parent, false);
		}
		InfoBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.content)).setText(bean.getContent());
		imageLoader.displayImage(bean.getImageUrl(),
				(ImageView) convertView.findViewById(R.id.img));
		return convertView;
	}
}
