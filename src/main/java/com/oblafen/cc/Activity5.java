/*
 * Shows a list of travel notes under a left sliding menu and routes menu and toolbar taps to other
 * screens. onCreate reads the session values from the launching Intent and starts NewsAsyncTask,
 * whose worker fetches and parses the notes through getJsonData and readStream and then binds them
 * to the list with NewConAdapter. The avatar loads on a separate thread. jsonto and newsBeanList
 * are filled in the same order, so a list position indexes both. onClick treats a null name as not
 * signed in and sends most actions to LoginActivity with the cookie.
 */
package com.oblafen.cc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.LoginActivity;
import com.adapter.NewConAdapter;
import com.domain.InfoBean;
import com.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity5 extends Activity implements View.OnClickListener {
	private SlidingMenu menu;
	static String[] URLS;
	Bundle bundle;
	private ImageButton set;
	private String cookie;
	private ListView text;
	private ImageView photo,sett,login;
	private TextView add,names;
	private TextView bt1,bt2,bt3,bt4,bt5,bt6,bt7;
	private WebView we;
	private Context context;
	/**
	 * Last parsed return_data array; item clicks read the tapped row's id from it by position, so
	 * it must stay in step with newsBeanList.
	 */
	JSONArray jsonto;
	String newsUrl = null;
	String newsTitle=null;
	String newsContent=null;
	String favCount=null;
	String newsSex=null;
	String newsAge=null;
	/**
	 * Grows with each getJsonData call, is never cleared, and is handed to the adapter as it is.
	 */
	List<InfoBean> newsBeanList = new ArrayList<InfoBean>();
	private ImageButton menubtn;
	String id =null;
	String name;
	/**
	 * Prefix joined to the relative image paths from the server and to the avatar path passed as
	 * head.
	 */
	private static String baseUrl="http://www.travelsite.example/";
	private static	String jsonURL = "http://www.travelsite.example/travel/getAppTravelNotes/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity5);
		text = (ListView) findViewById(R.id.text);
		set=(ImageButton) findViewById(R.id.set);
	
		Intent intent = getIntent();
		// str1 carries the session cookie, forwarded as str1 to every screen opened from here;
		// onClick treats a null name as a visitor who is not signed in.
		String str = intent.getStringExtra("str1");
		String head=intent.getStringExtra("head");
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		String sex=intent.getStringExtra("sex");
		intent.putExtra("str1", str);
		intent.putExtra("head", head);
		intent.putExtra("name", name);
		intent.putExtra("id", id);
		intent.putExtra("sex", sex);
		 cookie=str;
		// permitAll lifts StrictMode penalties for disk and network access on the main thread, on
		// devices newer than Gingerbread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Started before the menu is built; the worker touches only text among the views, so text
		// must be found before this call.
		new NewsAsyncTask().execute(jsonURL);
		context = Activity5.this;
		// Left menu that can be dragged open from anywhere on the screen, with shadow and offset
		// sizes from dimension resources; SLIDING_CONTENT slides the content area rather than the
		// whole window.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The menu layout holds the menu buttons, the avatar and the name view, so these are
		// looked up in view rather than in the activity layout.
		View view = LayoutInflater.from(this).inflate(R.layout.menu_item, null);
        menu.setMenu(view);
        bt1=(TextView)view.findViewById(R.id.button1);
        bt2=(TextView)view.findViewById(R.id.button2);
       
        bt5=(TextView)view.findViewById(R.id.button5);
        bt6=(TextView)view.findViewById(R.id.button6);
        bt7=(TextView)view.findViewById(R.id.button7);
        // add, sett and login come from the activity layout; login and photo share the id iv_icon
        // but sit in different layouts, and only login gets a click handler.
        add=(TextView)findViewById(R.id.add);
        sett=(ImageView)findViewById(R.id.sett);
        sett.setOnClickListener(this);
        menubtn=(ImageButton) findViewById(R.id.set);
        login=(ImageView)findViewById(R.id.iv_icon);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        
        bt5.setOnClickListener(this);
        bt6.setOnClickListener(this);
        bt7.setOnClickListener(this);
        add.setOnClickListener(this);
        menubtn.setOnClickListener(this);
        login.setOnClickListener(this);
        photo =(ImageView) view.findViewById(R.id.iv_icon);
        names=(TextView)view.findViewById(R.id.tv_loc);
        names.setText(name);
        // With a null head, the concatenation yields baseUrl followed by the text null.
        final String urlPathContent = baseUrl+head;
        // 头像在后台线程下载，在主线程显示
        new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = null;
				try {
					data = Activity1.ImageService.getImage(urlPathContent);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The avatar is shown only when a cookie was passed and bytes were read;
				// decodeByteArray returns null for undecodable data, which clears the image. The
				// view is touched only inside runOnUiThread, because views belong to the main
				// thread.
				if(cookie != null){

					if (data != null) {
						final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								photo.setImageBitmap(bitmap);
							}
						});
					}

				}
			}
		}).start();
       
        // menubtn looks up the same R.id.set view, so this listener replaces the activity listener
        // registered on it earlier; both toggle the menu.
        set.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					menu.toggle();
				
			}
        	
        });
        
	}

		/**
		 * Runs on the AsyncTask worker. It reads the whole response, takes return_data and appends
		 * one InfoBean per element in array order, joining baseUrl with imageURL. A missing key
		 * throws JSONException, which stops the loop and keeps the beans added before it. A URL or
		 * open failure returns the list unchanged, so the adapter may get an empty list.
		 */
		private List<InfoBean> getJsonData(String url) {
			try {
				String jsonString = readStream(new URL(url).openStream());
				JSONObject jsonObject;
				InfoBean newsBean;
				try {
					jsonObject = new JSONObject(jsonString);
					// Kept in the field so the click listener can look up a row's id later.
					jsonto = jsonObject.getJSONArray("return_data");
					int iSize = jsonto.length();
					for (int i = 0; i < iSize; i++) {
						JSONObject jsonObject1 = (JSONObject) jsonto.opt(i);
						newsUrl = jsonObject1.getString("imageURL");
						newsContent = jsonObject1.getString("poi_name");
						favCount = jsonObject1.getString("fav_count");
						newsTitle=jsonObject1.getString("section_title");
						newsBean = new InfoBean(baseUrl+newsUrl,newsTitle, newsContent);
						newsBeanList.add(newsBean);
						// The same listener is set again on every pass, and only the last one
						// stays. It reads jsonto at click time, so a tap at position 2 takes
						// element 2 and passes its id to WebActivity as str1.
						text.setOnItemClickListener(new AdapterView.OnItemClickListener()
			        	{

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								JSONObject map;
								try {
									map = (JSONObject) jsonto.get(position);
									
									Intent intent =new Intent();
							         intent.setClass(Activity5.this,WebActivity.class);
							         Bundle bundle_result=new Bundle();   
							         String str1 = (String) map.get("id");
							         bundle_result.putString("str1", str1);
							          intent.putExtras(bundle_result);
							          startActivity(intent); 
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								
							}
			        		
			        	});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return newsBeanList;
		}

	
	
	/**
	 * Only params[0] is used; the result list reaches onPostExecute on the main thread, where it
	 * becomes the ListView's adapter.
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, List<InfoBean>> {
		
		@Override
		protected List<InfoBean> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<InfoBean> result) {
			super.onPostExecute(result);
			NewConAdapter adapter = new NewConAdapter(
					Activity5.this,result,text);
			text.setAdapter(adapter);
		}
   
	}
	@Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	        switch (resultCode) { 
	        case RESULT_OK: 
	        	 Bundle bundle = data.getExtras();  
	             String token = bundle.getString("str1");   
	             
	    	break;
	        }
	}
		

		
		
		/**
		 * Decodes the stream as UTF-8 and joins the lines without their line breaks, so a body
		 * with the lines a and b becomes ab. A read error returns the text read so far. The stream
		 * is closed in every case, so the caller must not reuse it.
		 */
		private String readStream(InputStream is) {
			String result = "";
			InputStreamReader isReader = null;
			try {
				isReader = new InputStreamReader(is, "utf-8");
				BufferedReader buffReader = new BufferedReader(isReader);
				String line = "";
				while ((line = buffReader.readLine()) != null) {
					result += line;
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		

		/**
		 * With a name set, each case opens its screen and passes the cookie as str1. Without one,
		 * chatlist, button6, button7, add and sett open LoginActivity instead, while button1,
		 * button2 and button5 do nothing; iv_icon opens LoginActivity only when name is null.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) { 
			 case R.id.set: 
				  menu.toggle();  
				  break;  
			 case R.id.chatlist: 
				 if(name!=null){
				  Intent intent =new Intent();
				         intent.setClass(Activity5.this,Activity2.class);
				          startActivity(intent); 
				          }else{
				        	  Intent intent =new Intent();
						         intent.setClass(Activity5.this,LoginActivity.class);
						          bundle = new Bundle();   
							        bundle.putString("str1", cookie); 
							        intent.putExtras(bundle); 
						          startActivity(intent); 	  
				          }
				  break; 
			 case R.id.iv_icon:
				 if(name==null){
				  Intent intent =new Intent();
				         intent.setClass(Activity5.this,LoginActivity.class);
				          bundle = new Bundle();   
					        bundle.putString("str1", cookie); 
					        intent.putExtras(bundle); 
				          startActivity(intent); 	  
				         
				          }
				  break;
		          
			case R.id.button1: 
				if(name!=null){
				 Intent intent2 =new Intent();       
				 intent2.setClass(Activity5.this, MyOblafen.class);  
				 bundle=new Bundle();   
				 bundle.putString("str1", cookie);  
				 intent2.putExtras(bundle);       
				 startActivity(intent2); 
				}
				  break;    
			case R.id.button2: 
				if(name!=null){
				 Intent intent3 =new Intent();       
				 intent3.setClass(Activity5.this, MyStore.class);  
				 bundle=new Bundle();   
				 bundle.putString("str1", cookie);  
				 intent3.putExtras(bundle);       
				 startActivity(intent3); 
				 }
				  break;         
			case R.id.button5: 
				if(name!=null){
				 Intent intent5 =new Intent();       
				 intent5.setClass(Activity5.this, InfoActivity.class);  
				 bundle=new Bundle();   
				 bundle.putString("str1", cookie);  
				 intent5.putExtras(bundle);       
				 startActivity(intent5); }
				  break;         
			case R.id.button6:
				if(name!=null){
						Intent intent6 =new Intent();       
						 intent6.setClass(Activity5.this, CollDesinger.class);  
						 bundle=new Bundle();   
						 bundle.putString("str1", cookie);  
						 intent6.putExtras(bundle);       
						 startActivity(intent6);

					}
					else{
						 Intent intent =new Intent();
					         intent.setClass(Activity5.this,LoginActivity.class);
					          bundle = new Bundle();   
						        bundle.putString("str1", cookie); 
						        intent.putExtras(bundle); 
					          startActivity(intent);
					}
				 
				  break;        
			case R.id.button7:
				if(name!=null){
								Intent intent7 =new Intent();       
							intent7.setClass(Activity5.this, PwdActivity.class);  
							 bundle=new Bundle();   
							 bundle.putString("str1", cookie);  
							 intent7.putExtras(bundle);   
							 startActivity(intent7); 
							 }else{
								  Intent intent =new Intent();
							         intent.setClass(Activity5.this,LoginActivity.class);
							          bundle = new Bundle();   
								        bundle.putString("str1", cookie); 
								        intent.putExtras(bundle); 
							          startActivity(intent);
							 }
				  break;
			// Addtra_activity gets str1 through putExtra directly, and reads it back with
			// getStringExtra.
			case R.id.add:
				if(name!=null){
								 Intent intent =new Intent();
							         intent.setClass(Activity5.this,Addtra_activity.class);
							         intent.putExtra("str1", cookie);
							         
							          startActivity(intent); 
							}
				else{
					 Intent intent =new Intent();
				         intent.setClass(Activity5.this,LoginActivity.class);
				          bundle = new Bundle();   
					        bundle.putString("str1", cookie); 
					        intent.putExtras(bundle); 
				          startActivity(intent);
				}
				  break;
			case R.id.sett:
				if(name==null){
					 Intent intent =new Intent();
				         intent.setClass(Activity5.this,LoginActivity.class);
				          bundle = new Bundle();   
					        bundle.putString("str1", cookie); 
					        intent.putExtras(bundle); 
				          startActivity(intent);
				}
				else{
					Intent intent =new Intent();
				       intent.setClass(Activity5.this,SettingActivity.class);
				        bundle = new Bundle();   
					        bundle.putString("str1", cookie); 
					        intent.putExtras(bundle); 
				        startActivity(intent); 
				}
				break;
			}
		}
		
	   

		}
