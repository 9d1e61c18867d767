/*
 * logout starts Activity1 with no extras as the root of a new, cleared task, so no earlier screen
 * stays on the back stack. back only closes the settings screen.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 设置：退出登录后以游客身份回到 Activity1
 */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
	}

	public void logout(View v) {
		Intent intent = new Intent(this, Activity1.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	public void back(View v) {
		finish();
	}
}
