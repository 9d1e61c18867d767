/*
 * Robolectric tests of the designer detail screen, run against the local server that StubServer
 * starts once per class. The open helper builds DesDtail with a designer id and an optional
 * cookie. It checks that the like count is still blank before the main looper runs, then polls
 * until the background load fills it in. Each test then drives that screen and reads the toasts or
 * started intents it produces.
 */
package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DesDtailTest {

	/**
	 * Runs before any test because every test needs the server to answer; StubServer.start returns
	 * at once if something is already listening.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Opens the designer's page as Activity1's sure and CollDesinger's rows do. */
	static DesDtail open(String designerId, String cookie) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesDtail.class)
				.putExtra("str1", designerId).putExtra("id", cookie);
		// The details are read off the main thread.
		DesDtail activity = StubServer.create(Robolectric.buildActivity(DesDtail.class, intent),
				created -> assertEquals("", Activity1Test.text(created, R.id.text3)));
		// Returns only once the like count is non-empty, so callers read fields the load has
		// filled; otherwise waitFor fails with a timeout.
		StubServer.waitFor(() -> !Activity1Test.text(activity, R.id.text3).isEmpty());
		return activity;
	}

	@Test
	public void showsTheDesignerAndTheirNotesAndANoteOpensItsPage() throws Exception {
		DesDtail activity = open("1", null);
		assertEquals("林小雨", Activity1Test.text(activity, R.id.name));
		assertEquals("旅行设计师", Activity1Test.text(activity, R.id.guanzhu));
		assertEquals("山水之间，慢慢走", Activity1Test.text(activity, R.id.qm));
		ImageView photo = (ImageView) activity.findViewById(R.id.iv_icon);
		StubServer.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

		ListView notes = (ListView) activity.findViewById(R.id.des_yj);
		StubServer.waitFor(() -> notes.getAdapter() != null);
		assertEquals(2, notes.getAdapter().getCount());
		// Position 1 is the second note, and its started intent is expected to carry the id "12".
		notes.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("str1"));
	}

	@Test
	public void aLikeReachesTheServerAndShowsWhenTheScreenOpensAgain() throws Exception {
		// Three fresh screens are opened: one to read the count, one to tap text2, and one to read
		// the count again. The last value therefore comes from the server, not from view state; a
		// count of 5 must read 6.
		int likes = Integer.parseInt(Activity1Test.text(open("3", null), R.id.text3));
		assertEquals("点赞成功", StubServer.toastAfterTap(open("3", null).findViewById(R.id.text2)));
		assertEquals(String.valueOf(likes + 1), Activity1Test.text(open("3", null), R.id.text3));
	}

	@Test
	public void collectingWithoutALoginToastsTheServersRefusal() throws Exception {
		assertEquals("请先登录", StubServer.toastAfterTap(open("1", null).findViewById(R.id.text1)));
	}
}
