/*
 * Collects a travel request from seven text fields and posts it, with the session cookie, as a
 * UTF-8 form. When send is tapped, onClick gathers the fields and runs dopost on a new thread.
 * dopost sends the form, reads the reply through convertStreamToString and posts a toast back to
 * the UI thread. Tapping the city or time field opens a location selector or a date-time picker
 * for that field.
 */
package com.oblafen.cc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.BasesActivity;
import com.utils.DateTimePickDialogUtil;
import com.widget.DateTimeSelectorDialogBuilder;
import com.widget.LocationSelectorDialogBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Addtra_activity extends BasesActivity implements View.OnClickListener , DateTimeSelectorDialogBuilder.OnSaveListener,LocationSelectorDialogBuilder.OnSaveLocationListener{

	private TextView send;
	private EditText ed1,ed2,ed3,ed4,ed6,input_city,time;
	 /**
	  * Starting value handed to the date-time picker each time it is opened.
	  */
	 private String initStartDateTime = "2016年5月3日 14:44";  
	private String cookie;
	private String linkName,linkTel,destinationId,playDays,startTime,startPersons,meetingCity;
	private LocationSelectorDialogBuilder locationBuilder;
	
	private String url = "http://www.travelsite.example/loginFront/getCookieToken";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.travel);
		Intent intent = getIntent();
		// str1 is the session cookie, sent as cookie_token with the request.
		String str = intent.getStringExtra("str1");
		intent.putExtra("str1", str);
		 cookie=str;
		send=(TextView)findViewById(R.id.send);
		time=(EditText)findViewById(R.id.ed5);
		input_city=(EditText)findViewById(R.id.city);
		ed1 = (EditText)findViewById(R.id.ed1);
		ed2 = (EditText)findViewById(R.id.ed2);
		ed3 = (EditText)findViewById(R.id.ed3);
		ed4 = (EditText)findViewById(R.id.ed4);
		ed6=(EditText)findViewById(R.id.ed6);
		input_city.setOnClickListener(this);
		time.setOnClickListener(this);
		

		
		
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			// Field values are read here on the main thread; only the network call runs on the new
			// thread.
			linkName = ed1.getText().toString();
			linkTel = ed2.getText().toString();
			destinationId = ed3.getText().toString();
			playDays = ed4.getText().toString();
			startTime=time.getText().toString();
			startPersons=ed6.getText().toString();
			meetingCity=input_city.getText().toString();
			// 提交在后台线程进行，不阻塞主线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					dopost(linkName, linkTel, destinationId, playDays,startTime,startPersons,meetingCity,cookie);
				}
			}).start();
			break;
		case R.id.city:
			// The location dialog is built once and reused on later taps, with this activity as
			// its save listener.
			if (locationBuilder == null) {
				locationBuilder = LocationSelectorDialogBuilder.getInstance(Addtra_activity.this);
				locationBuilder.setOnSaveLocationListener(this);
			}
			locationBuilder.show();
			break;
		case R.id.ed5:
			// A new picker is built on each tap, seeded with initStartDateTime and handed the time
			// field, whose text send later reads as startTime.
			DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
					Addtra_activity.this, initStartDateTime);
			dateTimePickDialog.dateTimePickDialog(time);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveSelectedDate(String selectedDate) {
		
	}

	@Override
	public void onSaveLocation(String city, String cityId) {
		  
		// Only the city name is shown; the send case reads it back as meetingCity.
		input_city.setText(city);
	}

	
	/**
	 * Runs off the main thread. The pairs follow HashMap iteration order, not the order the keys
	 * are put in. Status 200 toasts a success message, and any other status toasts the response
	 * body. An IllegalStateException or IOException is printed, and no toast appears.
	 */
	private void dopost(String linkName,String linkTel,String destinationId,String playDays,String startTime,
			String startPersons,String meetingCity,String cookie) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("linkName", linkName);
		parmas.put("linkTel", linkTel);
		parmas.put("destinationId", destinationId);
		parmas.put("playDays", playDays);
		parmas.put("startTime", startTime);
		parmas.put("startPersons", startPersons);
		parmas.put("meetingCity", meetingCity);
		parmas.put("cookie_token", cookie);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.travelsite.example/userDemand/appRequire");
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
			httppost.setEntity(p_entity);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			final String returnConnection = convertStreamToString(content);
			final int statusCode = response.getStatusLine().getStatusCode();
			// Toasts must be shown on the UI thread, so the status and body are captured as finals
			// first.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (statusCode == HttpStatus.SC_OK) {
						Toast.makeText(Addtra_activity.this, "提交成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Addtra_activity.this, returnConnection, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads with the platform default charset and drops line breaks; a read error returns the text
	 * read so far, and the stream is always closed.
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
	 * Sends a GET and returns the body only for status 200; any other status or a failure returns
	 * an empty string.
	 */
	private String connServerForResult(String strUrl) {
	HttpGet httpRequest = new HttpGet(strUrl);
	String strResult = "";
	try {
	HttpClient httpClient = new DefaultHttpClient();
	HttpResponse httpResponse = httpClient.execute(httpRequest);
	if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	strResult = EntityUtils.toString(httpResponse.getEntity());
	}
	} catch (ClientProtocolException e) {
	e.printStackTrace();
	} catch (IOException e) {
	e.printStackTrace();
	}

		return strResult;

	}
	/**
	 * Finishes this activity, returning to the screen beneath it.
	 */
	public void back(View v) {
		this.finish();
	}
}
