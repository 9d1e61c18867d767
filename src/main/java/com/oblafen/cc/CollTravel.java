/*
 * Lists travel entries fetched for a cookie token and opens one on tap. onCreate takes the token
 * from the "str1" extra and starts NewsAsyncTask. Its background step, dopost2, posts the token as
 * a form field, turns the "data" array into Irours items and installs the row click listener. Its
 * UI-thread step then wraps the returned list in a CollAdapter. A tapped row opens WebActivity
 * with that entry's "id" as "str1".
 */
package com.oblafen.cc;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.CollAdapter;
import com.domain.Irours;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollTravel extends Activity {
	/**
	 * Form-encoded POST target for dopost2, which sends it only the cookie_token field.
	 */
	private static String jsonURL = "http://www.tripapp.example/vipcenter/appGetMyCollectionTravels";
	/**
	 * Prefix joined to each entry's relative "img" path, e.g. an "img" of "a.jpg" becomes baseUrl
	 * + "a.jpg".
	 */
	private static String baseUrl = "http://www.tripapp.example/";
	/**
	 * Scratch fields overwritten on every pass of dopost2's loop, so afterwards they hold the last
	 * entry's values; newsTitle receives the "date" field.
	 */
	String newsUrl = null;
	String newsTitle = null;
	String newsContent = null;
	String author = null;
	String newsSex = null;
	String newsAge = null;
	private ListView listView;
	/**
	 * Filled in place by dopost2 and returned as is; nothing here clears it, so items append in
	 * server order.
	 */
	List<Irours> newsBeanList = new ArrayList<Irours>();
	JSONArray jsonto;
	private String cookie;
	private String extraStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colltravel);
		listView = (ListView) findViewById(R.id.text);
		Intent intent = this.getIntent();
		extraStr = intent.getStringExtra("str1");
		intent.putExtra("str1", extraStr);
		// The "str1" extra doubles as the cookie token that dopost2 posts; if the extra is absent,
		// cookie is null.
		cookie = extraStr;
		// The network call runs off the main thread, and the list reaches listView only in
		// onPostExecute.
		new NewsAsyncTask().execute(jsonURL);
	}

	/**
	 * Each object in "data" must have "img", "title", "author" and "date" strings; otherwise
	 * getString throws, the loop stops and only the items added before it remain. Any IO, state or
	 * JSON failure is printed and the partly filled list is still returned, so the caller never
	 * gets null.
	 */
	private List<Irours> dopost2(String url) {

		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("cookie_token", cookie);
		DefaultHttpClient client = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(url);

		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			Iterator<String> i = keys.iterator();

			String key = null;
			String value = null;

			while (i.hasNext()) {
				key = i.next();
				value = parmas.get(key);
				pairs.add(new BasicNameValuePair(key, value));
			}
		}

		try {
			// Values are percent-encoded as UTF-8, so non-ASCII text survives the form body.
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			httpPost.setEntity(p_entity);
			HttpResponse response = client.execute(httpPost);
			String retSrc = EntityUtils.toString(response.getEntity());
			JSONObject result = new JSONObject(retSrc);
			// Kept final so the click listener can read it later; a row position indexes this
			// array directly, which lines up while the list holds exactly these items in order.
			final JSONArray userinfo = result.getJSONArray("data");
			int iSize = userinfo.length();
			for (int i = 0; i < iSize; i++) {
				JSONObject jsonObject = (JSONObject) userinfo.opt(i);
				newsUrl = jsonObject.getString("img");

				newsContent = jsonObject.getString("title");
				author = jsonObject.getString("author");
				newsTitle = jsonObject.getString("date");
				// Irours gets the full image URL, the author and the title, in that order.
				Irours newsBean = new Irours(baseUrl + newsUrl, author, newsContent);
				newsBeanList.add(newsBean);
				// Each pass replaces the previous listener, so one listener remains; if "data" is
				// empty, none is set.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// Position is the tapped row index, e.g. tapping the third row reads
							// userinfo[2].
							JSONObject map = (JSONObject) userinfo.get(position);

							Intent intent = new Intent(); // 创建Intent对象
							intent.setClass(CollTravel.this, WebActivity.class);
							Bundle bundle = new Bundle();

							// The cast needs "id" to be a JSON string; it is forwarded to
							// WebActivity under "str1".
							String str1 = (String) map.get("id");

							bundle.putString("str1", str1);
							intent.putExtras(bundle);
							CollTravel.this.startActivity(intent); // 启动Activity
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
				System.out
						.println("+++++++++++++++++===================================="
								+ newsUrl);

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return newsBeanList;
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Uses the first execute argument as the URL for dopost2; the adapter is built on the UI
	 * thread and is also handed listView.
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, List<Irours>> {
		@Override
		protected List<Irours> doInBackground(String... params) {
			return dopost2(params[0]);
		}

		@Override
		protected void onPostExecute(List<Irours> result) {
			super.onPostExecute(result);
			CollAdapter adapter = new CollAdapter(CollTravel.this, result,
					listView);
			listView.setAdapter(adapter);

		}
	}
}
