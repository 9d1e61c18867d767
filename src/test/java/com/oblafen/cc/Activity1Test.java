package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.utils.FancyCoverFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity1Test {

	@Test
	public void launcherOpensWithCoverFlowTopBarAndSlidingMenu() {
		Activity1 activity = Robolectric.buildActivity(Activity1.class).setup().get();
		assertNotNull((FancyCoverFlow) activity.findViewById(R.id.fancyCoverFlow));
		View menu = activity.findViewById(R.id.button1);
		assertNotNull(activity.findViewById(R.id.iv_icon));
		assertEquals(View.GONE, ((View) menu.getParent()).getVisibility());
		activity.findViewById(R.id.set).performClick();
		assertTrue(menu.isShown());
		activity.findViewById(R.id.set).performClick();
		assertEquals(View.GONE, ((View) menu.getParent()).getVisibility());
	}
}
