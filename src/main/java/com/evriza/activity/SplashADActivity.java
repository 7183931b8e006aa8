/*
 * Shows a swipeable advertisement carousel before login. loadData fetches ads of type "5"; if
 * there are none it goes straight to LoginActivity, otherwise initImages builds one ImageView page
 * and one indicator dot per ad. A background thread waits out delaytime and then posts to the
 * main-thread handler to reveal the skip link. The page listener swaps in the bt_use button on the
 * last page, and both controls end in showLogin.
 */
package com.evriza.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.CApplication;
import com.evriza.R;
import com.evriza.adapter.HomeADPageAdapter;
import com.evriza.entitys.SplashAD;
import com.evriza.util.BitmapCache;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashADActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Holds one page per ad, in ad order. The same list feeds the pager adapter and
	 * BannerListener, and its indices match the children of points.
	 */
	private List<ImageView> mlist = new ArrayList<ImageView>();
	private ViewPager viewpager;
	private LinearLayout points;
	private int pointIndex = 0;
	private Button bt_use ;
	private TextView tv_skip ;
	private long starttime ;
	private int delaytime = 2000 ;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * TimeRunable run on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_ad);
		
		viewpager = (ViewPager)this.findViewById(R.id.viewpager);
		points = (LinearLayout)this.findViewById(R.id.points);
		
		bt_use = (Button)this.findViewById(R.id.bt_use);
		bt_use.setOnClickListener(this);
		
		// The loader must exist before loadData's callback reaches initImages, which requests each
		// ad image through it.
		mImageLoader = new ImageLoader(CApplication.mQueue,new BitmapCache());
		
		tv_skip = (TextView)this.findViewById(R.id.tv_skip);
		tv_skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_skip.getPaint().setAntiAlias(true);//抗锯齿
		tv_skip.setOnClickListener(this) ;
		
		loadData() ;

		// The skip timer counts from this moment, which comes after the ad request has been
		// started.
		starttime = System.currentTimeMillis() ;
		new Thread(new TimeRunable()).start() ;
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		String json = "{\"type\":\"5\"}";
		new SwWsClient().callMeth(this, "getGG", "getGGRequest", true, json, new SwOnWsSucc(){
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst) ;
					JSONArray js = jo.getJSONArray("ggList") ;
					Gson gson = new Gson() ;
					TypeToken<List<SplashAD>> ttk = new TypeToken<List<SplashAD>>(){} ;
					List<SplashAD> ads = gson.fromJson(js.toString(), ttk.getType()) ;
					// An empty ggList skips the carousel entirely. A JSON error is only printed,
					// which leaves the screen without pages.
					if(ads.size()==0){//没有广告直接显示登录页面
						showLogin() ;
						return ;
					}
					initImages(ads);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new SwOnWsErr(){
			@Override
			public void onerr(String msg) {
				MrContext.toast("服务出逃了") ;				
			}
		}) ;
	}
	
	private ImageLoader mImageLoader ;

	/**
	 * 加载ViewPager的视图
	 */
	private void initImages(List<SplashAD> ads) {
		for(SplashAD ad:ads){
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The default drawable shows while the image loads, and is also used for the error
			// case.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.ico_img_default,R.drawable.ico_img_default);
			mImageLoader.get(ad.getImgUrl(), listener);
			
			mlist.add(imageView) ;
			imageView.setTag(ad);
			imageView.setOnClickListener(this);
			
			View view = new View(this);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(MrContext.convertDipOrPx(this, 12), MrContext.convertDipOrPx(this, 12));
			params.setMargins(0,MrContext.convertDipOrPx(this, 5),0 ,0);
			view.setBackgroundResource(R.drawable.home_ad_point);
			view.setLayoutParams(params);
			// Dots start disabled; the enabled state marks the current page through the
			// home_ad_point background.
			view.setEnabled(false);
			points.addView(view);
		}
		
		viewpager.setAdapter(new HomeADPageAdapter(mlist));
		viewpager.setOnPageChangeListener(new BannerListener(mlist));
		viewpager.setCurrentItem(0);
		
		// pointIndex is 0 here, so the first dot is enabled directly to match setCurrentItem(0)
		// before any swipe happens.
		points.getChildAt(pointIndex).setEnabled(true);
	}
	 
	@Override
	public void onClick(View v) {
		if(R.id.tv_skip == v.getId()){//跳过
			showLogin() ;
		} 
		
		if(R.id.bt_use == v.getId()){//体验
			showLogin() ;
		} 
	}
	
	private void showLogin(){
		Intent mainIntent = new Intent(this, LoginActivity.class);
		// Both the skip route and the bt_use route reach login through here, each with autologin
		// set to true.
		mainIntent.putExtra("autologin", true);
		startActivity(mainIntent);
		finish();
	}
	
	class BannerListener implements ViewPager.OnPageChangeListener {
		private List<ImageView> list;
		public BannerListener(List<ImageView> list) {
			this.list = list;
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			pointIndex = position;
			for (int i = 0; i < list.size(); i++) {
				// Exactly one dot is enabled. For example, with three ads and page 1 selected,
				// dots 0 and 2 are disabled and dot 1 is enabled.
				points.getChildAt(i).setEnabled(pointIndex == i);
			}
			
			// On the last page (index size − 1) the skip link hides and bt_use appears. Leaving
			// that page hides bt_use but leaves tv_skip as it was.
			if(position == (list.size() - 1)){
				tv_skip.setVisibility(View.GONE) ;
				bt_use.setVisibility(View.VISIBLE) ;
			}else{
				bt_use.setVisibility(View.GONE) ;
			}
		}
	}
	
	Runnable runnableUi=new  Runnable(){
	    @Override
		public void run() {
	        tv_skip.setVisibility(View.VISIBLE) ;
	    }
	};
	
	public class TimeRunable implements Runnable{
		public void run() {
			// Polls once a second until more than delaytime ms have passed since starttime. With
			// 2000, the skip link therefore appears after roughly two to three seconds.
			while(System.currentTimeMillis() - starttime <= delaytime){
				try {
					Thread.sleep(1000) ;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			handler.post(runnableUi); 
		}		
	}
}
