/*
 * Only inflates the des_activity layout; it reads no extras and starts no work.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.os.Bundle;

public class DesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.des_activity);

	}

}
