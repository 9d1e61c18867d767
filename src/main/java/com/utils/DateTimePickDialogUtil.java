/*
 * Shows a date picker and a 24-hour time picker in an AlertDialog and writes the confirmed choice
 * into an EditText. dateTimePickDialog parses initDateTime, seeds both pickers and stores them
 * with the target field; onClick, the positive button's listener, reads them back. onClick
 * therefore depends on an earlier dateTimePickDialog call, and a later call sends the result to
 * the new field.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.oblafen.cc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框：从 initDateTime 开始，确定后把选中的时间按同样的格式写进输入框
 */
@SuppressWarnings("deprecation")
public class DateTimePickDialogUtil implements DialogInterface.OnClickListener {

	/**
	 * M and d are not zero-padded while HH and mm are, so 9:05 on June 1, 2016 formats as
	 * 2016年6月1日 09:05. The same pattern both parses the start time and writes the result.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy年M月d日 HH:mm", Locale.CHINA);
	private Activity activity;
	private String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private EditText inputDate;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePickDialog(EditText inputDate) {
		this.inputDate = inputDate;
		View view = activity.getLayoutInflater().inflate(R.layout.common_datetime,
				null);
		datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);

		Calendar calendar = Calendar.getInstance();
		try {
			// If initDateTime does not match the format, calendar keeps the current time and both
			// pickers start at now.
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		new AlertDialog.Builder(activity).setTitle(initDateTime).setView(view)
				.setPositiveButton("确定", this).setNegativeButton("取消", null)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Calendar calendar = Calendar.getInstance();
		// Calendar and DatePicker months are both zero-based, so picker month 5 becomes 6月 in the
		// text. Seconds left over from now are dropped by the format.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
		inputDate.setText(format.format(calendar.getTime()));
	}
}
