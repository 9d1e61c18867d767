/*
 * Offers two collection screens, each opened by tapping one of two layouts, and passes the cookie
 * token from the "str1" extra to whichever one opens.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 我的收藏
 */
public class MyStore extends Activity implements View.OnClickListener {

	private LinearLayout designerLayout;

	private LinearLayout travelLayout;

	/**
	 * Reused by each click; the local of the same name in onCreate hides it.
	 */
	private Intent intent;

	private Bundle bundle;

	private String str1;
	private String cookie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store);

		Intent intent = this.getIntent();
		str1 = intent.getStringExtra("str1");
		intent.putExtra("str1", str1);

		cookie = str1;

		designerLayout = (LinearLayout) findViewById(R.id.lin1);
		travelLayout = (LinearLayout) findViewById(R.id.lin2);

		designerLayout.setOnClickListener(this);
		travelLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// lin1 opens CollDesinger and lin2 opens CollTravel. Each click builds a fresh Intent and
		// Bundle carrying the token as "str1", and any other id does nothing.
		switch (v.getId()) {
		case R.id.lin1:

			intent = new Intent();
			intent.setClass(MyStore.this, CollDesinger.class);

			bundle = new Bundle();
			bundle.putString("str1", cookie);
			intent.putExtras(bundle);

			startActivity(intent);
			break;
		case R.id.lin2:
			intent = new Intent();
			intent.setClass(MyStore.this, CollTravel.class);

			bundle = new Bundle();
			bundle.putString("str1", cookie);
			intent.putExtras(bundle);

			startActivity(intent);

			break;
		default:
			break;
		}
	}

	public void back(View v) {
		finish();
	}
}
