/*
 * Robolectric tests of the home screen against StubServer. One test checks that the sliding menu
 * opens beside the top bar and closes again. The other waits for the designer list to fill the
 * cover flow, steps through each item's name and icon, and checks that sure opens DesDtail for the
 * selected designer.
 */
package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.FancyCoverFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity1Test {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void launcherOpensWithCoverFlowTopBarAndSlidingMenu() {
		Activity1 activity = Robolectric.buildActivity(Activity1.class).setup().get();
		// The menu is the parent of button1, and it starts hidden while the add button is showing.
		View menu = (View) activity.findViewById(R.id.button1).getParent();
		assertTrue(activity.findViewById(R.id.add).isShown());
		assertEquals(View.GONE, menu.getVisibility());
		activity.findViewById(R.id.set).performClick();
		assertTrue(activity.findViewById(R.id.iv_icon).isShown());
		// Idling the main looper runs pending layout, so widths and screen positions hold real
		// values.
		shadowOf(Looper.getMainLooper()).idle();
		int[] set = new int[2];
		activity.findViewById(R.id.set).getLocationOnScreen(set);
		// The set button must sit at least one menu width from the left edge, so the open menu
		// does not cover it.
		assertTrue(menu.getWidth() > 0 && set[0] >= menu.getWidth());
		activity.findViewById(R.id.set).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void coverFlowShowsEveryDesignerAndSureOpensTheSelectedOne() throws Exception {
		// The list is read off the main thread; until it arrives, sure opens nothing.
		Activity1 activity = StubServer.create(Robolectric.buildActivity(Activity1.class), created -> {
			assertEquals(0, ((FancyCoverFlow) created.findViewById(R.id.fancyCoverFlow)).getCount());
			created.findViewById(R.id.sure).performClick();
			assertNull(shadowOf(created).getNextStartedActivity());
		});
		FancyCoverFlow coverFlow = (FancyCoverFlow) activity.findViewById(R.id.fancyCoverFlow);
		StubServer.waitFor(() -> coverFlow.getCount() > 0);
		String[] names = { "林小雨", "王大山", "陈思远" };
		int[] icons = { R.drawable.wuman, R.drawable.man, R.drawable.man };
		assertEquals(names.length, coverFlow.getCount());
		for (int i = 0; i < names.length; i++) {
			int position = i;
			coverFlow.setSelection(position);
			// setSelection takes effect only after layout, so the loop waits for the position
			// before reading the name and icon.
			StubServer.waitFor(() -> coverFlow.getSelectedItemPosition() == position);
			assertEquals(names[i], text(activity, R.id.name));
			assertEquals(icons[i], shadowOf(activity.findViewById(R.id.tp).getBackground())
					.getCreatedFromResId());
		}
		// After the loop the last designer is selected, so age, tent and the sure target all
		// belong to it, and sure passes 3 as str1.
		assertEquals("31", text(activity, R.id.age));
		assertEquals("每座城市都有故事", text(activity, R.id.tent));
		for (int i = 0; i < coverFlow.getChildCount(); i++) {
			ImageView image = (ImageView) coverFlow.getChildAt(i).findViewById(R.id.item_img);
			// Every visible child's picture must finish loading as a 64-pixel-wide bitmap.
			StubServer.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
		}

		activity.findViewById(R.id.sure).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DesDtail.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("str1"));
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
