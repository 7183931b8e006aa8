/*
 * Builds the home screen from web-service calls: an auto-advancing ad banner with indicator dots,
 * a row of five tool shortcuts, a news list and a second information list. Each call's JSON reply
 * is parsed with Gson and bound to its view. The root view is inflated once and reused across
 * onCreateView calls. One onClick serves the tool shortcuts, the banner images and the "more"
 * link, while list rows go through lvButtonListener with a type code. A background thread advances
 * the banner every three seconds until onDestroy sets isStop, and it shares pointIndex with the
 * page listener.
 */
package com.evriza.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.CApplication;
import com.evriza.R;
import com.evriza.activity.EduNoticeActivity;
import com.evriza.activity.HZZXInfoActivity;
import com.evriza.activity.KcLbActivity;
import com.evriza.activity.MarktStudyActivity;
import com.evriza.activity.NewsActivity;
import com.evriza.activity.TestExamNoticeActivity;
import com.evriza.activity.WebViewActivity;
import com.evriza.adapter.HZZXListAdapter;
import com.evriza.adapter.HomeADPageAdapter;
import com.evriza.adapter.NewsAdapter;
import com.evriza.entitys.FCHZZX_enty;
import com.evriza.entitys.FCxhzx_news;
import com.evriza.entitys.SplashAD;
import com.evriza.util.BitmapCache;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragMent extends Fragment implements OnClickListener
{
	private View rootView;
	private ViewPager mViewPager;
	private LinearLayout mLinearLayout;
	private TextView tv_more;
	/**
	 * Banner image views, in the same order as the indicator dots added to mLinearLayout; the
	 * pager adapter and the scroll thread both index into it.
	 */
	private List<ImageView> mlist;
	/**
	 * Index of the next banner page the scroll thread will show; written both by the posted UI
	 * runnable and by BannerListener.onPageSelected.
	 */
	private int pointIndex = 0;
	/**
	 * Written on the main thread in onDestroy and read by the scroll thread's loop; volatile makes
	 * that write visible to the loop.
	 */
	private volatile boolean isStop = false;
	private ImageLoader mImageLoader;
	private List<FCxhzx_news> news;
	private HZZXListAdapter mAdapter;

	/**
	 * This array, mTextviewArray and toolsViewArray are parallel by index, and onClick maps each
	 * index to its action, so all three must stay the same length and order.
	 */
	private int[] mImageViewArray = new int[] { R.drawable.icon_tool_news, R.drawable.icon_tool_studyrpt, R.drawable.icon_tool_action, R.drawable.icon_tool_edu, R.drawable.icon_tool_mexa };
	private String[] mTextviewArray = new String[] { "新闻中心", "市场研究", "培训通知", "继续教育", "模拟考试" };

	private View[] toolsViewArray = new View[5];

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Building the view only once keeps the network loads and the scroll thread from starting
		// again when the fragment's view is recreated.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_home, null);
			mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
			mLinearLayout = (LinearLayout) rootView.findViewById(R.id.points);
			tv_more=(TextView) rootView.findViewById(R.id.tv_more);
			tv_more.setText(Html.fromHtml("<u>更多</u>"));
			tv_more.setOnClickListener(this);
			mImageLoader = new ImageLoader(CApplication.mQueue, new BitmapCache());
			initADData();
			initTools(rootView);
			initNewsView(rootView);
			initListView(rootView);
			mViewPager.setFocusable(true);
			mViewPager.setFocusableInTouchMode(true);
			mViewPager.requestFocus();	
		}
		
		// A reused rootView may still be attached to an earlier container; detaching it avoids the
		// exception Android throws when adding a view that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
		{
			parent.removeView(rootView);
		}
		return rootView;
	}

	/** 初始化广告 **/
	private void initADData() {
		mlist = new ArrayList<ImageView>();
		String json = "{\"type\":\"0\"}";
		new SwWsClient().callMeth(getActivity(), "getGG", "getGGRequest", true, json, new SwOnWsSucc()
		{
			@Override
			public void onsucc(SwWsClient http, String rst)
			{
				try
				{
					JSONObject obj = new JSONObject(rst);
					JSONArray js = obj.getJSONArray("ggList");
					Gson gson = new Gson();
					TypeToken<List<SplashAD>> ttk = new TypeToken<List<SplashAD>>(){};
					List<SplashAD> fcpicads = gson.fromJson(js.toString(), ttk.getType());
					// Scrolling starts only after the banner is built; if ggList is empty,
					// getChildAt(0) in doInitADData yields null, the exception lands in this
					// catch, and the thread is never started.
					doInitADData(fcpicads);
					startADScroll();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, new SwOnWsErr()
		{
			public void onerr(String msg)
			{
				MrContext.toast(msg);
			};
		});
	}
	
	/**
	 * Each ad gets one image view and one 12dp dot; all dots start disabled, and only the dot at
	 * pointIndex (0 at first) is then enabled.
	 */
	private void doInitADData(List<SplashAD> fcpicads){
		for (SplashAD pad : fcpicads)
		{
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ScaleType.CENTER_CROP);
			ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.ico_img_default, R.drawable.ico_img_default);
			// Volley loads the image asynchronously, showing the default drawable while it loads
			// and if loading fails.
			mImageLoader.get(pad.getImgUrl(), listener);
			mlist.add(imageView);
			// The SplashAD tag is what lets onClick tell banner taps apart from other views.
			imageView.setTag(pad);
			imageView.setOnClickListener(this);
			View view = new View(getActivity());
			LayoutParams params = new LayoutParams(MrContext.convertDipOrPx(getActivity(), 12), MrContext.convertDipOrPx(getActivity(), 12));
			view.setBackgroundResource(R.drawable.home_ad_point);
			view.setLayoutParams(params);
			view.setEnabled(false);
			mLinearLayout.addView(view);
		}
		mViewPager.setAdapter(new HomeADPageAdapter(mlist));
		mViewPager.setOnPageChangeListener(new BannerListener(mlist));
		mViewPager.setCurrentItem(0);
		mLinearLayout.getChildAt(pointIndex).setEnabled(true);
	}
	
	private void initNewsView(final View view)
	{
		String json = "{\"type\":\"2\",\"amount\":\"6\"}";
		new SwWsClient().callMeth(getActivity(), "getIndexXhzx", "getIndexXhzxRequest", true, json, new SwOnWsSucc()
		{
			@Override
			public void onsucc(SwWsClient http, String rst)
			{
				try
				{
					JSONObject obj = new JSONObject(rst);
					JSONArray js = obj.getJSONArray("newsList");
					Gson gson = new Gson();
					TypeToken<List<FCxhzx_news>> ttk = new TypeToken<List<FCxhzx_news>>(){};
					news = gson.fromJson(js.toString(), ttk.getType());
					ListView lv = (ListView) view.findViewById(R.id.listnews);
					NewsAdapter mAdapter = new NewsAdapter(getActivity(),news);
					// The empty-view click calls initNewsView again, which sends a fresh request
					// rather than reusing the old reply.
					MrContext.setListEmptyView(lv , getActivity() , new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							initNewsView(rootView);
						}
					});
					lv.setAdapter(mAdapter);
					// Type code 1 makes lvButtonListener read each row's tag as an FCxhzx_news.
					lv.setOnItemClickListener(new lvButtonListener(1));
				}
				catch (Exception e)
				{
					MrContext.toast(e.getMessage());
					e.printStackTrace();
				}
			}
		}, new SwOnWsErr()
		{
			public void onerr(String msg)
			{
				MrContext.toast(msg);
			};
		});
	}
	
	private void initTools(View view)
	{
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		LinearLayout tools = (LinearLayout) view.findViewById(R.id.LinearLayout_tools);
		// Whether zyzh is non-empty decides which of tools 3 and 4 is shown: with it only index 3
		// is visible, without it only index 4, so exactly one of the two appears.
		String zyzh = MrContext.userinfo.getZyzh();
		boolean haszyz =false;
		if(zyzh!=null && zyzh.length()>0){
			haszyz = true;
		}
		for (int i = 0; i < mImageViewArray.length; i++)
		{
			View v = getTabItemView(mInflater, i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 splits the row's width evenly among the visible tools; GONE views take no
			// space.
			params.weight = 1;
			params.leftMargin = 5;
			params.rightMargin = 5;
			v.setLayoutParams(params);
			if(i == 3 && !haszyz)v.setVisibility(View.GONE);
			if(i == 4 && haszyz)v.setVisibility(View.GONE);
			tools.addView(v);
			// Stored so onClick can map a clicked view back to its tool index.
			toolsViewArray[i] = v;
		}
	}

	

	private void initListView(final View view)
	{
		
		new SwWsClient().callMeth(getActivity(), "getIndexHzzx", "getIndexHzzxRequest", true, null, new SwOnWsSucc()
		{
			@Override
			public void onsucc(SwWsClient http, String rst)
			{
				try
				{
					JSONObject obj = new JSONObject(rst);
					JSONArray js = obj.getJSONArray("newsAppList");
					TypeToken<List<FCHZZX_enty>> ttk = new TypeToken<List<FCHZZX_enty>>(){};
					Gson gson = new Gson();
					List<FCHZZX_enty> hzzxList = gson.fromJson(js.toString(), ttk.getType());
					
					ListView lv = (ListView) view.findViewById(R.id.listview);
					// Kept in the field rather than a local because lvButtonListener type 2 looks
					// up the clicked item in mAdapter.getData() by position.
					mAdapter = new HZZXListAdapter(getActivity(), mImageLoader, hzzxList);
					lv.setAdapter(mAdapter);
					lv.setOnItemClickListener(new lvButtonListener(2));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					MrContext.toast(e.getMessage());
				}
			}
		}, new SwOnWsErr()
		{
			public void onerr(String msg)
			{
				MrContext.toast(msg);
			};
		});
	}

	private View getTabItemView(LayoutInflater mInflater, int index)
	{
		View view = mInflater.inflate(R.layout.home_item_tool_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * Each pass sleeps three seconds, then posts a page change to the UI thread; the loop ends
	 * when isStop is set or the fragment has no activity. With three ads, pointIndex runs 0, 1, 2,
	 * reaches 3 and wraps to 0. A manual swipe resets pointIndex through onPageSelected, so
	 * auto-scroll carries on from the swiped page.
	 */
	private void startADScroll()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (!isStop)
				{
					SystemClock.sleep(3000);
					FragmentActivity activity = getActivity();
					if (HomeFragMent.this == null || activity == null) break;
					activity.runOnUiThread(new Runnable()
					{
						
						@Override
						public void run()
						{
							// The wrap check runs before use, so setCurrentItem never gets an
							// index equal to the list size.
							if (pointIndex >= mlist.size()) pointIndex = 0;
							mViewPager.setCurrentItem(pointIndex);
							pointIndex++;
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Three independent checks: tool views by identity, banner images by a SplashAD tag, and the
	 * "more" link by id.
	 */
	@Override
	public void onClick(View view)
	{
		for (int i = 0; i < toolsViewArray.length; i++)
		{
			View v = toolsViewArray[i];
			if (view.equals(v)){
				if(i==0){
					Intent intent = new Intent(getActivity(), NewsActivity.class);
					startActivity(intent);
				}
				if(i == 1){
					Intent intent = new Intent(getActivity() , MarktStudyActivity.class);
					startActivity(intent);
				}
				if(i==2){
					Intent intent = new Intent(getActivity(), EduNoticeActivity.class);
					startActivity(intent);
				}
				if(i==3){
					checkuser();
				}
				if(i==4){
					// The exam tool opens only when getYxjg equals "1", ignoring case; otherwise a
					// toast is shown.
					if("1".equalsIgnoreCase(MrContext.userinfo.getYxjg())){
						Intent intent = new Intent(getActivity() , TestExamNoticeActivity.class);
						startActivity(intent);
					}else{
						MrContext.toast("无权限!");
					}
				}
				break;
			}
		}
		
		if (view.getTag() instanceof SplashAD)
		{
			SplashAD pad = (SplashAD) view.getTag();
			// An ad with a non-empty id also passes viewtype 1 and the id to WebViewActivity;
			// otherwise only the title and url are sent.
			if(pad.getId()!=null && pad.getId().length()!=0){
				Intent intent = new Intent(getActivity() , WebViewActivity.class);
				intent.putExtra("title", pad.getTitle());
				intent.putExtra("url", pad.getLinkUrl());
				intent.putExtra("viewtype", 1);
				intent.putExtra("id", pad.getId());
				getActivity().startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", pad.getTitle());
				intent.putExtra("url", pad.getLinkUrl());
				getActivity().startActivity(intent);
			}
		}
		if(view.getId()==R.id.tv_more){
			Intent intent = new Intent(getActivity() , NewsActivity.class);
			// The "tp" extra is what separates this launch from tool 0, which opens NewsActivity
			// with no extras.
			intent.putExtra("tp", "more");
			startActivity(intent);
		}
		
	}
	
	 private void checkuser(){
				// JSONObject.quote escapes the login name as a JSON string; String.valueOf turns a
				// null name into the text "null".
				String json = "{\"loginID\":"+JSONObject.quote(String.valueOf(MrContext.userinfo.getLoginname()))+"}";
				new SwWsClient().callMeth(getActivity() , "getEduUser", "getEduUserRequest", true, json, new SwOnWsSucc()
				{
					@Override
					public void onsucc(SwWsClient http, String rst)
					{
						// Success opens the course list without reading the reply; only a service
						// error blocks it, shown as a toast.
						Intent intent = new Intent(getActivity(), KcLbActivity.class);
						startActivity(intent);
					}
				}, new SwOnWsErr()
				{
					public void onerr(String msg)
					{
						MrContext.toast(msg);
					}
					;
				});
		  }
	 
	@Override
	public void onDestroy()
	{
		// The scroll loop checks this flag after each sleep, so the thread ends within one
		// three-second interval.
		isStop = true;
		super.onDestroy();
	}
	
	
	
	class BannerListener implements OnPageChangeListener
	{
		private List<ImageView> list;

		public BannerListener(List<ImageView> list){
			this.list = list;
		}

		@Override
		public void onPageSelected(int arg0)
		{
			
			// Enables only the dot for the selected page and keeps the auto-scroll index in step
			// with manual swipes.
			pointIndex = arg0;
			for (int i = 0; i < list.size(); i++)
			{
				mLinearLayout.getChildAt(i).setEnabled(pointIndex == i);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			
		}
	}
	
	/**
	 * Fetches a video list from the Polyv client, called with 1 and 10, off the main thread, and
	 * always returns null.
	 */
	class LoadVideoList extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... arg0)
		{
			ArrayList<Video> vs = PolyvSDKClient.getInstance().getVideoList(1, 10);
			vs.size();
			return null;
		}
	}
	
	/**
	 * itemtp 1 handles rows of the news list and 2 handles rows of the second list; any other
	 * value does nothing.
	 */
	public class lvButtonListener implements OnItemClickListener {

		private int itemtp;
		
		public lvButtonListener(int itemtp) {
			this.itemtp = itemtp;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(itemtp == 1){
				// Relies on the news adapter tagging each row view with its FCxhzx_news item.
				FCxhzx_news news = (FCxhzx_news) view.getTag();
				Intent intent = new Intent(getActivity() , WebViewActivity.class);
				intent.putExtra("title", news.getTitle());
				intent.putExtra("url", news.getUrl());
				intent.putExtra("viewtype", 1);
				intent.putExtra("id", news.getId());
				// Records a log entry with code 1 and the news id before opening the page.
				MrContext.savelog(getActivity(), 1, Integer.valueOf(news.getId()));
				getActivity().startActivity(intent);
			}
			if(itemtp == 2){
				// Only users with role 1 may open these entries; everyone else gets a toast, and
				// nothing is logged.
				if(MrContext.userinfo.getUserRole()!=1){
					MrContext.toast("没权限查看该资料 ");
				}else{
					Intent intent = new Intent(getActivity(), HZZXInfoActivity.class);
					FCHZZX_enty hzzx = mAdapter.getData().get(position);
					intent.putExtra("id", String.valueOf(hzzx.getId()));
					// Logs with code 11, narrowing the entry's id to int.
					MrContext.savelog(getActivity(), 11, (int) hzzx.getId());
					getActivity().startActivity(intent);
				}
			}
		}
		
	}
	
}
