/*
 * Shows an industry news list below an ad banner, and opens a web page when a news item or ad is
 * tapped. onCreateView inflates the layout once and keeps it, and initPage sets up the XListView,
 * its adapter and listeners, then asks for the ads and for page 1 of the news. Each ad becomes an
 * ImageView page in the ViewPager with a matching dot in mLinearLayout, and BannerListener updates
 * pointIndex so only the selected page's dot is enabled. News paging state is stored as an
 * FCPageInfo tag on the list view. A refresh replaces the adapter's items and the tag, and a
 * load-more reads the tag to request the next page and append it.
 */
package com.evriza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.CApplication;
import com.evriza.R;
import com.evriza.activity.WebViewActivity;
import com.evriza.adapter.HomeADPageAdapter;
import com.evriza.adapter.NewsAdapter;
import com.evriza.entitys.FCPageInfo;
import com.evriza.entitys.FCxhzx_news;
import com.evriza.entitys.SplashAD;
import com.evriza.util.BitmapCache;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

//全员营销：行业资讯
public class HyzxFragMent extends Fragment implements View.OnClickListener {
	/**
	 * Sent as the "type" field of every news request, with pagePerNum sent as "amount".
	 */
	private String newstype = "1";
	private int pagePerNum = 20 ;
    //所有页面的layout,用于转动指针使用
    private LinearLayout mLinearLayout;
    //用于进行图片加载
    private ImageLoader mImageLoader;
    private List<ImageView> mlist;
    //实现广告效果
    private ViewPager mViewPager;
    /**
     * Index of the enabled dot. BannerListener updates it on each page change, and doInitADData
     * reads it once after the ads arrive.
     */
    private int pointIndex = 0;
    
