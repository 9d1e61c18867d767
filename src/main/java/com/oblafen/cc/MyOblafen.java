/*
 * Lists the signed-in user's travel demands and opens a tapped one in MyOrder. onCreate takes the
 * cookie token from the "str1" extra, along with profile extras, and starts NewsAsyncTask. The
 * task runs dopost2 off the main thread, and dopost2 posts the token as a form field, turns the
 * "data" array of the JSON reply into Itours rows and keeps the raw array in jsonto. onPostExecute
 * binds the rows to the ListView. A tap pairs the tapped row with the element at the same index in
 * jsonto and passes values from both, plus the profile extras, to MyOrder.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.ItoursAdapter;
import com.domain.Itours;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOblafen extends Activity implements AdapterView.OnItemClickListener {
	private ListView text;

	String newsUrl = null;

	String newsTitle = null;

	String newsContent = null;

	/**
	 * Raw "data" array from the reply, written on the task's worker thread and read by index in
	 * onItemClick. Row i of the list is built from element i, so the indexes line up.
	 */
	JSONArray jsonto;

	String persons = null;

	String newsSex = null;

	String newsAge = null;

	/**
	 * Rows built by dopost2 and returned as the task result; this same list object goes to the
	 * adapter, and nothing clears it.
	 */
	List<Itours> newsBeanList = new ArrayList<Itours>();

	private static String jsonURL = "https://www.travelsite.example/vipcenter/appGetMyDemand";

	private String str1;
	private String age;
	private String qianm;
	private String photo;
	private String cookie;
	private String name;
	private String date;
	private String linkName;
	private String linkTel;
	private String playDays;
	private String startPersons;
	private String meetingCity;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oblafen);

		text = (ListView) findViewById(R.id.text);
		text.setOnItemClickListener(this);

		Intent intent = this.getIntent();
		str1 = intent.getStringExtra("str1");
		intent.putExtra("str1", str1);
		age = intent.getStringExtra("age");
		intent.putExtra("age", age);
		qianm = intent.getStringExtra("idiograph");
		intent.putExtra("idiograph", qianm);
		photo = intent.getStringExtra("photo");
		intent.putExtra("photo", photo);
		name = intent.getStringExtra("name");
		intent.putExtra("name", name);

		// The "str1" extra carries the cookie token; dopost2 sends it, and onItemClick forwards it
		// to MyOrder as "str2".
		cookie = str1;
		// Android refuses network calls on the main thread, so the request runs inside the task.
		new NewsAsyncTask().execute(jsonURL);
	}

	/**
	 * Sends one form field, cookie_token, as a UTF-8 body and expects JSON shaped like
	 * {"data":[{...}]}. Network and parse errors are printed and swallowed, so the caller gets
	 * whatever rows were added before the failure, possibly none.
	 */
	private List<Itours> dopost2(String url) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("cookie_token", cookie);
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);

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
			String retSrc = EntityUtils.toString(client.execute(httpPost).getEntity());

			// 生成JSON对象
			JSONObject result = new JSONObject(retSrc);
			// jsonto is set before the loop. If a later element lacks a key, jsonto holds every
			// element while the list stops short, and the leading indexes still match.
			JSONArray userinfo = jsonto = result.getJSONArray("data");
			int iSize = userinfo.length();
			for (int i = 0; i < iSize; i++) {
				// getString throws JSONException when a key is missing, which ends the loop at
				// that element.
				JSONObject jsonObject = (JSONObject) userinfo.opt(i);
				date = jsonObject.getString("date");
				linkName = jsonObject.getString("linkName");
				linkTel = jsonObject.getString("linkTel");
				playDays = jsonObject.getString("playDays");
				persons = jsonObject.getString("startPersons");

				newsTitle = jsonObject.getString("meetingCity");
				newsContent = jsonObject.getString("destinationName");
				id = jsonObject.getString("id");

				// Arguments in order: id, date, meetingCity, destinationName, startPersons.
				Itours newsBean = new Itours(id, date, newsTitle, newsContent,
						persons);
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
		return newsBeanList;
	}

	// 通过一个异步步任务下载数据
	class NewsAsyncTask extends AsyncTask<String, Void, List<Itours>> {

		@Override
		protected List<Itours> doInBackground(String... params) {
			// 根据在execute方法中传递的参数

			return dopost2(params[0]);
		}

		@Override
		protected void onPostExecute(List<Itours> result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground returns, so the adapter is only set
			// once every row is in.
			ItoursAdapter adapter = new ItoursAdapter(MyOblafen.this, result,
					text);
			text.setAdapter(adapter);
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Get the selected item
		Itours oblafen = (Itours) text.getItemAtPosition(position);

		if (oblafen != null) {
			// optString yields an empty string for a key the element lacks.
			JSONObject row = jsonto.optJSONObject(position);

			Bundle bun = new Bundle();
			Intent intent = new Intent(MyOblafen.this, MyOrder.class);

			// These key names must match what MyOrder reads: the token goes as "str2", the demand
			// id as "str1" and the date as "data".
			bun.putString("str2", cookie);
			bun.putString("str1", oblafen.getId());
			bun.putString("photo", photo);
			bun.putString("age", age);
			bun.putString("name", name);
			bun.putString("qianm", qianm);
			bun.putString("num", oblafen.getSum());
			bun.putString("data", row.optString("date"));
			bun.putString("city", oblafen.getCity());
			bun.putString("addr", oblafen.getAddr());
			bun.putString("linkName", row.optString("linkName"));
			bun.putString("linkTel", row.optString("linkTel"));
			bun.putString("playDays", row.optString("playDays"));

			// 送出需要传送的字串 以键值对参数传递
			intent.putExtras(bun);

			// run the activity
			startActivity(intent);
		}
	}

}
