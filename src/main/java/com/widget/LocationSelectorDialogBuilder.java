/*
 * Builds a two-column city picker. The left NumberPicker lists province_item, and the right one is
 * refilled from CITIES whenever the province changes. The constructor fills both pickers and
 * creates the dialog, and show displays it. The positive button reports the chosen city name and
 * an index pair to the listener, which must be set before the user confirms.
 */
package com.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.oblafen.cc.R;

/**
 * 城市选择对话框：左边选省份，右边显示该省的城市，确定后交回选中的城市
 */
public class LocationSelectorDialogBuilder implements
		NumberPicker.OnValueChangeListener, DialogInterface.OnClickListener {

	/** 各省的城市，顺序与 R.array.province_item 相同 */
	private static final int[] CITIES = { R.array.beijin_province_item,
			R.array.heibei_province_item, R.array.shandong_province_item,
			R.array.shanghai_province_item, R.array.guangdong_province_item,
			R.array.anhui_province_item, R.array.fujian_province_item,
			R.array.gansu_province_item, R.array.guangxi_province_item,
			R.array.guizhou_province_item, R.array.hainan_province_item,
			R.array.henan_province_item, R.array.heilongjiang_province_item,
			R.array.hubei_province_item, R.array.hunan_province_item,
			R.array.jilin_province_item, R.array.jiangsu_province_item,
			R.array.jiangxi_province_item, R.array.liaoning_province_item,
			R.array.neimenggu_province_item, R.array.ningxia_province_item,
			R.array.qinghai_province_item, R.array.shanxi1_province_item,
			R.array.shanxi2_province_item, R.array.sichuan_province_item,
			R.array.tianjin_province_item, R.array.xizang_province_item,
			R.array.xinjiang_province_item, R.array.yunnan_province_item,
			R.array.zhejiang_province_item, R.array.chongqing_province_item,
			R.array.taiwan_province_item, R.array.hongkong_province_item,
			R.array.aomen_province_item };

	private Context context;
	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private AlertDialog dialog;
	private OnSaveLocationListener onSaveLocationListener;

	/**
	 * Each call builds a new dialog with its own pickers; nothing is shared between instances.
	 */
	public static LocationSelectorDialogBuilder getInstance(Context context) {
		return new LocationSelectorDialogBuilder(context);
	}

	private LocationSelectorDialogBuilder(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.location_selector_dialog_layout, null);
		provincePicker = (NumberPicker) view.findViewById(R.id.wv_province);
		cityPicker = (NumberPicker) view.findViewById(R.id.wv_city);
		String[] provinces = context.getResources().getStringArray(
				R.array.province_item);
		// The range is set before the names because NumberPicker rejects displayed values shorter
		// than its range.
		provincePicker.setMaxValue(provinces.length - 1);
		provincePicker.setDisplayedValues(provinces);
		provincePicker.setOnValueChangedListener(this);
		// Fills the city column for the first province, since no change event fires during
		// construction.
		onValueChange(provincePicker, 0, 0);
		dialog = new AlertDialog.Builder(context).setTitle("选择城市")
				.setView(view).setPositiveButton("确定", this)
				.setNegativeButton("取消", null).create();
	}

	public void setOnSaveLocationListener(OnSaveLocationListener onSaveLocationListener) {
		this.onSaveLocationListener = onSaveLocationListener;
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Only newVal is used; it indexes CITIES, so every province index must stay below
		// CITIES.length.
		String[] cities = context.getResources().getStringArray(CITIES[newVal]);
		// Clearing the names and resetting the value first keeps the old array from being checked
		// against the new range. Switching from a 16-city province to a 3-city one goes to value
		// 0, then max 2, then the three new names.
		cityPicker.setDisplayedValues(null);
		cityPicker.setValue(0);
		cityPicker.setMaxValue(cities.length - 1);
		cityPicker.setDisplayedValues(cities);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int city = cityPicker.getValue();
		// The id joins the two indices, so the third city of the fifth province gives 4_2. A
		// listener that was never set makes this line throw NullPointerException.
		onSaveLocationListener.onSaveLocation(cityPicker.getDisplayedValues()[city],
				provincePicker.getValue() + "_" + city);
	}

	public interface OnSaveLocationListener {
		void onSaveLocation(String city, String cityId);
	}
}
