/*
 * Binds a list of Itours to it_item rows, one row per element in list order, with each position
 * also serving as the item id.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.domain.Itours;
import com.oblafen.cc.R;

import java.util.List;

/**
 * 我的需求列表：日期、集合城市、目的地和人数
 */
public class ItoursAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Itours> list;

	public ItoursAdapter(Context context, List<Itours> list, ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Itours getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. All four text views are set below on every call, so
		// no text from the row's previous item remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.it_item, parent, false);
		}
		Itours itours = list.get(position);
		((TextView) convertView.findViewById(R.id.time)).setText(itours.getDate());
		((TextView) convertView.findViewById(R.id.city)).setText(itours.getCity());
		((TextView) convertView.findViewById(R.id.addr)).setText(itours.getAddr());
		((TextView) convertView.findViewById(R.id.sum)).setText(itours.getSum());
		return convertView;
	}
}
