/*
 * pick opens the system image picker. onActivityResult turns the returned content URI into a file
 * path and always ends the screen.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/**
 * 从相册选一张图片，把文件路径作为 photo_path 交回
 */
public class SelectPicActivity extends Activity {

	private static final int SELECT_PIC = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
	}

	public void pick(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PIC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the default RESULT_CANCELED with no data, but the screen still
		// finishes below.
		if (resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// The URI's own path is the fallback when the resolver returns no cursor or a cursor
			// with no row.
			String path = uri.getPath();
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			setResult(RESULT_OK, new Intent().putExtra("photo_path", path));
		}
		finish();
	}

	public void back(View v) {
		finish();
	}
}
