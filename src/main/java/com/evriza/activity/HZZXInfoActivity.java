/*
 * Fetches one listing by the "id" intent extra from the "getHzzxXq" service, parses its
 * "newsAppItem" object into FCHZZX_enty, and fills the screen. The screen gets contact and
 * publisher lines, a block of fields chosen by the listing type (new, overseas or second-hand
 * property), an HTML description in a WebView, and an image carousel. The carousel pairs each
 * image URL with an ImageView in mlist and a dot in the points layout. BannerListener keeps
 * pointIndex and the enabled dot in step with the selected page, while a background thread started
 * by startADScroll advances the pager through the same pointIndex until onDestroy sets isStop.
 * Tapping the underlined phone number places a call to the number kept in its tag.
 */
package com.evriza.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.evriza.CApplication;
import com.evriza.R;
import com.evriza.adapter.HomeADPageAdapter;
import com.evriza.entitys.FCHZZX_enty;
import com.evriza.util.BitmapCache;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HZZXInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Shared by the pager adapter, BannerListener and the auto-scroll loop; it holds one ImageView
	 * per image URL.
	 */
	private List<ImageView> mlist = new ArrayList<ImageView>();
	/**
	 * Written both by BannerListener and by the auto-scroll runnable; both run on the UI thread.
	 */
	private int pointIndex = 0;
	private volatile boolean isStop = false;

	private ViewPager mViewPager;
	private LinearLayout mLinearLayout;
	private ImageLoader mImageLoader;
	
	private TextView textTile,tv_lxr,tv_lxdh,tv_fbr,tv_fbsj;
	private LinearLayout ll_fields;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hzzxinfo);

		findViewById(R.id.btreturn).setOnClickListener(this);
		
		ll_fields = (LinearLayout) findViewById(R.id.ll_fields);
		textTile = (TextView) findViewById(R.id.textTile);
		
		tv_lxr = (TextView) findViewById(R.id.tv_lxr);
		tv_lxdh = (TextView) findViewById(R.id.tv_lxdh);
		tv_fbr = (TextView) findViewById(R.id.tv_fbr);
		tv_fbsj = (TextView) findViewById(R.id.tv_fbsj);
		
		// Read as a string and pasted unescaped into the request JSON.
		String id = getIntent().getStringExtra("id");
		initData(id);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btreturn)
			this.finish();
		if (v.getId() == R.id.tv_lxdh){
			// The raw number comes from the tag, not the displayed text, so the "电话:" label and
			// underline markup stay out of the tel: URI.
			String pno = tv_lxdh.getTag().toString();
			// ACTION_CALL dials immediately rather than opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + pno));
			startActivity(intent);
		}
	}

	private void initData(String id) {

		String json = "{\"id\":\"" + id + "\"}";
		SwWsClient ws = new SwWsClient();
		ws.callMeth(this, "getHzzxXq", "getHzzxXqRequest", true, json, new SwOnWsSucc(){
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst);
					// Narrows to the inner listing object; if the key is missing, the exception is
					// caught below and shown as a toast.
					jo = jo.getJSONObject("newsAppItem");
					
					Gson gson = new Gson();
					// showData runs inside this try, so any exception while filling the views also
					// ends up as a toast.
					FCHZZX_enty hzzx = gson.fromJson(jo.toString(), FCHZZX_enty.class);
					showData(hzzx);
				} catch (Exception e) {
					e.printStackTrace();
					MrContext.toast(e.getMessage());
				}
				
			}	
		}, new SwOnWsErr(){
			@Override
			public void onerr(String msg) {
				MrContext.toast(msg);
			}
		});
	}
	
	private void showData(FCHZZX_enty hzzx) {
		
		// Clears earlier field blocks so only the one added below remains.
		ll_fields.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		
		tv_lxr.setText("联系人:"+hzzx.getLxr());
		
		// Underlined through HTML to mark the number as tappable.
		tv_lxdh.setText(Html.fromHtml("电话:<u>"+hzzx.getLxdh()+"</u>"));
		tv_lxdh.setOnClickListener(this);
		tv_lxdh.setTag(hzzx.getLxdh());
		
		tv_fbr.setText("发布人:"+hzzx.getFbr());
		
		tv_fbsj.setText("发布时间:"+hzzx.getFbsj());
		
		//项目房源 根据 {1一手、2海外、3二手}
		if(hzzx.getZxlx()==1){
			textTile.setText("房源详情(一手)");
			View v = inflater.inflate(R.layout.hzzx_fields_new, null);
			
			((TextView)v.findViewById(R.id.tv_title)).setText("项目名称:"+hzzx.getTitle());
			((TextView)v.findViewById(R.id.tv_dz)).setText("项目地址:"+hzzx.getDz());
			((TextView)v.findViewById(R.id.tv_kpsj)).setText("开盘时间:"+hzzx.getKpsj());
			((TextView)v.findViewById(R.id.tv_qx)).setText("合作期限:"+hzzx.getQx());
			
			ll_fields.addView(v);
		}
		if(hzzx.getZxlx()==2){
			textTile.setText("房源详情(海外)");
			View v = inflater.inflate(R.layout.hzzx_fields_out, null);
			
			((TextView)v.findViewById(R.id.tv_country)).setText("国家(地区):"+MrContext.getGJName(hzzx.getGj()));
			((TextView)v.findViewById(R.id.tv_fx)).setText("房屋类型:"+hzzx.getFx());
			((TextView)v.findViewById(R.id.tv_sjfwz)).setText("价格范围(万元):"+hzzx.getSj()+"-"+hzzx.getSjfwz());
			
			ll_fields.addView(v);
		}
		if(hzzx.getZxlx()==3){
			textTile.setText("房源详情(二手)");
			View v = inflater.inflate(R.layout.hzzx_fields_old, null);
			
			((TextView)v.findViewById(R.id.tv_dz)).setText("地址:"+hzzx.getDz());
			((TextView)v.findViewById(R.id.tv_qy)).setText("区域:"+MrContext.getQYName(hzzx.getQy()));
			((TextView)v.findViewById(R.id.tv_xq)).setText("小区:"+hzzx.getXq());
			((TextView)v.findViewById(R.id.tv_sj)).setText("总价(万元):"+hzzx.getSj());
			((TextView)v.findViewById(R.id.tv_mj)).setText("面积(㎡):"+hzzx.getMj());
			
			// The literal comes first, so a null dt shows "无" instead of throwing.
			if("1".equalsIgnoreCase(hzzx.getDt())){//电梯有无（1为有）
				((TextView)v.findViewById(R.id.tv_lb)).setText("电梯:有");
			}else{
				((TextView)v.findViewById(R.id.tv_lb)).setText("电梯:无");
			}
			((TextView)v.findViewById(R.id.tv_lc)).setText("楼层:"+hzzx.getLc());
			((TextView)v.findViewById(R.id.tv_fx)).setText("户型:"+hzzx.getFx());
			
			((TextView)v.findViewById(R.id.tv_nd)).setText("年代:"+hzzx.getNd());
			((TextView)v.findViewById(R.id.tv_zx)).setText("装修:"+hzzx.getZx());
			
			((TextView)v.findViewById(R.id.tv_cx)).setText("朝向:"+hzzx.getCx());
			ll_fields.addView(v);
		}
		
		//显示详细信息
		WebView webView = (WebView)findViewById(R.id.webView);
		// A null base URL means relative links in the HTML have no site to resolve against.
		webView.loadDataWithBaseURL(null, hzzx.getXxqk(), "text/html", "utf-8", null);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mLinearLayout = (LinearLayout) findViewById(R.id.points);
		// Uses the application-wide request queue with a BitmapCache.
		mImageLoader = new ImageLoader(CApplication.mQueue, new BitmapCache());
		
		// A null image list throws here, and onsucc's catch turns that into a toast.
		for (String imgurl : hzzx.getImgList()) {
			
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			// The default icon shows while loading and stays if loading fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,R.drawable.ico_img_default, R.drawable.ico_img_default);
			mImageLoader.get(imgurl, listener);
			
			mlist.add(imageView);
			imageView.setTag(imgurl);
			imageView.setOnClickListener(this);//给广告图片设置点击事件

			View view = new View(this);
			// Each dot is a 12dp square, converted to pixels for this screen.
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(MrContext.convertDipOrPx(this, 12), MrContext.convertDipOrPx(this, 12));
			view.setBackgroundResource(R.drawable.home_ad_point);
			view.setLayoutParams(params);
			// Dots start disabled; the enabled state marks the current page through the dot
			// drawable.
			view.setEnabled(false);
			mLinearLayout.addView(view);
		}
		// 适配ViewPager
		mViewPager.setAdapter(new HomeADPageAdapter(mlist));
		// 设置ViewPager页面滑动监听事件，用于改变图片索引点的状态
		mViewPager.setOnPageChangeListener(new BannerListener(mlist));
		// 设置ViewPager当前位置
		mViewPager.setCurrentItem(0);
		// Marks dot 0 as current; a listing without images has no dot.
		if (mLinearLayout.getChildCount() > 0) {
			mLinearLayout.getChildAt(pointIndex).setEnabled(true);
		}
		startADScroll();
	}

	/**
	 * 启动图片自动轮询
	 */
	private void startADScroll() {

		// A background thread advances the pager every 3 seconds. Page changes are posted to the
		// UI thread, and the loop ends only when onDestroy sets isStop, which is volatile so the
		// thread sees the write.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!isStop) {
					SystemClock.sleep(3000);// 睡眠3秒钟
					if (HZZXInfoActivity.this == null) {
						break;
					}
					HZZXInfoActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							System.out.println(pointIndex);
							// Wraps around. Example with three images: pointIndex 3 becomes 0.
							// With no images it stays at 0 on every tick.
							if (pointIndex >= mlist.size()) {
								pointIndex = 0;
							}
							mViewPager.setCurrentItem(pointIndex);
							// Example with three images: the first tick targets page 0, which is
							// already shown, so the pager first moves on the second tick. After a
							// manual swipe, onPageSelected resets pointIndex to that page, and
							// scrolling continues from there.
							pointIndex++; // 下次滚动到下一张
						}
					});
				}
			}
		}).start();
	}

	// 广告栏滚动监听
	class BannerListener implements ViewPager.OnPageChangeListener {
		private List<ImageView> list;

		public BannerListener(List<ImageView> list) {
			this.list = list;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// 更新索引点的选中状态
			pointIndex = position;
			// Relies on the carousel loop adding exactly one dot per image, so index i always has
			// a dot.
			for (int i = 0; i < list.size(); i++) {
				mLinearLayout.getChildAt(i).setEnabled(pointIndex == i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The loop only checks the flag after its 3-second sleep, so the thread can outlive the
		// activity by up to one interval.
		isStop = true;
		super.onDestroy();
	}
}