    private XListView hzlistview;
    private NewsAdapter adp;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The inflated view is kept across view recreation, so the layout, adapter and loaded data
		// are built only on the first call.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_hyzx, null);
			mViewPager = (ViewPager)rootView. findViewById(R.id.viewpager);
			mLinearLayout = (LinearLayout)rootView. findViewById(R.id.points);
			mImageLoader = new ImageLoader(CApplication.mQueue, new BitmapCache());
			initPage(inflater, rootView);
		}
		// A kept view can still be attached to the container it was given before. Android rejects
		// adding a view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
	    return rootView;
	}
	private void initPage(LayoutInflater inflater, View view) {
		hzlistview = (XListView) view.findViewById(R.id.hzlistview);
		hzlistview.setPullRefreshEnable(true);
		hzlistview.setPullLoadEnable(true);
		hzlistview.setXListViewListener(new WListViewListener(hzlistview));
		hzlistview.setOnItemClickListener(new lvButtonListener());
		adp = new NewsAdapter(getActivity(),null);
		hzlistview.setAdapter(adp);
		// Tapping the empty view retries the first-page load.
		MrContext.setListEmptyView(hzlistview, getActivity(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 reflashData();
			}
		});
		initADData();
		reflashData();
	}
	
	/**
	 * Requests the ads with type "6", then parses the "ggList" array into SplashAD objects and
	 * builds the banner. A parse failure is only printed, and a request error is shown as a toast.
	 */
	private void initADData(){
		mlist = new ArrayList<ImageView>();
		String json = "{\"type\":\"6\"}";
		SwWsClient ws = new SwWsClient();
		ws.callMeth(getActivity(), "getGG", "getGGRequest", true, json, new SwOnWsSucc() {
			
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst);
					JSONArray js = jo.getJSONArray("ggList");
					Gson gson = new Gson();
					TypeToken<List<SplashAD>> ttk = new TypeToken<List<SplashAD>>() {
					};
					List<SplashAD> fcpicads = gson.fromJson(js.toString(),
							ttk.getType());
					doInitADData(fcpicads);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
				MrContext.toast(msg);
			}
		});
	}
	
	private void doInitADData(List<SplashAD> fcpicads){
		// Each ad gets a cropped image that shows the default drawable while loading and on error.
		// The image is tagged with its ad so onClick can read it back, and each ad also gets a
		// disabled 12dp dot.
		for(SplashAD pad : fcpicads){
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.ico_img_default, R.drawable.ico_img_default);
			mImageLoader.get(pad.getImgUrl(), listener);
			mlist.add(imageView);
			imageView.setTag(pad);
			imageView.setOnClickListener(HyzxFragMent.this);
			View view = new View(getActivity());
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					MrContext.convertDipOrPx(getActivity(), 12), MrContext.convertDipOrPx(getActivity(), 12));
			view.setBackgroundResource(R.drawable.home_ad_point);
			view.setLayoutParams(params);
			view.setEnabled(false);
			mLinearLayout.addView(view);
		}
		mViewPager.setAdapter(new HomeADPageAdapter(mlist));
		mViewPager.setOnPageChangeListener(new BannerListener(mlist));
		mViewPager.setCurrentItem(0);
		// pointIndex is still 0 unless a page was already selected, so the first dot is lit to
		// match page 0.
		mLinearLayout.getChildAt(pointIndex).setEnabled(true);
	}

	private void reflashData() {
		// A refresh always asks for page 1, for example {"type":"1","pageNum":"1","amount":"20"}.
		String json = "{\"type\":\"" + newstype + "\",\"pageNum\":\"" + 1 + "\",\"amount\":\"" + pagePerNum + "\"}";
		SwWsClient ws = new SwWsClient();
		ws.callMeth(getActivity(), "getXhzxLb", "getXhzxLbRequest", true, json, new SwOnWsSucc() {

			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst);
					JSONArray js = jo.getJSONArray("newsList");
					JSONObject jspage = jo.getJSONObject("page");
					TypeToken<List<FCxhzx_news>> ttk = new TypeToken<List<FCxhzx_news>>() {};
					List<FCxhzx_news> newsList = new Gson().fromJson(js.toString(), ttk.getType());
					FCPageInfo pageinfo = new Gson().fromJson(jspage.toString(), FCPageInfo.class);
					// Replaces the adapter's items with the first page, and the page info is
					// stored on the list view for loadMoreData to read.
					adp.setNews(newsList);
					adp.notifyDataSetChanged();
					hzlistview.setTag(pageinfo);
				} catch (Exception e) {
					e.printStackTrace();
					MrContext.toast(e.getMessage());
				}finally{
					// The finally block stops the refresh header whether parsing succeeds or
					// throws.
					hzlistview.stopRefresh();
				}
			}
		}, new SwOnWsErr() {

			@Override
			public void onerr(String msg) {
				hzlistview.stopRefresh();
				MrContext.toast(msg);
			}
		});
	}
	
	private void loadMoreData() {
		// With no tag, meaning no refresh has succeeded yet, the request starts at page 1.
		int pagenum = 1 ;
		if(hzlistview.getTag()!=null){
			FCPageInfo pageinfo = (FCPageInfo) hzlistview.getTag();
			// With currentPage 3 and totalPage 3 it stops and shows a toast. With currentPage 2 of
			// 3 it asks for page 3.
			if(pageinfo.getCurrentPage()>=pageinfo.getTotalPage()){
				hzlistview.stopLoadMore();
				MrContext.toast("没有更多数据显示！");
				return ;
			}
			pagenum = pageinfo.getCurrentPage()+1;
		}
		String json = "{\"type\":\"" + newstype + "\",\"pageNum\":\"" + pagenum + "\",\"amount\":\"" + pagePerNum + "\"}";
		SwWsClient ws = new SwWsClient();
		ws.callMeth(getActivity(), "getXhzxLb", "getXhzxLbRequest", true, json, new SwOnWsSucc() {

			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst);
					JSONArray js = jo.getJSONArray("newsList");
					JSONObject jspage = jo.getJSONObject("page");
					TypeToken<List<FCxhzx_news>> ttk = new TypeToken<List<FCxhzx_news>>() {};
					List<FCxhzx_news> newsList = new Gson().fromJson(js.toString(), ttk.getType());
					FCPageInfo pageinfo = new Gson().fromJson(jspage.toString(), FCPageInfo.class);
					// Appends to the list held by the adapter, which is empty before a successful
					// refresh.
					adp.getNews().addAll(newsList);
					adp.notifyDataSetChanged();
					// The new page info replaces the old one, so the next load-more asks for the
					// page after this one.
					hzlistview.setTag(pageinfo);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					hzlistview.stopLoadMore();
				}
			}
		}, new SwOnWsErr() {

			@Override
			public void onerr(String msg) {
				hzlistview.stopLoadMore();
				MrContext.toast(msg);
			}
		});
	}
	
	/**
	 * Sends the list's pull-down gesture to reflashData and its pull-up gesture to loadMoreData.
	 */
	class WListViewListener implements XListView.IXListViewListener{

		private XListView listview;
		
		public WListViewListener(XListView listview){
			this.listview = listview;
		}
		
		@Override
		public void onRefresh() {
	 		HyzxFragMent.this.reflashData();
		}

		@Override
		public void onLoadMore() {
			HyzxFragMent.this.loadMoreData();
		}
		
	}
	
	public class lvButtonListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter's list is indexed by position minus one because of the header row.
			List<FCxhzx_news> newss = adp.getNews();
			// position 0 is the list header
			FCxhzx_news news = newss.get(position-1);
			Intent intent = new Intent(getActivity(),WebViewActivity.class);
			intent.putExtra("title", news.getTitle());
			intent.putExtra("url", news.getUrl());
			// viewtype 1 and the news id are passed only for news items, not for ads.
			intent.putExtra("viewtype",1);
			intent.putExtra("id", news.getId());
			HyzxFragMent.this.startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		// Only banner images carry a SplashAD tag. An ad with no link URL is ignored.
		if (v.getTag() instanceof SplashAD) {
			SplashAD pad = (SplashAD) v.getTag();
			String title = pad.getTitle();
			String url = pad.getLinkUrl();
			if (url != null) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				getActivity().startActivity(intent);
			}
		}
	}
	
	/**
	 * Keeps the dots in step with the banner page that the user swipes to.
	 */
	class BannerListener implements ViewPager.OnPageChangeListener{

		private List<ImageView> list;
		
		public BannerListener(List<ImageView> list){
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
			// Enables only the dot at the selected index. The loop covers the image list's size,
			// which matches the one dot added per image.
			pointIndex = position;
			for(int i=0;i<list.size();i++){
				mLinearLayout.getChildAt(i).setEnabled(pointIndex == i);
			}
		}
	}
}
