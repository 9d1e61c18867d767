/*
 * Shows one designer's detail and travel list, and posts collect and like actions. onCreate reads
 * the designer id from "str1" and the cookie token from "id", then starts two independent
 * background jobs. A plain Thread runs dopost, which fills the text views and the head photo
 * through runOnUiThread. NewsAsyncTask runs dopost2, which fetches "travelList" and hands it to a
 * NewConAdapter. The header images start collect and like, each on its own thread, and both toast
 * the server's raw reply. Nothing orders the two fetches, so either part of the screen may fill
 * first.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.NewConAdapter;
import com.domain.InfoBean;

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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesDtail extends Activity implements View.OnClickListener {
	private TextView name;
	private TextView guanzhu;
	private TextView fans;
	private TextView qm;
	private ListView de_yj;
	/**
	 * Set once in onCreate from "str1"; dopost builds its URL from this field rather than from its
	 * argument, and collect and like send it as "id".
	 */
	private String designerId;
	String newsUrl = null;
	String newsTitle = null;
	String newsContent = null;
	String author = null;
	String newsSex = null;
	String newsAge = null;
	/**
	 * Filled by dopost2 and returned to NewsAsyncTask; de_yj rows index both this list and the
	 * travelList array by position.
	 */
	List<InfoBean> newsBeanList = new ArrayList<InfoBean>();
	JSONArray jsonto;
	private ImageView store;
	private ImageView zan;
	private ImageView photo;
	/**
	 * Prefix for the relative image paths in both responses, i.e. "headImgFilePath" and each
	 * travel's "img".
	 */
	private static String baseUrl = "http://www.tripapp.example/";
	private TextView zans;
	/**
	 * Taken from the "id" extra and sent as cookie_token by collect and like; it is null if the
	 * extra is absent.
	 */
	private String cookie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.de_dtail);
		name = (TextView) findViewById(R.id.name);
		guanzhu = (TextView) findViewById(R.id.guanzhu);
		fans = (TextView) findViewById(R.id.incity);
		store = (ImageView) findViewById(R.id.text1);
		zan = (ImageView) findViewById(R.id.text2);
		zans = (TextView) findViewById(R.id.text3);
		qm = (TextView) findViewById(R.id.qm);
		photo = (ImageView) findViewById(R.id.iv_icon);
		de_yj = (ListView) findViewById(R.id.des_yj);
		store.setOnClickListener(this);
		zan.setOnClickListener(this);
		Intent intent = this.getIntent();
		designerId = intent.getStringExtra("str1");
		// Here "str1" carries the designer id and "id" carries the cookie token; the extras
		// dopost2 sends to WebActivity instead put the travel id in "str1" and the designer id in
		// "id".
		cookie = intent.getStringExtra("id");

		intent.putExtra("str1", designerId);
		intent.putExtra("id", cookie);

		// 详情在后台线程读取，不阻塞主线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				dopost(designerId);
			}
		}).start();
		new NewsAsyncTask().execute(designerId);

	}

	/**
	 * Passes the designer id to dopost2, where it becomes the userId field; the adapter is built
	 * on the UI thread.
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, List<InfoBean>> {
		@Override
		protected List<InfoBean> doInBackground(String... params) {
			return dopost2(params[0]);
		}

		@Override
		protected void onPostExecute(List<InfoBean> result) {
			super.onPostExecute(result);
			NewConAdapter adapter = new NewConAdapter(DesDtail.this, result,
					de_yj);
			de_yj.setAdapter(adapter);

		}
	}

	@SuppressWarnings("resource")
	private void dopost(String id) {
		// Nothing is put into the map, so the form body carries no fields.
		Map<String, String> parmas = new HashMap<String, String>();
		DefaultHttpClient client = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(
				"http://www.tripapp.example/designerAndUser/appDesDetailInfo/" + designerId);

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
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			httpPost.setEntity(p_entity);
			HttpResponse response = client.execute(httpPost);
			String retSrc = EntityUtils.toString(response.getEntity());
			JSONObject result = new JSONObject(retSrc);

			final JSONObject userinfo = result.getJSONObject("desDetailMap");
			String headFilePath = userinfo.getString("headImgFilePath");
			final String nam = userinfo.getString("nickName");
			final String idiograph = userinfo.getString("idiograph");
			final String zy = userinfo.getString("career");
			final String zan = userinfo.getString("desDZCount");
			// The text views are posted first, so they can show while the image download is still
			// running.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					qm.setText(idiograph);
					name.setText(nam);
					guanzhu.setText(zy);
					zans.setText(zan);
				}
			});
			String urlPathContent = baseUrl+headFilePath;
			// Fetches the joined URL, e.g. baseUrl + "h/1.png", as bytes and decodes them whole
			// from offset 0; if decoding fails, BitmapFactory returns null and the ImageView is
			// cleared.
			byte[] data = Activity1.ImageService.getImage(urlPathContent);
			final Bitmap bitmap = BitmapFactory
					.decodeByteArray(data, 0, data.length);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					photo.setImageBitmap(bitmap);
				}
			});

			System.out.println("================================" + retSrc);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts userId as the only form field and turns each "travelList" entry into an InfoBean of
	 * full image URL, destination name and creation time. A missing field stops the loop with the
	 * items added so far, and after any caught failure the list is still returned.
	 */
	private List<InfoBean> dopost2(String userId) {

		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("userId", userId);
		DefaultHttpClient client = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(
				"http://www.tripapp.example/designerAndUser/getDesTravels/");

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
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			httpPost.setEntity(p_entity);
			HttpResponse response = client.execute(httpPost);
			String retSrc = EntityUtils.toString(response.getEntity());
			JSONObject result = new JSONObject(retSrc);
			System.out.println("ssssssssssssss" + retSrc);
			// Kept final so the row listener can look up the tapped entry's "id" after this method
			// returns.
			final JSONArray userinfo = result.getJSONArray("travelList");
			int iSize = userinfo.length();
			for (int i = 0; i < iSize; i++) {
				JSONObject jsonObject = (JSONObject) userinfo.opt(i);
				newsUrl = jsonObject.getString("img");
				newsContent = jsonObject.getString("createTime");
				newsTitle = jsonObject.getString("destinationName");
				InfoBean newsBean = new InfoBean(baseUrl+newsUrl,
						newsTitle, newsContent);
				newsBeanList.add(newsBean);
				// Each pass replaces the previous listener, so one listener remains; none is set
				// if travelList is empty.
				de_yj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							JSONObject map = (JSONObject) userinfo.get(position);

							Intent intent = new Intent(); // 创建Intent对象
							intent.setClass(DesDtail.this, WebActivity.class);
							Bundle bundle = new Bundle();

							// The travel id goes as "str1" and the designer id as "id", so
							// WebActivity gets both.
							String str1 = (String) map.get("id");

							bundle.putString("str1", str1);
							bundle.putString("id", designerId);
							intent.putExtras(bundle);
							DesDtail.this.startActivity(intent); // 启动Activity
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

	/**
	 * Posts cookie_token and the designer id, reads the body as text and toasts it unchanged on
	 * the UI thread. The reply is not parsed, and only IO and state errors are caught.
	 */
	private void collect(String cookie) {
		HttpEntity entity;
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("cookie_token", cookie);
		parmas.put("id", designerId);
		DefaultHttpClient client = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(
				"http://www.tripapp.example/designerAndUser/appCollect");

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
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			httpPost.setEntity(p_entity);
			HttpResponse response = client.execute(httpPost);
			entity = response.getEntity();
			InputStream content = entity.getContent();
			final String returnConnection = convertStreamToString(content);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(DesDtail.this, returnConnection, Toast.LENGTH_SHORT)
							.show();
				}
			});

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same request shape as collect but sent to the like endpoint; the toast shows whatever text
	 * the server returns.
	 */
	private void like(String cookie) {
		HttpEntity entity;
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("cookie_token", cookie);
		parmas.put("id", designerId);
		DefaultHttpClient client = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(
				"http://www.tripapp.example/designerAndUser/appLike");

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
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			httpPost.setEntity(p_entity);
			HttpResponse response = client.execute(httpPost);
			entity = response.getEntity();
			InputStream content = entity.getContent();
			final String returnConnection = convertStreamToString(content);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(DesDtail.this, returnConnection, Toast.LENGTH_SHORT)
							.show();
				}
			});

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads line by line and joins the lines without separators, e.g. "a\nb" becomes "ab". On a
	 * read error it returns what it has read so far, and the finally block always closes the
	 * stream.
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

	public void back(View v) {
		finish();
	}

	/**
	 * Only the two header images use this listener: text1 collects and text2 likes, each on a new
	 * thread because both calls block on the network.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 收藏和点赞在后台线程提交，不阻塞主线程
		case R.id.text1:
			new Thread(new Runnable() {
				@Override
				public void run() {
					collect(cookie);
				}
			}).start();
			break;
		case R.id.text2:
			new Thread(new Runnable() {
				@Override
				public void run() {
					like(cookie);
				}
			}).start();
			break;
		default:
			break;
		}

	}
}
