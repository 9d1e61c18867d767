/*
 * Opens the travel-note screen with the token, head and name extras that LoginActivity also sets.
 * It waits for the head image and the list loaded off the main thread and checks one row. It then
 * taps that row and follows the intent into WebActivity.
 */
package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity5Test {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void travelNotesListAndATapOpensThatNotesPage() throws Exception {
		// Logs in through StubServer to get a real token and user record for the extras.
		JSONObject user = StubServer.login();
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), Activity5.class)
				.putExtra("str1", user.getString("cookie_token")).putExtra("head", user.getString("headImg"))
				.putExtra("name", user.getString("userNickname"));
		// The user's head is downloaded off the main thread.
		Activity5 activity = StubServer.create(Robolectric.buildActivity(Activity5.class, launch),
				created -> assertNull(head(created).getDrawable()));
		ImageView head = head(activity);
		StubServer.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
		ListView list = (ListView) activity.findViewById(R.id.text);
		StubServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		// getView is called directly with no convertView, so the adapter inflates a fresh row for
		// position 2.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("拉萨到林芝", ((TextView) row.findViewById(R.id.title)).getText());
		assertEquals("西藏", ((TextView) row.findViewById(R.id.content)).getText());
		ImageView image = (ImageView) row.findViewById(R.id.img);
		StubServer.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

		// The tap must open WebActivity, which appends the note's id to the detail address; for
		// row 2 that id is 13.
		list.performItemClick(row, 2, 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
		assertEquals("http://www.travelsite.example/travel/appTravelDetail/13",
				shadowOf((WebView) web.findViewById(R.id.we)).getLastLoadedUrl());
	}

	/**
	 * The head image lives in the sliding menu and is found as the iv_icon under button1's parent.
	 */
	static ImageView head(Activity5 activity) {
		return (ImageView) ((View) activity.findViewById(R.id.button1).getParent()).findViewById(R.id.iv_icon);
	}
}
