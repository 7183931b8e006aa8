/*
 * Shows a pull-to-refresh, paged list of news items of type "2" from the "getXhzxLb" web service,
 * and opens a tapped item in WebViewActivity. reflashData asks for page 1 and replaces the
 * adapter's list. loadMoreData reads the FCPageInfo that the last successful response stored in
 * the list view's tag, asks for the next page and appends the results. That tag is the only paging
 * state, so a refresh resets paging to whatever page 1 reports. Both calls stop the list's refresh
 * or load-more indicator on success, on parse failure and on service error.
 */
package com.evriza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.R;
import com.evriza.adapter.NewsAdapter;
import com.evriza.entitys.FCPageInfo;
import com.evriza.entitys.FCxhzx_news;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class EduNoticeActivity extends Activity implements View.OnClickListener{

	private XListView hzlistview;
	private NewsAdapter adp;
	/**
	 * Sent as "type" in every request, while pagePerNum is sent as "amount", the page size.
	 */
	private String newstype = "2";
	private int pagePerNum = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_notice);
		

		((Button)findViewById(R.id.btreturn)).setOnClickListener(this);
		
		hzlistview = (XListView)findViewById(R.id.hzlistview);
		
		hzlistview.setPullRefreshEnable(true);
		hzlistview.setPullLoadEnable(true);
		hzlistview.setXListViewListener(new WListViewListener(hzlistview));
		hzlistview.setOnItemClickListener(new lvButtonListener());
		// The adapter starts with a null list; the first successful refresh supplies it through
		// setNews.
		adp = new NewsAdapter(this, null);
		hzlistview.setAdapter(adp); 

		// Tapping the empty view retries the page-1 request.
		MrContext.setListEmptyView(hzlistview, this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reflashData();
			}
		});
		reflashData();
	}
	

	private void  reflashData(){
		// Built by string concatenation, e.g. {"type":"2","pageNum":"1","amount":"20"}; pageNum is
		// always 1 here.
		String json = "{\"type\":\""+newstype+"\",\"pageNum\":\"1\",\"amount\":\""+pagePerNum+"\"}";
		SwWsClient ws = new SwWsClient();
		ws.callMeth(this, "getXhzxLb", "getXhzxLbRequest", true, json, new SwOnWsSucc() {
			@SuppressLint("NewApi")
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {  
					JSONObject jo = new JSONObject(rst);
					// The response must carry a "newsList" array and a "page" object; a missing
					// key throws JSONException, which the catch below shows as a toast.
					JSONArray js = jo.getJSONArray("newsList");
					JSONObject jspage = jo.getJSONObject("page");
					
					TypeToken<List<FCxhzx_news>> ttk = new TypeToken<List<FCxhzx_news>>(){};
					List<FCxhzx_news> newsList = new Gson().fromJson(js.toString(),ttk.getType());
					
					FCPageInfo pageinfo = new Gson().fromJson(jspage.toString(), FCPageInfo.class);
					
					// Replaces the list rather than appending, so a refresh discards pages loaded
					// earlier.
					adp.setNews(newsList);
					adp.notifyDataSetChanged();
					// Stores the paging info that loadMoreData reads to choose the next page.
					hzlistview.setTag(pageinfo);
				}catch (Exception e) {
					e.printStackTrace();
					MrContext.toast(e.getMessage());
				}finally{
					// In finally so the pull-down indicator stops even when parsing fails.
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
		
		// With no stored page info yet, the request falls back to page 1.
		int pagenum = 1;
		if(hzlistview.getTag() != null){
			FCPageInfo pageinfo = (FCPageInfo) hzlistview.getTag();
			// Example: currentPage 3 of totalPage 3 stops here with a toast; currentPage 2 of 3
			// goes on to request page 3.
			if(pageinfo.getCurrentPage()>=pageinfo.getTotalPage()){
				hzlistview.stopLoadMore();
				MrContext.toast("没有更多数据显示！");
				return;
			}
			pagenum=pageinfo.getCurrentPage()+1;
		}
		String json = "{\"type\":\""+newstype+"\",\"pageNum\":\""+pagenum+"\",\"amount\":\""+pagePerNum+"\"}";
		
		new SwWsClient().callMeth(this, "getXhzxLb", "getXhzxLbRequest", true, json, new SwOnWsSucc() {
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst);
					JSONArray js = jo.getJSONArray("newsList");
					JSONObject jspage = jo.getJSONObject("page");
					
					TypeToken<List<FCxhzx_news>> ttk = new TypeToken<List<FCxhzx_news>>(){};
					List<FCxhzx_news> newsList = new Gson().fromJson(js.toString(),ttk.getType());
					
					FCPageInfo pageinfo = new Gson().fromJson(jspage.toString(), FCPageInfo.class);
					// Appends to the existing list; unlike a refresh, a parse error here is only
					// printed and not shown to the user.
					adp.getNews().addAll(newsList);
					adp.notifyDataSetChanged();
					// Overwrites the page info so the next pull-up asks for the page after this
					// one.
					hzlistview.setTag(pageinfo);
				}catch (Exception e) {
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
	 * 点击事件处理
	 */ 
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btreturn)
			this.finish();
	}
	
	/**
	 * Routes a pull-down to reflashData and a pull-up to loadMoreData.
	 */
	class WListViewListener implements XListView.IXListViewListener {

		private XListView listview;

		public WListViewListener(XListView listview) {
			this.listview = listview;
		}

		@Override
		public void onRefresh() {
			reflashData();
		}

		@Override
		public void onLoadMore() {
			loadMoreData();
		}
	}
	
	public class lvButtonListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			List<FCxhzx_news> newss = adp.getNews();
			
			//  position 为列的位置，0开始，但是头部占了一个，所以要-1
			FCxhzx_news news = newss.get(position-1);
			
			// The news title, url and id, plus viewtype 1, are passed as extras to
			// WebViewActivity.
			Intent intent = new Intent(EduNoticeActivity.this,WebViewActivity.class);
			intent.putExtra("title", news.getTitle());
			intent.putExtra("url", news.getUrl());
			intent.putExtra("viewtype", 1);
			intent.putExtra("id", news.getId());
			
			// The news id goes through Integer.valueOf before being logged under code 4.
			MrContext.savelog(EduNoticeActivity.this, 4, Integer.valueOf(news.getId()));
			
			startActivity(intent);
		}
	}
	
}
