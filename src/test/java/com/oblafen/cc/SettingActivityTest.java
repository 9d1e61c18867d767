/*
 * Tests that logging out from settings starts a fresh guest Activity1.
 */
package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void logoutReturnsToAGuestActivity1() throws Exception {
		SettingActivity setting = LoginActivityTest.openFromHome(SettingActivity.class, R.id.sett);
		setting.findViewById(R.id.btn_logout).performClick();

		Intent guest = shadowOf(setting).getNextStartedActivity();
		// The flags must be exactly these two; any extra flag fails the equality.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, guest.getFlags());
		// With no extras there is no token, so the new home acts as a guest, and its password tap
		// leads to login.
		assertNull(guest.getExtras());
		Activity1 again = Robolectric.buildActivity(Activity1.class, guest).setup().get();
		assertEquals(LoginActivity.class.getName(), LoginActivityTest.next(again, R.id.button7));
	}
}
