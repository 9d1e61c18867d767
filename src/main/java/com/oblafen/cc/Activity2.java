/*
 * Shows the activity2 layout; back has the View-parameter signature that a layout onClick
 * attribute needs, and it only finishes.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Activity2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity2);
	}

	public void back(View v) {
		finish();
	}
}
