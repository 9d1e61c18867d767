/*
 * Fetches a list of designers for the session cookie and opens a detail screen for a tapped row.
 * onCreate takes the cookie from the Intent and starts NewsAsyncTask. Its worker runs dopost2,
 * which posts the cookie, parses the data array into Irours rows and attaches an item click
 * handler. onPostExecute then binds the rows to the list through CollAdapter. The parsed array and
 * newsBeanList are built in the same order, so a row position indexes both.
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

public class CollDesinger extends Activity {

	private String str,cookie;
	private ListView text;
	private String baseUrl="http://www.travelsite.example/";
	JSONArray jsonto;
	String newsUrl = null;
	String newsTitle=null;
	String newsContent=null;
	String date=null;
	String newsSex=null;
	String newsAge=null;
	/**
	 * A field that dopost2 appends to without clearing, so a second call would add rows after the
	 * first call's rows.
	 */
	List<Irours> newsBeanList = new ArrayList<Irours>();
	private static	String jsonURL = "http://www.travelsite.example/vipcenter/appGetMyDesigner";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colldesiger);
		text = (ListView) findViewById(R.id.text);		
		Intent intent = getIntent();
		   str = intent.getStringExtra("str1");
		 intent.putExtra("str1", str);
		 cookie=str;
		 new NewsAsyncTask().execute(jsonURL);
		 
	}
	/**
	 * Posts only cookie_token as a UTF-8 form, then reads data and appends one Irours per element,
	 * joining baseUrl with headImg and adding name and date. A reply that is not JSON, or a
	 * missing key, throws JSONException. That stops parsing and returns the rows added so far.
	 * IOException and IllegalStateException are printed the same way.
	 */
	private List<Irours> dopost2(String url) {
		Map<String, String> parmas = new HashMap<String, String>();
		
		
		parmas.put("cookie_token", cookie);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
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
			String retSrc = EntityUtils.toString(response.getEntity());
			JSONObject result = new JSONObject(retSrc);
			final JSONArray userinfo = result.getJSONArray("data");
			int iSize = userinfo.length();
			for (int i = 0; i < iSize; i++) {
				JSONObject jsonObject1 = (JSONObject) userinfo.opt(i);
				newsUrl = jsonObject1.getString("headImg");
				newsContent = jsonObject1.getString("name");
				date = jsonObject1.getString("date");
				Irours newsBean = new Irours(
						baseUrl+newsUrl, newsContent,date);
				newsBeanList.add(newsBean);
			// Set again for each element, so only the last listener stays. It reads userinfo by
			// position, so row 0 opens DesDtail with element 0's id as str1 and the cookie under
			// the key id.
			text.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					JSONObject map;
					try {
						map = (JSONObject) userinfo.get(position);
					
			        
			        Intent intent =new Intent();
			         intent.setClass(CollDesinger.this,DesDtail.class);
			         Bundle bundle_result;
			          bundle_result = new Bundle();   
			          String str1 =  (String) map.get("id"); 
				        bundle_result.putString("str1", str1); 
				        bundle_result.putString("id", cookie); 
				        intent.putExtras(bundle_result); 
			          startActivity(intent); 
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        
					
				}
				
			});
			System.out.println("+++++++++++++++++===================================="+newsUrl);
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
		
		this.finish();
	}
	/**
	 * doInBackground uses only params[0]; onPostExecute runs on the main thread, where the adapter
	 * is attached to text.
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, List<Irours>> {
		
		@Override
		protected List<Irours> doInBackground(String... params) {
			return dopost2(params[0]);
		}

		@Override
		protected void onPostExecute(List<Irours> result) {
			super.onPostExecute(result);
			CollAdapter adapter = new CollAdapter(CollDesinger.this, result, text);
			text.setAdapter(adapter);
		}
   
	}
}
