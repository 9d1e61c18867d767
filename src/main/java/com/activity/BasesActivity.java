/*
 * Gives form-submitting screens one shared post helper that encodes name/value pairs as a UTF-8
 * form body and sends it with a new DefaultHttpClient on every call.
 */
package com.activity;

import android.app.Activity;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 提交表单的页面的基类
 */
public class BasesActivity extends Activity {

	/**
	 * 以 UTF-8 表单提交成对的名字和值
	 */
	protected HttpResponse post(String url, String... namesAndValues)
			throws IOException {
		// Arguments alternate name then value, so ("a", "1", "b", "2") becomes the body a=1&b=2.
		// An odd count throws ArrayIndexOutOfBoundsException at namesAndValues[i + 1].
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			pairs.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
		// This blocks until the response arrives, so callers run it off the main thread.
		return new DefaultHttpClient().execute(httppost);
	}
}
