package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity5Test {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void travelNotesListAndATapOpensThatNotesPage() throws Exception {
		Activity5 activity = Robolectric.buildActivity(Activity5.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.text);
		StubServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("拉萨到林芝", ((TextView) row.findViewById(R.id.title)).getText());
		assertEquals("西藏", ((TextView) row.findViewById(R.id.content)).getText());
		ImageView image = (ImageView) row.findViewById(R.id.img);
		StubServer.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

		list.performItemClick(row, 2, 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
		assertEquals("http://www.travelsite.example/travel/appTravelDetail/13",
				shadowOf((WebView) web.findViewById(R.id.we)).getLastLoadedUrl());
	}
}
