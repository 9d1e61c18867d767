/*
 * Only declares OnSaveListener, the callback that receives the chosen date as a string.
 */
package com.widget;

/**
 * 日期时间选择对话框：页面只实现了它的保存回调
 */
public class DateTimeSelectorDialogBuilder {

	public interface OnSaveListener {
		void onSaveSelectedDate(String selectedDate);
	}
}
