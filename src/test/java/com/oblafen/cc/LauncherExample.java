/*
 * Prints what a launcher screen shows once its data has loaded, using the class named by the
 * launcher system property. For Activity1 it steps the cover flow through every item and prints
 * the name, age and text each selection fills in. For any other screen it prints each list row's
 * title and content.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.FancyCoverFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): with the stand-in server up, builds the launcher Activity named by
 * -Dlauncher (Activity1 by default, or Activity5) as Android would, lets its loading finish and
 * prints what the screen shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {

	@Test
	public void run() throws Exception {
		StubServer.start();
		// Any class name in the package can be used, as long as it is an Activity.
		String name = "com.oblafen.cc." + System.getProperty("launcher", "Activity1");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.oblafen.cc", name);
		// The cast is unchecked; a class that is not an Activity fails when the activity is built.
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(name), launch).setup().get();
		if (activity instanceof Activity1) {
			FancyCoverFlow coverFlow = (FancyCoverFlow) activity.findViewById(R.id.fancyCoverFlow);
			StubServer.waitFor(() -> coverFlow.getCount() > 0);
			for (int i = 0; i < coverFlow.getCount(); i++) {
				int position = i;
				// The selection is set and then waited on, because the fields are updated when the
				// main looper handles it.
				coverFlow.setSelection(position);
				StubServer.waitFor(() -> coverFlow.getSelectedItemPosition() == position);
				System.out.println(Activity1Test.text(activity, R.id.name) + "  "
						+ Activity1Test.text(activity, R.id.age) + "岁  "
						+ Activity1Test.text(activity, R.id.tent));
			}
		} else {
			ListView list = (ListView) activity.findViewById(R.id.text);
			StubServer.waitFor(() -> list.getAdapter() != null);
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				// Passing no recycled view makes getView inflate a fresh row each time.
				android.view.View row = adapter.getView(i, null, list);
				System.out.println(((TextView) row.findViewById(R.id.title)).getText() + "  "
						+ ((TextView) row.findViewById(R.id.content)).getText());
			}
		}
	}
}
