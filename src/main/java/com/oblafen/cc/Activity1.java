/*
 * Shows a carousel of designers loaded as JSON from the server, a sliding side menu whose entries
 * open other screens, and the signed-in user's avatar. onCreate copies the user fields from the
 * launching intent and sets up the shared ImageLoader. It then starts a background thread that
 * parses the "desList" array into NewsBean objects and hands them to DesignerAdapter on the UI
 * thread. Selecting a carousel item fills the detail views and records currentIndex, and tapping
 * the "sure" image opens DesDtail for the entry at that index in the raw array jsonto. A non-null
 * name is treated as signed in; otherwise most menu entries open LoginActivity, and every screen
 * receives cookie under "str1".
 */
package com.oblafen.cc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.LoginActivity;
import com.adapter.FancyCoverFlowAdapter;
import com.domain.NewsBean;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.utils.FancyCoverFlow;
import com.utils.RoundedImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity1 extends Activity implements View.OnClickListener {

	private TextView bt1,bt2,bt3,bt4,bt5,bt6,bt7;
	private TextView tent, na, age, add;
	private ImageView tp;
	private ImageView login;
	private ImageView photo;
	private ImageView set;
	/**
	 * Age and idiograph taken from the launching intent; button1 forwards them to MyOblafen.
	 */
	private String userAge, qianm;

	private SlidingMenu menu;
	private ImageButton chat, menubtn;
	private Context context;
	private TextView names;
	private ImageView sure;
	Bundle bundle ;
	/**
	 * Written by the loader thread for each parsed element, so after a load it holds the last
	 * desList entry.
	 */
	JSONObject jsonObject ;

	private FancyCoverFlow fancyCoverFlow;
	private DesignerAdapter designerAdapter;
	private TextView voice_play_btn;
	/**
	 * Backing list for DesignerAdapter. It is empty until the loader thread posts its results and
	 * is only appended to on the UI thread.
	 */
	public ArrayList<NewsBean> designerList;
	String str1 = null;
	/**
	 * Endpoint whose JSON body has a "desList" array. onCreate reads it, and getCoverFlowItem
	 * reads it again.
	 */
	String  strUrl = "http://www.designer-app.example/designerAndUser/appDesInfo/1"; 
	private String url = "http://www.designer-app.example/loginFront/getCookieToken";
	private String Tag = "result";
	String name;
	private ImageView[] imageViews = null;
	
	/**
	 * Raw "desList" array in the same order as designerList, so currentIndex picks the same
	 * designer in both. It stays null until the load finishes, and also when reading or parsing
	 * fails.
	 */
	private JSONArray jsonto ;
	
	String urlPathContent ;
	/**
	 * Overwritten with each element's "id" during parsing, so it ends as the last designer's id.
	 */
	String id  = null ;
	String userId  = null ;
	/**
	 * The "str1" extra of the launching intent. It is passed on as "str1" to the screens opened
	 * here and must be non-null for the avatar to be shown.
	 */
	private String cookie;
	/**
	 * Position of the selected carousel item, starting at 0; the "sure" click uses it to index
	 * jsonto.
	 */
	private int currentIndex = 0;
	
	/**
	 * Prefix joined to the relative "filePath" values and to the "head" extra to form image URLs.
	 */
	private static String  baseUrl="http://www.designer-app.example/";
	private static String  localBaseUrl="http://192.168.5.5:8089/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity1);
		// On API levels above 9 this lets any network call run on the main thread without
		// StrictMode stopping it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Intent intent = getIntent();
		String str = intent.getStringExtra("str1");
		String head = intent.getStringExtra("head");
		name = intent.getStringExtra("name");
		userAge = intent.getStringExtra("age");
		qianm = intent.getStringExtra("idiograph");
		String sex = intent.getStringExtra("sex");
		userId = intent.getStringExtra("id");
		
		intent.putExtra("str1",str);
		intent.putExtra("head", head);
		intent.putExtra("name", name);
		intent.putExtra("sex", sex);
		intent.putExtra("id", userId);
		
		intent.putExtra("age", userAge);
		intent.putExtra("idiograph", qianm);
		
		// cookie takes the "str1" extra; the menu handlers and the avatar thread read it later.
		cookie=str;
		System.out.println("AAAAAAAAAAAAAAAAAA" + name);
		// 这里就是图片缓存初始化的方法。
		initImageLoader(this);

		designerList = new ArrayList<NewsBean>();

		// designerList is still empty here, so this array has length 0.
		imageViews = new ImageView[designerList.size()];
			
		// With no connected network the method returns here. The layout stays visible, but no
		// adapter, listeners or sliding menu are set up.
		if(!isNetworkAvailable(Activity1.this)){
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			return;
		}

		// 设计师列表在后台线程读取，读完后在主线程交给封面流
		final ArrayList<NewsBean> designers = new ArrayList<NewsBean>();
		// The loader thread fills a local list, not designerList, so the adapter never sees a
		// half-built list. If a JSON key is missing, parsing stops at that element but the entries
		// already built are kept.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray desList = null;
				try {
					// 获取字符串数据
					String jsonString = readStream(new URL(strUrl).openStream());

					// 把获取到的字符串数据解析
					desList = new JSONObject(jsonString).getJSONArray("desList");
					int iSize = desList.length();

					for (int i = 0; i < iSize; i++) {
						jsonObject = (JSONObject) desList.opt(i);

						String newsUrl = jsonObject.getString("filePath");
						String newsContent = jsonObject.getString("userNickname");
						String newsTitle = jsonObject.getString("idiograph");
						String newsAge = jsonObject.getString("userAge");
						Integer newsSex = jsonObject.getInt("userSex");
						id=jsonObject.getString("id");
						// Arguments are icon URL, title (idiograph), content (nickname), sex, age,
						// id. For example, a filePath of "a.jpg" becomes baseUrl + "a.jpg".
						NewsBean newsBean = new NewsBean(baseUrl+newsUrl, newsTitle,
								newsContent, newsSex, newsAge, id);

						designers.add(newsBean);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Copied into a final local so the inner Runnable can capture it. It is null if
				// the read or the getJSONArray call failed.
				final JSONArray loaded = desList;
				// The Runnable runs on the UI thread after onCreate has returned, so
				// designerAdapter has already been assigned by then. jsonto and designerList are
				// updated together so their indexes stay aligned.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						jsonto = loaded;
						designerList.addAll(designers);
						designerAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();

		fancyCoverFlow = (FancyCoverFlow) this.findViewById(R.id.fancyCoverFlow);
		sure = (ImageView) findViewById(R.id.sure);
		
		na = (TextView) findViewById(R.id.name);
		age = (TextView) findViewById(R.id.age);
		tent = (TextView) findViewById(R.id.tent);
		tp = (ImageView) findViewById(R.id.tp);

		chat = (ImageButton) this.findViewById(R.id.chatlist);
		chat.setOnClickListener(this);
		designerAdapter = new DesignerAdapter();

		fancyCoverFlow.setAdapter(designerAdapter);

		fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved so the "sure" handler knows which designer is showing.
				currentIndex = position;
				
				String cot = designerList.get(position).getNewsIconUrl(); // 头像

				// No options are passed, so the defaults set in initImageLoader apply.
				designerAdapter.imageLoader.displayImage(cot, sure);
				String nam = designerList.get(position).getNewsContent();
				String title = designerList.get(position).getNewsTitle();
				String newsAge = designerList.get(position).getNewsAge();
				Integer sex = designerList.get(position).getNewsSex();
				String de_id = designerList.get(position).getId();
				System.out.println("====================++++++++++++");
				System.out.println(de_id);
				na.setText(nam);
				tent.setText(title);
				age.setText(newsAge);
				// A userSex of 0 shows the wuman drawable; any other value shows the man drawable.
				if (sex == 0) {
					tp.setBackgroundResource(R.drawable.wuman);
				} else {
					tp.setBackgroundResource(R.drawable.man);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});

		// Clicking an item only logs its fields; opening details is done through the "sure" image.
		fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String nam = designerList.get(position).getNewsContent();
				String title = designerList.get(position).getNewsTitle();
				String newsAge = designerList.get(position).getNewsAge();
				Integer sex = designerList.get(position).getNewsSex();
				System.out.println("============================");
				System.out.println(nam+","+title+newsAge+sex);
			}
		});
		
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 设计师列表还没读到或读取失败时没有可打开的设计师
				if (jsonto == null || jsonto.isNull(currentIndex)) {
					return;
				}
				JSONObject map = null;
				try {
					// If get throws, map stays null.
					map = (JSONObject) jsonto.get(currentIndex);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				Intent intent = new Intent();
				intent.setClass(Activity1.this, DesDtail.class);
				Bundle bundle = new Bundle();
				String id = null;
				try {
					id = map.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// DesDtail gets the designer id under "str1" and the session cookie under "id",
				// the reverse of the keys used for the other screens.
				bundle.putString("str1", id); // 传值
				bundle.putString("id", cookie);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		context = this;
		
		 // The sliding menu is built in code and attached to the content view. Its layout is
		 // inflated from menu_item, and the buttons below are looked up in that view.
		 menu = new SlidingMenu(this);
		 menu.setShadowWidthRes(R.dimen.shadow_width);
		 menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		 menu.setFadeDegree(0.35f);
		 menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		 View view =  LayoutInflater.from(this).inflate(R.layout.menu_item, null);
		 menu.setMenu(view);

		 bt1 = (TextView) view.findViewById(R.id.button1);
		 bt2 = (TextView) view.findViewById(R.id.button2);
		 bt5 = (TextView) view.findViewById(R.id.button5);
		 bt6 = (TextView) view.findViewById(R.id.button6);
		 bt7 = (TextView) view.findViewById(R.id.button7);
		 
		 // add, sett, set and iv_icon come from the activity layout, not the menu view.
		 add = (TextView) this.findViewById(R.id.add);
		 
		 set=(ImageView) this.findViewById(R.id.sett);
		 set.setOnClickListener(this);

		 menubtn = (ImageButton) this.findViewById(R.id.set);
		 // login and photo both use R.id.iv_icon but from different roots: login is in the
		 // activity layout, while photo is in the inflated menu view.
		 login = (ImageView) this.findViewById(R.id.iv_icon);
		 
		 bt1.setOnClickListener(this);
		 bt2.setOnClickListener(this);
		 bt5.setOnClickListener(this);
		 bt6.setOnClickListener(this);
		 bt7.setOnClickListener(this);
		 add.setOnClickListener(this);
		 
		 menubtn.setOnClickListener(this);
		 login.setOnClickListener(this);
		 
		 photo = (ImageView) view.findViewById(R.id.iv_icon);
		 names = (TextView) view.findViewById(R.id.tv_loc);
		 
		 names.setText(name);
		 // The avatar URL is built from the "head" extra. It is downloaded on a background thread,
		 // and the bitmap is set on the UI thread.
		 urlPathContent=baseUrl+head;
		 // 头像也在后台线程下载，在主线程显示
		 new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data =null;

				try {
					data = ImageService.getImage(urlPathContent);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The avatar is shown only when a cookie was passed in and the download returned
				// bytes; an IOException leaves data null.
				if (cookie != null && data != null) {
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							photo.setImageBitmap(bitmap);
						}
					});
				}
			}
		 }).start();
			
			
	}

	/**
	 * Reads the stream as UTF-8 line by line and joins the lines without separators, which is
	 * enough for a JSON body. On an error it returns whatever was read so far, and the stream is
	 * always closed. An empty result makes new JSONObject throw a JSONException, which the callers
	 * catch.
	 */
	private String readStream(InputStream is) {
		InputStreamReader isr;
		String result = "";
		try {
			String line = "";
			isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				result += line;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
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

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Where a branch checks name, null means not signed
		// in and leads to LoginActivity with cookie as "str1".
		switch (v.getId()) {
		case R.id.set:
			menu.toggle();
			break;
		case R.id.chatlist:
			// The chat list opens Activity2 without extras when signed in.
			if(name!=null){
				 Intent intent = new Intent();
				 intent.setClass(this, Activity2.class);

				 // 开始Activity
				 this.startActivity(intent);
			 }
				else{
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					bundle = new Bundle();
					bundle.putString("str1", cookie); // 传值
					intent.putExtras(bundle);
					this.startActivity(intent);// 开始Activity
				}
			break;
		case R.id.iv_icon:
			// When already signed in, tapping the icon does nothing.
			if(name==null){
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					bundle = new Bundle();
					bundle.putString("str1", cookie); // 传值
					intent.putExtras(bundle);
					this.startActivity(intent);// 开始Activity
				}
			break;
		case R.id.button1:
			// Passes the profile values read in onCreate, plus the avatar URL, to MyOblafen.
			if(name!=null){
				 Intent intent = new Intent();
				 intent.setClass(this, MyOblafen.class);
				 bundle = new Bundle();
				 bundle.putString("str1", cookie); // 传值
				 bundle.putString("photo", urlPathContent); // 传值
				 bundle.putString("name", name); // 传值
				 bundle.putString("age", userAge); // 传值
				 bundle.putString("idiograph", qianm); // 传值
				 intent.putExtras(bundle);
				 // 开始Activity
				 this.startActivity(intent);
			 }
			break;
		case R.id.button2:
			if(name!=null){
				 Intent intent = new Intent();
				 intent.setClass(this, MyStore.class);
				 bundle = new Bundle();
				 bundle.putString("str1", cookie); // 传值
				 intent.putExtras(bundle);
			 // 开始Activity
			 this.startActivity(intent);
			}
			break;
		case R.id.button5:
			if(name!=null){
		           Intent intent = new Intent();
		           intent.setClass(this, InfoActivity.class);
					 bundle = new Bundle();
					 bundle.putString("str1", cookie); // 传值
			           intent.putExtras(bundle);
			     // 开始Activity
			   this.startActivity(intent);
			}
			break;
		case R.id.button6: 
			if(name!=null){
		        Intent intent = new Intent();
		        intent.setClass(this, CollDesinger.class);
				 bundle = new Bundle();
				 bundle.putString("str1", cookie); // 传值
		        intent.putExtras(bundle);
		  // 开始Activity
		   this.startActivity(intent);
		   }
			else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				bundle = new Bundle();
				bundle.putString("str1", cookie); // 传值
				intent.putExtras(bundle);
				this.startActivity(intent);// 开始Activity
			}
		   break;			
		case R.id.button7:
			if(name!=null){
			   Intent intent = new Intent();
			   intent.setClass(this, PwdActivity.class);
				 bundle = new Bundle();
				 bundle.putString("str1", cookie); // 传值
			   intent.putExtras(bundle);
		     // 开始Activity
		       this.startActivity(intent);
		       }
				else{
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					bundle = new Bundle();
					bundle.putString("str1", cookie); // 传值
					intent.putExtras(bundle);
					this.startActivity(intent);// 开始Activity
				}
			   break;
		case R.id.add:
			if(name!=null){
				Intent intent = new Intent();
				intent.setClass(this, Addtra_activity.class);
				// putExtra on the intent leaves "str1" in the same extras that the Bundle branches
				// produce.
				intent.putExtra("str1", cookie);
				// 开始Activity
				this.startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				bundle = new Bundle();
				bundle.putString("str1", cookie); // 传值
				intent.putExtras(bundle);
				this.startActivity(intent);// 开始Activity
			}
			break;
		case R.id.sett:
			if(name==null){
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				bundle = new Bundle();
				bundle.putString("str1", cookie); // 传值
				intent.putExtras(bundle);
				this.startActivity(intent);// 开始Activity
			}else{
				Intent intent = new Intent();
				intent.setClass(this, SettingActivity.class);
				bundle = new Bundle();
				bundle.putString("str1", cookie); // 传值
				intent.putExtras(bundle);
				this.startActivity(intent);// 开始Activity
			}
			break;
		default:
			break;
	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		data.getExtras().getString("str1");
	}
	
	/**
	 * Must run before DesignerAdapter is built, because the adapter fetches
	 * ImageLoader.getInstance() in its constructor; onCreate calls this first. It uses a pool of 5
	 * threads at priority NORM_PRIORITY - 2 and a 2 * 1024 * 1024 = 2,097,152 byte memory cache.
	 * It also sets a 5,000 ms connect and 30,000 ms read timeout, and LIFO order so the most
	 * recently requested images load first.
	 */
	public static void initImageLoader(Context context) {
		String filePath = Environment.getExternalStorageDirectory()
				+ "/Android/data/" + context.getPackageName() + "/cache/";
		// The disc cache directory lies under external storage at /Android/data/<package>/cache/,
		// with files named by the MD5 of their URI.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, filePath);
		Log.d("cacheDir", cacheDir.getPath());

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(5)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				// You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				// 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Reads designerList from the outer activity directly, so its count follows that list. Every
	 * item is sized to 220 x 290 dp.
	 */
	class DesignerAdapter extends FancyCoverFlowAdapter {
		private AnimationDrawable currentAnimDrawable;
		private Drawable defaultDrawable;
		private int mItemWidth = 0;
		private int mItemHeight = 0;

		protected ImageLoader imageLoader;
		protected DisplayImageOptions options;

		public DesignerAdapter() {
			// dp2px rounds to the nearest pixel. At density 2.0, 220 dp gives 220 * 2 + 0.5 =
			// 440.5, which truncates to 440.
			mItemWidth = dp2px(220);
			mItemHeight = dp2px(290);

			imageLoader = ImageLoader.getInstance();
			// A single drawable serves for loading, failure and empty URI. resetViewBeforeLoading
			// stops a recycled view from briefly showing the previous designer.
			options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.showImageOnLoading(R.drawable.vist_my_space_bg)
					.showImageOnFail(R.drawable.vist_my_space_bg)
					.showImageForEmptyUri(R.drawable.vist_my_space_bg)
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
					.build(); // 创建DisplayImageOptions
		}

		@Override
		public int getCount() {
			// Returns zero until the loader thread's results are added, so the carousel starts
			// empty.
			return designerList.size();
		}

		@Override
		public NewsBean getItem(int position) {
			return designerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updateItem(int index, int position) {
			int visiblePosition = fancyCoverFlow.getFirstVisiblePosition();
			View view = fancyCoverFlow.getChildAt(position - visiblePosition);
			TextView itemView = (TextView) view.findViewById(R.id.select_btn);
			NewsBean newsBean = designerList.get(index);
		}

		@Override
		public View getCoverFlowItem(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder = null;

			// A new view is inflated, sized and tagged with its ViewHolder only the first time.
			// Recycled views reuse the holder from their tag.
			if (convertView == null) {
				convertView = View.inflate(Activity1.this,
						R.layout.view_cover_flow_item, null);

				viewHolder = new ViewHolder();
				viewHolder.itemView = (RelativeLayout) convertView
						.findViewById(R.id.item_img_view);
				viewHolder.selectBtn = (TextView) convertView
						.findViewById(R.id.select_btn);
				viewHolder.voicePlayView = (RelativeLayout) convertView
						.findViewById(R.id.voice_play_view);
				viewHolder.voicePlayBtn = (TextView) convertView
						.findViewById(R.id.voice_play_btn);
				viewHolder.itemImg = (RoundedImageView) convertView
						.findViewById(R.id.item_img);

				FancyCoverFlow.LayoutParams lps = new FancyCoverFlow.LayoutParams(
						mItemWidth, mItemHeight);
				convertView.setLayoutParams(lps);
				if (convertView != null) {
					convertView.setTag(viewHolder);
				}
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// 这次读取的结果不用于显示，放在后台线程，不阻塞主线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 获取字符串数据
						String jsonString = readStream(new URL(strUrl).openStream());

						// 把获取到的字符串数据解析
						JSONObject jsonObject = new JSONObject(jsonString);
						JSONArray jsonto = jsonObject.getJSONArray("desList");
						int iSize = jsonto.length();
						for (int i = 0; i < iSize; i++) {
							jsonObject = (JSONObject) jsonto.opt(i);

							String ccont = jsonObject.getString("filePath");
							String c = jsonObject.getString("userNickname");
							String t = jsonObject.getString("idiograph");
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
			
			// Wraps the position into the list range; for example, position 7 with 5 designers
			// gives 2.
			int i = position % designerList.size();
			NewsBean mDesinger = null;
			if (designerList.size() > i) {
				mDesinger = designerList.get(i);
				
				if (mDesinger != null) {
					// Only the image view is filled here; the text fields are shown in the
					// activity's detail views on selection.
					imageLoader.displayImage(mDesinger.getNewsIconUrl(),viewHolder.itemImg, options);
				}
			}
			
			return convertView;
		}

		/**
		 * Caches the child view lookups for a recycled item view.
		 */
		class ViewHolder {
			RelativeLayout itemView;
			RelativeLayout voicePlayView;
			TextView selectBtn;
			TextView voicePlayBtn;
			RoundedImageView itemImg;
		}
	}

	public int dp2px(float dipValue) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
		return (int) (dipValue * metrics.density + 0.5f);
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the
	 * connectivity service is missing or there are no networks.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();

			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					System.out.println(i + "===状态==="
							+ networkInfo[i].getState());
					System.out.println(i + "===类型==="
							+ networkInfo[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sends a GET with the Apache HTTP client and returns the body only for status 200. Any other
	 * status, or a caught exception, returns "".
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
	 * Downloads a whole resource into memory using a GET with a 5 s read timeout. IOException goes
	 * to the caller; the avatar thread in onCreate catches it and leaves data null.
	 */
	public static class ImageService {

		public static byte[] getImage(String path) throws IOException {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(5 * 1000);
			InputStream inputStream = conn.getInputStream();
			// MyTravel.StreamTool.readInputStream turns the whole response into the returned byte
			// array.
			byte[] data = MyTravel.StreamTool.readInputStream(inputStream);
			return data;
		}
	}
	
}
