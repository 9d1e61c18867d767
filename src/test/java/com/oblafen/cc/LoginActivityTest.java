/*
 * Tests logging in and the navigation that follows it. login opens LoginActivity the way a guest
 * does from Activity1, and returns once it either finishes or toasts. openFromHome chains that
 * with a second Activity1, built from the login's intent, and a tap, giving other test classes a
 * logged-in screen. next taps a view and returns the class of the activity it starts. After login,
 * every screen the menu opens is expected to carry the token under str1.
 */
package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Opens LoginActivity as a guest's tap on Activity1's head icon does, and logs in. */
	static LoginActivity login(String userName, String password) throws InterruptedException {
		Activity1 home = Robolectric.buildActivity(Activity1.class).setup().get();
		// A guest's head-icon tap starts LoginActivity, and that intent is reused to build the
		// login screen.
		home.findViewById(R.id.iv_icon).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(userName);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// Success finishes the activity and a refusal toasts, so the wait below covers both
		// outcomes; the count is taken first so that older toasts do not count.
		int shown = ShadowToast.shownToastCount();
		login.findViewById(R.id.login).performClick();
		StubServer.waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > shown);
		return login;
	}

	/** Logs the seeded user in, taps the Activity1 it opens and builds the screen the tap starts. */
	static <T extends Activity> T openFromHome(Class<T> screen, int tap) throws InterruptedException {
		// The intent LoginActivity starts carries the user's fields, so the Activity1 built from
		// it is logged in.
		Intent user = shadowOf(login("demo", "123456")).getNextStartedActivity();
		Activity1 home = Robolectric.buildActivity(Activity1.class, user).setup().get();
		home.findViewById(tap).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// Fails here if the tap opened a different screen than the caller asked for.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static String next(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Only the class name is returned; the started intent's extras are not checked.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void guestTapsOnEitherHomeLeadToLogin() {
		int[] taps = { R.id.iv_icon, R.id.chatlist, R.id.add, R.id.sett, R.id.button6, R.id.button7 };
		// Both home screens must send a guest to login on every one of these taps.
		for (Class<? extends Activity> home : new Class[] { Activity1.class, Activity5.class }) {
			Activity activity = Robolectric.buildActivity(home).setup().get();
			for (int tap : taps) {
				assertEquals(LoginActivity.class.getName(), next(activity, tap));
			}
		}
	}

	@Test
	public void loginStartsActivity1WithTheUserWhoseMenuOpensTheirScreens() throws Exception {
		LoginActivity login = login("demo", "123456");
		assertTrue(login.isFinishing());
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals("旅行者", intent.getStringExtra("name"));
		assertEquals("101", intent.getStringExtra("id"));
		assertEquals("26", intent.getStringExtra("age"));
		assertEquals("1", intent.getStringExtra("sex"));
		assertEquals("说走就走", intent.getStringExtra("idiograph"));
		// Kept to compare against the str1 extra of every screen the menu opens below.
		String token = intent.getStringExtra("str1");

		Activity1 home = Robolectric.buildActivity(Activity1.class, intent).setup().get();
		assertEquals("旅行者", Activity1Test.text(home, R.id.tv_loc));
		ImageView head = (ImageView) home.findViewById(R.id.iv_icon);
		StubServer.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
		// taps and screens are paired by index and must stay the same length.
		int[] taps = { R.id.button1, R.id.button2, R.id.button5, R.id.button6, R.id.button7,
				R.id.add, R.id.sett };
		Class<?>[] screens = { MyOblafen.class, MyStore.class, InfoActivity.class,
				CollDesinger.class, PwdActivity.class, Addtra_activity.class, SettingActivity.class };
		for (int i = 0; i < taps.length; i++) {
			home.findViewById(taps[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(token, next.getStringExtra("str1"));
		}
		home.findViewById(R.id.chatlist).performClick();
		Activity2 chat = Robolectric.buildActivity(Activity2.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The chat screen only has to be showing.
		assertTrue(chat.findViewById(android.R.id.content).isShown());
	}

	@Test
	public void anEmptyFieldOrAWrongPasswordToastsAndStays() throws Exception {
		// Both an empty password and a wrong one toast and start nothing; the wrong one also
		// leaves the screen open.
		LoginActivity login = login("demo", "");
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		login = login("demo", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
