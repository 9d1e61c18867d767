/*
 * Shows one travel demand in editable fields and submits the edited values. onCreate copies the
 * extras from MyOblafen into fields, fills the labels and edit boxes, and starts a thread that
 * downloads and shows the user's photo. The send button copies the edit boxes back into those
 * fields and then runs dopost2 on a new thread. dopost2 posts the fields with the cookie token,
 * reports the outcome in a toast on the main thread and parses any "travelList" in the reply into
 * Irours rows. dopost2 reads the fields rather than taking arguments, so they must be set before
 * its thread starts.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.domain.Irours;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrder extends Activity {

	private TextView update;
	private ImageView iv_icon;

	private EditText name;
	private EditText telField;
	private EditText countryField;
	private EditText jobField;
	private EditText city;
	private EditText qianm;
	private EditText haye;
	private TextView name1, age1, signatureText;

	/**
	 * Filled by dopost2 and never cleared, so each submit appends to the rows from earlier ones.
	 */
	List<Irours> newsBeanList = new ArrayList<Irours>();
	String newsUrl = null;
	String newsTitle = null;
	String newsContent = null;
	String cityValue = null;
	String newsSex = null;

	/**
	 * Both request URLs are formed by appending a path to this base.
	 */
	private static String baseUrl = "https://www.travelsite.example/";

	private Irours mIrours;

	String demandId;
	String cookie;
	String photo;
	String age;
	String userName;
	String qian;

	String linkName;
	String linkTel;
	String playDays;
	String startPersons;
	String meetingCity;
	String date;
	String addr;

	JSONArray jsonto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);

		Intent intent = this.getIntent();
		// getExtras() returns null when the intent carries no extras. getSerializable returns null
		// for an absent key, and MyOblafen sets no "mIrours".
		mIrours = (Irours) this.getIntent().getExtras()
				.getSerializable("mIrours");
		demandId = intent.getStringExtra("str1");
		intent.putExtra("str1", demandId);
		age = intent.getStringExtra("age");
		intent.putExtra("age", age);
		userName = intent.getStringExtra("name");
		intent.putExtra("name", userName);
		qian = intent.getStringExtra("qianm");
		intent.putExtra("qianm", qian);
		// The "str2" extra is the cookie token and "str1" the demand id, the keys MyOblafen sets.
		cookie = intent.getStringExtra("str2");
		intent.putExtra("str2", cookie);
		photo = intent.getStringExtra("photo");
		intent.putExtra("photo", photo);

		// cityValue and meetingCity both come from the "city" extra. cityValue fills the haye box,
		// and on send meetingCity is replaced by that box's text.
		cityValue = intent.getStringExtra("city");
		intent.putExtra("city", cityValue);
		addr = intent.getStringExtra("addr");
		intent.putExtra("addr", addr);
		// The head image is downloaded on a worker thread and shown on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// data stays null when getImage throws, and then nothing is shown.
				byte[] data = null;
				try {
					data = Activity1.ImageService.getImage(photo);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The photo is shown only when a cookie token also arrived. decodeByteArray
				// returns null for bytes it cannot decode, which leaves the view empty.
				if (cookie != null && data != null) {
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Views may only be changed on the main thread, so the bitmap is handed over
					// through runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv_icon.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();

		// linkName is the tapped demand's contact, as MyOblafen hands it on.
		linkName = intent.getStringExtra("linkName");
		intent.putExtra("linkName", linkName);

		linkTel = intent.getStringExtra("linkTel");
		intent.putExtra("linkTel", linkTel);

		playDays = intent.getStringExtra("playDays");
		intent.putExtra("playDays", playDays);

		// startPersons comes from the "num" extra, which MyOblafen fills from the tapped Itours
		// row.
		startPersons = intent.getStringExtra("num");
		intent.putExtra("num", startPersons);

		meetingCity = intent.getStringExtra("city");
		intent.putExtra("city", meetingCity);

		date = intent.getStringExtra("data");
		intent.putExtra("data", date);

		name1 = (TextView) findViewById(R.id.name1);
		name1.setText(userName);

		age1 = (TextView) findViewById(R.id.age1);
		signatureText = (TextView) findViewById(R.id.qians);
		Log.e("agee?>>>>>", String.valueOf(age));
		// A missing age shows as "0", and below, a missing signature shows a fixed placeholder
		// text.
		if (age == null) {
			age1.setText("0");
		} else {
			age1.setText(age);
		}
		Log.e("qiann?>>>>>", String.valueOf(qian));
		if (qian == null) {
			signatureText.setText("无个人签名");
		} else {
			signatureText.setText(qian);
		}

		name = (EditText) findViewById(R.id.name);
		name.setText(linkName);

		telField = (EditText) findViewById(R.id.tel);
		telField.setText(linkTel);

		// countryField and city both start out with addr, but only the city box is read back on
		// send.
		countryField = (EditText) findViewById(R.id.guojia);
		countryField.setText(addr);

		jobField = (EditText) findViewById(R.id.zhiye);
		// This box holds the start date, which dopost2 sends as startTime.
		jobField.setText(date);

		haye = (EditText) findViewById(R.id.haye);
		haye.setText(cityValue);

		city = (EditText) findViewById(R.id.city);
		city.setText(addr);

		qianm = (EditText) findViewById(R.id.qianm);
		qianm.setText(playDays);

		// The click posts the values in the fields above, as the user has edited them, on a worker
		// thread. startPersons has no field and keeps the intent's value.
		update = (TextView) findViewById(R.id.send);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The boxes are read here, before the thread starts, so dopost2 sees the edited
				// text. For example, a date changed in jobField reaches dopost2 as date and goes
				// out as startTime.
				linkName = name.getText().toString();
				linkTel = telField.getText().toString();
				addr = city.getText().toString();
				date = jobField.getText().toString();
				meetingCity = haye.getText().toString();
				playDays = qianm.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						dopost2(demandId);
					}
				}).start();
			}
		});

	}

	/**
	 * Posts the "id" parameter to vipcenter/appGetMyDemand/<demandId> and shows the raw response body
	 * in a toast.
	 */
	private void sendMyDemand(String id) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("id", demandId);
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(baseUrl + "vipcenter/appGetMyDemand"
				+ "/" + demandId);

		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				pairs.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}

		try {
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			httpPost.setEntity(p_entity);
			HttpResponse response = client.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			String returnConnection = convertStreamToString(content);
			Toast.makeText(this, returnConnection, Toast.LENGTH_SHORT).show();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins all lines with no separator, so "a\nb" becomes "ab". It reads with the platform
	 * default charset, closes the stream in every case and returns what was read before any
	 * IOException.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Submits the demand as a UTF-8 form body. cookie goes as cookie_token and addr as
	 * destinationId.
	 */
	private List<Irours> dopost2(String id) {
		// Values are taken from the activity's fields at call time. startPersons has no edit box
		// and keeps its intent value.
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("cookie_token", cookie);
		parmas.put("destinationId", addr);
		parmas.put("linkName", linkName);
		parmas.put("linkTel", linkTel);
		parmas.put("playDays", playDays);
		parmas.put("startTime", date);
		parmas.put("startPersons", startPersons);
		parmas.put("meetingCity", meetingCity);

		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(baseUrl + "userDemand/appRequire");

		// A HashMap gives no key order, so the form pairs may come out in any order.
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				pairs.add(new BasicNameValuePair(key, parmas.get(key)));
			}
		}

		try {
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			httpPost.setEntity(p_entity);
			HttpResponse httpResponse = client.execute(httpPost);

			final String retSrc = EntityUtils.toString(httpResponse.getEntity());

			// Status and body are kept in final locals so the posted main-thread runnable can use
			// them after this method moves on.
			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Status 200 shows a fixed success text; any other status shows the raw reply
					// body.
					if (statusCode == HttpStatus.SC_OK) {
						Toast.makeText(MyOrder.this, "提交成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyOrder.this, retSrc, Toast.LENGTH_SHORT).show();
					}
				}
			});

			// 生成JSON对象
			JSONObject result = new JSONObject(retSrc);

			System.out.println("ssssssssssssss" + retSrc);

			// Parsing happens after the toast is posted, so a reply that is not JSON or has no
			// "travelList" is only printed and leaves the toast unchanged.
			JSONArray userinfo = result.getJSONArray("travelList");
			int iSize = userinfo.length();
			for (int i = 0; i < iSize; i++) {
				JSONObject jsonObject = (JSONObject) userinfo.opt(i);
				newsUrl = jsonObject.getString("date");
				newsContent = jsonObject.getString("destinationName");
				// cityValue is overwritten with startPersons here. The haye box already holds the
				// "city" value, so later sends, which read the box, are unaffected.
				cityValue = jsonObject.getString("startPersons");
				newsTitle = jsonObject.getString("meetingCity");

				// Irours takes date, meetingCity and destinationName in that order.
				Irours newsBean = new Irours(newsUrl, newsTitle, newsContent);
				newsBeanList.add(newsBean);
				System.out.println("+++++++++++++++++===================================="
						+ newsUrl);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Runs after all three catch blocks, so the client's connections are released whether the
		// request succeeded or a caught exception ended it.
		client.getConnectionManager().shutdown();
		return newsBeanList;
	}

	/**
	 * Closes this screen and returns to the demand list.
	 */
	public void back(View v) {
		finish();
	}
}
