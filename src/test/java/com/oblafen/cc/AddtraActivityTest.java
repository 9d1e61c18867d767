/*
 * Drives the demand form: the city and time dialogs, a full send checked against the demands the
 * server stores, and a send without a login token. open and send are shared helpers, and FIELDS
 * fixes which value goes into which input.
 */
package com.oblafen.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddtraActivityTest {

	/**
	 * send fills these in order, so values map to link name, phone, destination, days, date,
	 * people count and meeting city. These are the keys checked in sendStoresTheDemandAsTyped.
	 */
	static final int[] FIELDS = { R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed4, R.id.ed5, R.id.ed6, R.id.city };

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Opens the form as a logged-in Activity1's add button does. */
	static Addtra_activity open() throws InterruptedException {
		return LoginActivityTest.openFromHome(Addtra_activity.class, R.id.add);
	}

	/** Types the values into the form's fields, in FIELDS' order, and sends it. */
	static String send(Addtra_activity form, String... values) throws InterruptedException {
		for (int i = 0; i < values.length; i++) {
			((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
		}
		return StubServer.toastAfterTap(form.findViewById(R.id.send));
	}

	static JSONArray demands(String token) throws Exception {
		// Reads the demands stored for a token straight from the server; the newest one is
		// expected last in the data array.
		return new JSONObject(StubServer.post("https://www.travelsite.example/vipcenter/appGetMyDemand",
				"cookie_token=" + token)).getJSONArray("data");
	}

	@Test
	public void theCityDialogListsProvincesThenTheChosenProvincesCities() throws Exception {
		Addtra_activity form = open();
		form.findViewById(R.id.city).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker province = (NumberPicker) dialog.findViewById(R.id.wv_province);
		NumberPicker city = (NumberPicker) dialog.findViewById(R.id.wv_city);
		assertArrayEquals(form.getResources().getStringArray(R.array.province_item),
				province.getDisplayedValues());
		// The city column starts filled for the first province without any change event.
		assertEquals("东城区", city.getDisplayedValues()[0]);

		province.setValue(4);
		// setValue does not notify the listener, so the test calls it by hand with new index 4,
		// the fifth CITIES entry.
		shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 4);
		assertArrayEquals(form.getResources().getStringArray(R.array.guangdong_province_item),
				city.getDisplayedValues());
		// Index 2 is the third city of that list, which the positive button writes into the city
		// field.
		city.setValue(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("深圳", ((EditText) form.findViewById(R.id.city)).getText().toString());
	}

	@Test
	public void theTimeDialogStartsAtTheGivenTimeAndWritesTheChosenOne() throws Exception {
		Addtra_activity form = open();
		form.findViewById(R.id.ed5).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		DatePicker date = (DatePicker) dialog.findViewById(R.id.datepicker);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.timepicker);
		// DatePicker months are zero-based, so 4 here is the fifth month of the form's start time.
		assertEquals("2016-4-3 14:44", date.getYear() + "-" + date.getMonth() + "-"
				+ date.getDayOfMonth() + " " + time.getHour() + ":" + time.getMinute());

		// Month 5 is June, so with 9:05 the field must read 2016年6月1日 09:05, with the hour and
		// minute zero-padded.
		date.updateDate(2016, 5, 1);
		time.setHour(9);
		time.setMinute(5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2016年6月1日 09:05", ((EditText) form.findViewById(R.id.ed5)).getText().toString());
	}

	@Test
	public void sendStoresTheDemandAsTyped() throws Exception {
		Addtra_activity form = open();
		// The nanoTime suffix makes the link name differ on each run, so the last stored demand
		// can be matched to this send.
		String linkName = "张三" + System.nanoTime();
		assertEquals("提交成功", send(form, linkName, "13800000000", "丽江", "3",
				"2016年6月1日 09:05", "4", "昆明"));
		JSONArray demands = demands(StubServer.token());
		JSONObject demand = demands.getJSONObject(demands.length() - 1);
		assertEquals(linkName, demand.getString("linkName"));
		assertEquals("13800000000", demand.getString("linkTel"));
		assertEquals("丽江", demand.getString("destinationName"));
		assertEquals("3", demand.getString("playDays"));
		assertEquals("2016年6月1日 09:05", demand.getString("date"));
		assertEquals("4", demand.getString("startPersons"));
		assertEquals("昆明", demand.getString("meetingCity"));
	}

	@Test
	public void sendWithoutATokenToastsTheServersRefusal() throws Exception {
		// Built without the login extras, the form sends no token, and the toast shows the
		// server's refusal text.
		Addtra_activity form = Robolectric.buildActivity(Addtra_activity.class).setup().get();
		assertEquals("请先登录", send(form, "张三"));
	}
}
