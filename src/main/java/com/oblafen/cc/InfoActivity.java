/*
 * Edits the user's profile and head picture. onCreate takes the cookie token from the "str1"
 * extra. Tapping the head image opens SelectPicActivity for a result, and onActivityResult decodes
 * the chosen file into the preview and bm2 and sets file. The send button proceeds only once file
 * is set. The no-argument uploadFile then compresses bm2 to JPEG, Base64-encodes it and posts it
 * with the text fields through AsyncHttpClient, whose callbacks report progress and outcome as
 * toasts. The other uploadFile overload sends the same fields with the raw file through
 * SocketHttpRequester.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.domain.FormFile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.utils.SocketHttpRequester;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class InfoActivity extends Activity {

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	private String picPath = null;
	private ImageView iv_icon;
	private Handler handler;
	private TextView send;
	private EditText name;
	private EditText sex;
	private EditText guojia;
	private EditText zhiye;
	private EditText haye;
	private EditText tel;
	private EditText qianm;
	private String cookie;
	String extraStr;
	private static String requestURL = "http://www.tripapp.example/vipcenter/appUpdateUserInf";
	private static final String TAG = "uploadImage";
	/**
	 * bm2 holds the picked picture decoded from picPath and is what the no-argument uploadFile
	 * compresses; it is assigned in the same step as file.
	 */
	Bitmap bm;
	Bitmap bm2;
	/**
	 * Null until a picture is picked; the send button uses that null to refuse the upload with a
	 * toast.
	 */
	private File file;
	private String realName;
	private String userSex;
	private String nationGoodat;
	private String zy;
	private String hy;
	private String userTel;
	private String qm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 输入法弹出时平移窗口
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.info);
		Intent intent = this.getIntent();
		extraStr = intent.getStringExtra("str1");
		intent.putExtra("str1", extraStr);
		cookie = extraStr;

		send = (TextView) findViewById(R.id.send);
		name = (EditText) findViewById(R.id.name);
		sex = (EditText) findViewById(R.id.sex);
		guojia = (EditText) findViewById(R.id.guojia);
		zhiye = (EditText) findViewById(R.id.zhiye);
		haye = (EditText) findViewById(R.id.haye);
		tel = (EditText) findViewById(R.id.tel);
		qianm = (EditText) findViewById(R.id.qianm);
		iv_icon = (ImageView) this.findViewById(R.id.iv_icon);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the picture is checked; empty text fields are sent as empty strings.
				if (file != null) {
					uploadFile();
				} else
					Toast.makeText(InfoActivity.this, "请填写完整内容。。。",
							Toast.LENGTH_LONG).show();

			}
		});
		iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(InfoActivity.this,
						SelectPicActivity.class);
				startActivityForResult(i, TO_SELECT_PHOTO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1, the cookie is re-read from this activity's own Intent; the
		// picked-photo case below uses code 3.
		if (requestCode == 1) {
			Intent intent = this.getIntent();
			extraStr = intent.getStringExtra("str1");
			intent.putExtra("str1", extraStr);
			cookie = extraStr;
		}
		// Only a successful TO_SELECT_PHOTO result is handled, and data is read without a null
		// check, so the picker must return an Intent carrying "photo_path".
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TO_SELECT_PHOTO:
				picPath = data.getStringExtra("photo_path");
				Log.i(TAG, "最终选择的图片=" + picPath);
				// Decoding twice gives the preview and bm2 separate Bitmap objects; this local bm
				// shadows the field of the same name, which stays unset.
				Bitmap bm = BitmapFactory.decodeFile(picPath);
				iv_icon.setImageBitmap(bm);
				file = new File(picPath);
				bm2 = BitmapFactory.decodeFile(picPath);
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the text fields and the image file in one request through SocketHttpRequester, with
	 * the file name repeated as the "headImg" field. A false return is turned into an IOException,
	 * so a refusal and a thrown error both reach the same catch and failure toast. This overload
	 * sends the country as "nationGoodat", while the no-argument uploadFile uses "nationBeen".
	 */
	public void uploadFile(File imageFile, String realName, String userSex,
			String nationGoodat, String zy, String hy, String userTel, String qm,
			String cookie) {
		Log.i(TAG, "upload start");
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("cookie_token", cookie);
			params.put("userNickname", realName);
			params.put("userSex", userSex);
			params.put("nationGoodat", nationGoodat);
			params.put("career", zy);
			params.put("industry", hy);
			params.put("userTel", userTel);
			params.put("idiograph", qm);
			params.put("headImg", imageFile.getName());
			// FormFile receives the file name, the file itself, "image" and
			// "application/octet-stream".
			FormFile formfile = new FormFile(imageFile.getName(), imageFile,
					"image", "application/octet-stream");

			if (!SocketHttpRequester.post(requestURL, params, formfile)) {
				throw new IOException("upload refused");
			}
			Log.i(TAG, "upload success");
			Toast.makeText(this, "上传成功...", Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			Log.i(TAG, "upload error");
			e.printStackTrace();
			Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
		}
		Log.i(TAG, "upload end");
	}

	public void back(View v) {
		finish();
	}

	private static final String code = "上传成功...";

	/**
	 * Sends the profile as plain form fields with the picture inline as Base64 text under
	 * "headImg", so there is no file part. At quality 100 the image is held in memory twice, as
	 * bytes and as text. The post is asynchronous, so this method returns before any callback
	 * runs.
	 */
	public void uploadFile() {
		String url = "http://www.tripapp.example/vipcenter/appUpdateUserInfAndroid";
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// bm2 must be non-null here; it is set only by a successful pick in onActivityResult.
		bm2.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		byte[] buffer = out.toByteArray();

		// Base64.DEFAULT wraps its output with line breaks every 76 characters, and these stay in
		// the field value.
		String photo = new String(Base64.encode(buffer, Base64.DEFAULT));
		realName = name.getText().toString();
		userSex = sex.getText().toString();
		nationGoodat = guojia.getText().toString();
		zy = zhiye.getText().toString();
		hy = haye.getText().toString();
		userTel = tel.getText().toString();
		qm = qianm.getText().toString();

		RequestParams params = new RequestParams();
		AsyncHttpClient httpClient = new AsyncHttpClient();

		params.put("cookie_token", cookie);
		params.put("userNickname", realName);
		params.put("userSex", userSex);
		params.put("nationBeen", nationGoodat);
		params.put("career", zy);
		params.put("industry", hy);
		params.put("userTel", userTel);
		params.put("idiograph", qm);
		params.put("headImg", photo);

		// The handler is created on the UI thread, so its callbacks show toasts directly.
		httpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();

				String text = "正在上传...";
				Toast.makeText(InfoActivity.this, text, Toast.LENGTH_SHORT)
						.show();
				System.out
						.println("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm" + text);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i("ck", "success>" + content);
				// 服务器答 success 才算上传成功
				String text = "上传成功！";
				// Only a body that equals "success" exactly counts; "success\n" or a JSON reply
				// shows the failure toast.
				if (!content.equals("success")) {
					text = "上传失败";
				}
				Toast.makeText(InfoActivity.this, text, Toast.LENGTH_SHORT)
						.show();
				System.out
						.println("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm" + text);

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				String text = "上传失败";
				Toast.makeText(InfoActivity.this, text, Toast.LENGTH_SHORT)
						.show();
				System.out
						.println("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm" + text);
			}
		});
	}
}
