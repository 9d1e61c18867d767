/*
 * Adapts collection rows to the travel-note list by copying each Irours into an InfoBean and
 * letting NewConAdapter draw them.
 */
package com.adapter;

import android.content.Context;
import android.widget.ListView;

import com.domain.InfoBean;
import com.domain.Irours;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表：第一个字符串是图片地址，另外两个是文字
 */
public class CollAdapter extends NewConAdapter {

	public CollAdapter(Context context, List<Irours> list, ListView listView) {
		super(context, toRows(list), listView);
	}

	private static List<InfoBean> toRows(List<Irours> list) {
		List<InfoBean> rows = new ArrayList<InfoBean>();
		for (Irours irours : list) {
			// a becomes the image URL, b the title and c the content. The copy is taken once, so
			// later changes to the Irours list are not shown.
			rows.add(new InfoBean(irours.getA(), irours.getB(), irours.getC()));
		}
		return rows;
	}
}
