/*
 * Tests the screen that lists a user's own travel demands, and the order screen it opens. Each
 * test sends two demands through AddtraActivityTest, using a tag made unique by System.nanoTime so
 * rows left by earlier tests or runs cannot match. It then opens MyOblafen through a logged-in
 * Activity1 and taps the first demand's row by its destination. The order test resends that demand
 * and checks that the server now holds one more.
 */
package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.domain.Itours;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyOblafenTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Sends two demands, and opens MyOblafen as a logged-in Activity1's button1 does. */
	static MyOblafen openWithTwoNewDemands(String tag) throws Exception {
		// The second demand's destination is the tag plus "b", so tap matches only the first
		// demand.
		AddtraActivityTest.send(AddtraActivityTest.open(), "李四", "13900000001", tag,
				"2", "2016年7月1日 08:00", "3", "成都");
		AddtraActivityTest.send(AddtraActivityTest.open(), "王五", "13900000002", tag + "b",
				"5", "2016年8月2日 10:30", "6", "重庆");
		MyOblafen mine = LoginActivityTest.openFromHome(MyOblafen.class, R.id.button1);
		ListView list = (ListView) mine.findViewById(R.id.text);
		StubServer.waitFor(() -> list.getAdapter() != null);
		return mine;
	}

	/** Taps the row whose destination is the given one; returns the intent it starts. */
	static Intent tap(MyOblafen mine, String destination) {
		ListView list = (ListView) mine.findViewById(R.id.text);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches the full destination, and the row checks below assume it is the first
			// demand's row, with its time, city and count.
			if (((Itours) list.getAdapter().getItem(i)).getAddr().equals(destination)) {
				View row = list.getAdapter().getView(i, null, list);
				assertEquals("2016年7月1日 08:00", ((TextView) row.findViewById(R.id.time)).getText());
				assertEquals("成都", ((TextView) row.findViewById(R.id.city)).getText());
				assertEquals("3", ((TextView) row.findViewById(R.id.sum)).getText());
				// Clicks with the inflated row, so the listener receives a real view.
				list.performItemClick(row, i, i);
				return shadowOf(mine).getNextStartedActivity();
			}
		}
		// Reached when no row has this destination, for example if a send never reached the
		// server.
		throw new AssertionError(destination + " not listed");
	}

	@Test
	public void listsMyDemandsAndATapOpensThatDemandsOwnValues() throws Exception {
		String tag = "九寨沟" + System.nanoTime();
		Intent order = tap(openWithTwoNewDemands(tag), tag);
		assertEquals(MyOrder.class.getName(), order.getComponent().getClassName());
		assertEquals("2016年7月1日 08:00", order.getStringExtra("data"));
		assertEquals("13900000001", order.getStringExtra("linkTel"));
		assertEquals("2", order.getStringExtra("playDays"));
		assertEquals("成都", order.getStringExtra("city"));
		assertEquals(tag, order.getStringExtra("addr"));
	}

	@Test
	public void myOrderShowsTheDemandAndSendsItAgain() throws Exception {
		String tag = "黄山" + System.nanoTime();
		// The started intent carries the demand's fields, and the token under str2.
		Intent intent = tap(openWithTwoNewDemands(tag), tag);
		// The user's head is downloaded off the main thread.
		MyOrder order = StubServer.create(Robolectric.buildActivity(MyOrder.class, intent),
				created -> assertNull(((ImageView) created.findViewById(R.id.iv_icon)).getDrawable()));
		ImageView head = (ImageView) order.findViewById(R.id.iv_icon);
		StubServer.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
		// These header values come from the logged-in user, not from the demand.
		assertEquals("旅行者", Activity1Test.text(order, R.id.name1));
		assertEquals("26", Activity1Test.text(order, R.id.age1));
		assertEquals("说走就走", Activity1Test.text(order, R.id.qians));
		assertEquals("李四", ((EditText) order.findViewById(R.id.name)).getText().toString());
		assertEquals("13900000001", ((EditText) order.findViewById(R.id.tel)).getText().toString());
		assertEquals("2016年7月1日 08:00", ((EditText) order.findViewById(R.id.zhiye)).getText().toString());
		assertEquals("2", ((EditText) order.findViewById(R.id.qianm)).getText().toString());

		// This token is used to read the user's demands from the server before and after the
		// resend.
		String token = intent.getStringExtra("str2");
		int before = AddtraActivityTest.demands(token).length();
		((EditText) order.findViewById(R.id.tel)).setText("13900000009");
		// Only the phone number is changed before sending, so the new copy differs from the
		// original in linkTel alone.
		assertEquals("提交成功", StubServer.toastAfterTap(order.findViewById(R.id.send)));
		JSONArray demands = AddtraActivityTest.demands(token);
		assertEquals(before + 1, demands.length());
		// The resent demand is expected at index before, that is, appended at the end.
		JSONObject copy = demands.getJSONObject(before);
		assertEquals(tag, copy.getString("destinationName"));
		assertEquals("李四", copy.getString("linkName"));
		assertEquals("13900000009", copy.getString("linkTel"));
	}
}
