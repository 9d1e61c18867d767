/*
 * Tests the collections screen MyStore, whose rows each open a list: collected designers or
 * collected travel notes. openList opens MyStore with a token, taps a row, builds whatever screen
 * that tap started by its class name, and waits for its list adapter. titles inflates each row to
 * read its title text.
 */
package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyStoreTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Opens MyStore as the menu does, taps one of its rows and opens the list it starts. */
	static ListView openList(String token, int row) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyStore.class)
				.putExtra("str1", token);
		MyStore store = Robolectric.buildActivity(MyStore.class, intent).setup().get();
		store.findViewById(row).performClick();
		Intent next = shadowOf(store).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
		ListView list = (ListView) Robolectric.buildActivity(screen, next).setup().get()
				.findViewById(R.id.text);
		StubServer.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.title))
					.getText().toString());
		}
		return titles;
	}

	@Test
	public void aDesignerCollectedInDetailIsListedAndOpensDetail() throws Exception {
		String token = StubServer.token();
		// Collecting designer 2 first ensures that designer is in the list, whatever earlier runs
		// stored.
		assertEquals("收藏成功", StubServer.toastAfterTap(DesDtailTest.open("2", token).findViewById(R.id.text1)));

		ListView list = openList(token, R.id.lin1);
		List<String> names = titles(list);
		int row = names.indexOf("王大山");
		// At least two rows are required, so the list must hold others besides this one; on
		// failure the message shows the names.
		assertTrue(names.toString(), names.size() >= 2 && row >= 0);
		list.performItemClick(null, row, row);
		// The list's context is the activity that holds it, and that activity's shadow records the
		// started intent.
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(DesDtail.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("str1"));
		// The token comes back under "id", the key DesDtailTest.open uses for the cookie.
		assertEquals(token, next.getStringExtra("id"));
	}

	@Test
	public void collectedTravelNotesAreListedAndOpenTheirPage() throws Exception {
		ListView list = openList(StubServer.token(), R.id.lin2);
		assertEquals(2, list.getAdapter().getCount());
		ImageView image = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.img);
		// The image loads off the main thread, so the row's view is polled until a bitmap is set.
		StubServer.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13", next.getStringExtra("str1"));
	}
}
