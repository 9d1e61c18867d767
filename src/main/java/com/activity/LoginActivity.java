/*
 * Collects a user name and password and posts them through BasesActivity.post on a worker thread.
 * The status code and body are then handed back to the main thread. On HTTP 200 the body is read
 * as a JSON user record, and its fields become Activity1 extras; any other status shows the body
 * as a toast. The worker never touches views: only loggedIn, run through runOnUiThread, does.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.oblafen.cc.Activity1;
import com.oblafen.cc.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：成功后带着用户信息回到 Activity1
 */
public class LoginActivity extends BasesActivity implements View.OnClickListener {

	private EditText username, password;
	private String url = "http://www.designer-app.example/loginFront/getCookieToken";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String userName = username.getText().toString();
		final String pwd = password.getText().toString();
		// Empty fields stop here with a prompt, so no request is ever sent with a blank name or
		// password.
		if (userName.length() == 0 || pwd.length() == 0) {
			Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// 登录请求在后台线程进行，回应在主线程处理
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = post(url, "userName", userName, "password", pwd);
					// The body is read on the worker thread because reading the entity is network
					// I/O as well.
					final String retSrc = EntityUtils.toString(response.getEntity(), "utf-8");
					final int statusCode = response.getStatusLine().getStatusCode();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loggedIn(statusCode, retSrc);
						}
					});
				} catch (IOException e) {
					// A network failure is only logged, so the screen stays as it was and shows no
					// message.
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void loggedIn(int statusCode, String retSrc) {
		if (statusCode != HttpStatus.SC_OK) {
			Toast.makeText(this, retSrc, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject user = new JSONObject(retSrc);
			Intent intent = new Intent(this, Activity1.class);
			// str1 carries the cookie token; later screens such as PwdActivity read it back under
			// that key.
			intent.putExtra("str1", user.getString("cookie_token"));
			intent.putExtra("head", user.getString("headImg"));
			intent.putExtra("name", user.getString("userNickname"));
			intent.putExtra("age", user.getString("userAge"));
			intent.putExtra("idiograph", user.getString("idiograph"));
			intent.putExtra("sex", user.getString("userSex"));
			intent.putExtra("id", user.getString("id"));
			startActivity(intent);
			// Finishing removes the login screen, so Back from Activity1 does not return here.
			finish();
		} catch (JSONException e) {
			// A missing key makes getString throw before startActivity, so the user stays on this
			// screen and sees nothing.
			e.printStackTrace();
		}
	}
}
