/*
 * Loads the travel detail page for the id in str1 into the WebView. The id is appended as it is,
 * so a missing extra appends the text null.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 游记详情页：str1 是游记的 id
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webxml);
		WebView web = (WebView) findViewById(R.id.we);
		web.loadUrl("http://www.travelsite.example/travel/appTravelDetail/"
				+ getIntent().getStringExtra("str1"));
	}

	public void back(View v) {
		finish();
	}
}
