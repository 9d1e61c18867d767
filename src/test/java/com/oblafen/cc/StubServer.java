/*
 * Shared helpers for the Robolectric tests: starting the server, fetching the seeded user's login
 * reply and token, and running the main looper until background work lands. start can be called
 * many times and must run before any request. waitFor, create and toastAfterTap depend on the
 * app's threads posting results to the main looper, which runs only when idle is called.
 */
package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in server (stubs/server) in its own JVM, once per test run; it stops when the
 * run's JVM ends. Also logs in through the server, and lets the app's background work finish.
 */
public final class StubServer {

	/**
	 * Synchronized so that two callers cannot both launch a server.
	 */
	public static synchronized void start() throws Exception {
		// Anything already accepting connections on port 443 counts as the server, so a repeat
		// call skips the launch.
		if (listening()) {
			return;
		}
		// Runs the single-file source with this JVM's java, passing on the trust store path and
		// password this run was given.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/Server.java", System.getProperty("javax.net.ssl.trustStore"),
				System.getProperty("javax.net.ssl.trustStorePassword"))
				.redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
		// The hook destroys the child process when this JVM exits, since nothing else stops it.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls up to 600 times at 100 ms, about a minute; if the server never listens, start
		// still returns and the first request fails.
		for (int i = 0; i < 600 && !listening(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket("127.0.0.1", 443)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Posts a form to the server and returns the reply's body. */
	public static String post(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next return the whole body at once; an empty body makes it
			// throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	/** The server's login reply for the seeded user, as LoginActivity gets it. */
	public static JSONObject login() throws Exception {
		return new JSONObject(post("http://www.designer-app.example/loginFront/getCookieToken",
				"userName=demo&password=123456"));
	}

	public static String token() throws Exception {
		return login().getString("cookie_token");
	}

	/** Runs the main looper until the condition holds, as the app's threads post back to it. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Tries up to 200 rounds with 50 ms sleeps, about ten seconds plus idle time, before
		// failing.
		for (int i = 0; i < 200; i++) {
			// idle runs what the app's threads have posted so far, and the sleep gives them time
			// to post more.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Creates the activity and hands it to the check before the main looper runs, so that what
	 * onCreate loads off the main thread is not on the screen yet; then sets it up in full.
	 */
	public static <T extends Activity> T create(ActivityController<T> controller, Consumer<T> check) {
		check.accept(controller.create().get());
		// Completes the remaining lifecycle steps in the order setup would run them after create.
		return controller.start().postCreate(null).resume().visible().topActivityResumed(true).get();
	}

	/**
	 * Taps the view, whose request must run off the main thread: nothing is toasted before the
	 * main looper runs. Then waits for the toast that answers it and returns its text.
	 */
	public static String toastAfterTap(View view) throws InterruptedException {
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		// If the toast was already shown during performClick, the request ran on the main thread
		// and this check fails.
		assertEquals("answered on the main thread", shown, ShadowToast.shownToastCount());
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}
}
