/*
 * Changes the password. After checking the three fields, it posts the cookie token and the old and
 * new passwords on a worker thread. It then toasts the server's reply text on the main thread,
 * whatever the status code.
 */
package com.oblafen.cc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.activity.BasesActivity;

import java.io.IOException;

import org.apache.http.util.EntityUtils;

/**
 * 修改密码
 */
public class PwdActivity extends BasesActivity implements View.OnClickListener {

	private EditText pwd1, pwd2, pwd3;
	private String cookie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd);
		// The cookie token arrives under str1, the key LoginActivity uses for it.
		cookie = getIntent().getStringExtra("str1");
		pwd1 = (EditText) findViewById(R.id.pwd1);
		pwd2 = (EditText) findViewById(R.id.pwd2);
		pwd3 = (EditText) findViewById(R.id.pwd3);
		findViewById(R.id.send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String oldPwd = pwd1.getText().toString();
		final String newPwd = pwd2.getText().toString();
		if (oldPwd.length() == 0 || newPwd.length() == 0
				|| pwd3.getText().length() == 0) {
			Toast.makeText(this, "请填写完整内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// pwd3 is only a confirmation: it must equal the new password, and only pwd1 and pwd2 are
		// sent.
		if (!newPwd.equals(pwd3.getText().toString())) {
			Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// 修改请求在后台线程进行，回应在主线程显示
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String reply = EntityUtils.toString(post(
							"http://www.designer-app.example/vipcenter/appUpdatePwd",
							"cookie_token", cookie, "oldPwd", oldPwd, "newPwd", newPwd)
							.getEntity(), "utf-8");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PwdActivity.this, reply, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (IOException e) {
					// A failed request is only logged, so the user gets no toast.
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void back(View v) {
		finish();
	}
}
