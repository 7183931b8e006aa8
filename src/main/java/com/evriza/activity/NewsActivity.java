/*
 * Lists news items from the getXhzxLb web service, page by page, for a category code picked at
 * start-up or from a drop-down. reflashData fetches page 1 and replaces the adapter's list.
 * loadMoreData fetches the next page and appends. The two coordinate only through the page info
 * saved as the list view's tag. A "tp" intent extra chooses the starting category, the popup's
 * choices switch it, and tapping a row logs the view and hands the item to WebViewActivity.
 */
package com.evriza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends Activity implements OnClickListener {
	private XListView hzlistview;
	private NewsAdapter adp;
	/**
	 * Overwritten in onCreate before the first request, so this initial value is never sent.
	 */
	private String newstype = "0";
	/**
	 * Page size sent as "amount"; paging advances by the server-reported current page, not by this
	 * count.
	 */
	private int pagePerNum = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		((Button) this.findViewById(R.id.btreturn)).setOnClickListener(this);
		((Button) this.findViewById(R.id.btinfo)).setOnClickListener(this);

		hzlistview = (XListView) this.findViewById(R.id.hzlistview);
		hzlistview.setPullRefreshEnable(true);
		hzlistview.setPullLoadEnable(true);
		// The listener forwards pull-down to reflashData and pull-up to loadMoreData.
		hzlistview.setXListViewListener(new WListViewListener(hzlistview));
		hzlistview.setOnItemClickListener(new lvButtonListener());

		// Rows appear only after a successful callback sets or appends the news list.
		adp = new NewsAdapter(this, null);
		hzlistview.setAdapter(adp);

		// The empty view's click reruns the page-1 load, giving a retry when nothing has loaded.
		MrContext.setListEmptyView(hzlistview, this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				reflashData();
			}
		});

		// equalsIgnoreCase returns false for a null argument, so a missing "tp" extra picks "0";
		// "more" in any letter case picks "0.34".
		if ("more".equalsIgnoreCase(getIntent().getStringExtra("tp"))) {
			newstype = "0.34";
		} else {
			newstype = "0";
		}

		reflashData();
	}

	/**
	 * Fetches page 1 of the current category and replaces all rows. With newstype "0" and 20 per
	 * page the body is {"type":"0","pageNum":"1","amount":"20"}.
	 */
	private void reflashData() {
		// 生成请求数据
		String json = "{\"type\":\"" + newstype + "\",\"pageNum\":\"" + "1" + "\",\"amount\":\"" + pagePerNum + "\"}";
		SwWsClient wsclient = new SwWsClient();
		wsclient.callMeth(this, "getXhzxLb", "getXhzxLbRequest", true, json, new SwOnWsSucc() {
			@SuppressLint("NewApi")
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst);
					// If "newsList" or "page" is missing, org.json throws; the catch toasts the
					// message and the old rows stay.
					JSONArray js = jo.getJSONArray("newsList");
					JSONObject jspage = jo.getJSONObject("page");

					TypeToken<List<FCxhzx_news>> ttk = new TypeToken<List<FCxhzx_news>>() {
					};
					List<FCxhzx_news> newsList = new Gson().fromJson(js.toString(), ttk.getType());
					// The filtered list returned by MrContext.filterFlashNews is what the adapter
					// shows, here and in loadMoreData.
					newsList = MrContext.filterFlashNews(newsList);
					FCPageInfo pageinfo = new Gson().fromJson(jspage.toString(), FCPageInfo.class);
					adp.setNews(newsList);
					adp.notifyDataSetChanged();

					// Any earlier page info is discarded, so pull-up after a refresh resumes from
					// page 2.
					hzlistview.setTag(pageinfo);

				} catch (Exception e) {
					e.printStackTrace();
					MrContext.toast(e.getMessage());
				} finally {
					// In finally so the refresh header closes even when parsing throws.
					hzlistview.stopRefresh();
				}
			}
		}, new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
				// The error callback must close the refresh header on its own; onsucc's finally is
				// not reached here.
				hzlistview.stopRefresh();
				MrContext.toast(msg);
			}
		});
	}

	/**
	 * Asks for the page after the stored one. With currentPage 1 of totalPage 3 it sends pageNum
	 * 2. With 3 of 3 it stops loading and toasts without a request. Before any successful response
	 * it sends page 1.
	 */
	private void loadMoreData() {
		int pagenum = 1;
		if (hzlistview.getTag() != null) {
			FCPageInfo pageinfo = (FCPageInfo) hzlistview.getTag();
			if (pageinfo.getCurrentPage() >= pageinfo.getTotalPage()) {
				hzlistview.stopLoadMore();
				MrContext.toast("没有更多数据显示！");
				return;
			} else {
				pagenum = pageinfo.getCurrentPage() + 1;
			}
		}

		// 生成请求数据
		String json = "{\"type\":\"" + newstype + "\",\"pageNum\":\"" + pagenum + "\",\"amount\":\"" + pagePerNum + "\"}";
		SwWsClient wsclient = new SwWsClient();
		wsclient.callMeth(this, "getXhzxLb", "getXhzxLbRequest", true, json, new SwOnWsSucc() {
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst);
					JSONArray js = jo.getJSONArray("newsList");
					JSONObject jspage = jo.getJSONObject("page");

					TypeToken<List<FCxhzx_news>> ttk = new TypeToken<List<FCxhzx_news>>() {
					};
					List<FCxhzx_news> newsList = new Gson().fromJson(js.toString(), ttk.getType());
					newsList = MrContext.filterFlashNews(newsList);
					FCPageInfo pageinfo = new Gson().fromJson(jspage.toString(), FCPageInfo.class);

					// Appends to the adapter's list, which starts empty until a refresh succeeds.
					adp.getNews().addAll(newsList);
					adp.notifyDataSetChanged();

					// Saving this page info advances the next pull-up; after a parse failure the
					// old tag stays and the same page is requested again.
					hzlistview.setTag(pageinfo);
				} catch (Exception e) {
					// Parse errors here are printed only; no toast is shown, unlike in
					// reflashData.
					e.printStackTrace();
				} finally {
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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btreturn) {
			finish();
		}
		if (v.getId() == R.id.btinfo) {
			// A fresh popup is constructed per tap of the info button.
			FindPopWin fw = new FindPopWin(this);
			fw.showPopupWindow(v);
		}
	}

	/**
	 * Drop-down of three category choices whose view tags become newstype directly before a page-1
	 * reload.
	 */
	class FindPopWin extends PopupWindow {
		private View contentView;

		public FindPopWin(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.popup_news_find, null);
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			this.setContentView(contentView);
			// A third of the screen width plus 50 px; a 720 px wide display gives 290 px.
			this.setWidth(w / 3 + 50);
			this.setHeight(LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			ColorDrawable dw = new ColorDrawable(Color.WHITE);
			this.setBackgroundDrawable(dw);

			List<TextView> tvs = new ArrayList<TextView>();
			tvs.add((TextView) contentView.findViewById(R.id.textView0));
			tvs.add((TextView) contentView.findViewById(R.id.textView1));
			tvs.add((TextView) contentView.findViewById(R.id.textView2));

			for (TextView tv : tvs) {
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Unlike MarktStudyActivity, the tag string is used as the category code
						// as it stands, so the layout's tags fully define the available
						// categories.
						String tag = arg0.getTag().toString();
						newstype = tag;
						// Page 1 is reloaded and the stored page info replaced, so paging restarts
						// within the new category.
						reflashData();
						FindPopWin.this.dismiss();
					}
				});
			}

		}

		/**
		 * 显示popupWindow
		 * 
		 * @param parent
		 */
		public void showPopupWindow(View parent) {
			// Opens below the anchor, offset by half its declared layout width and 18 px down, or
			// closes the popup if it is already open.
			if (!this.isShowing()) {
				this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
			} else {
				this.dismiss();
			}
		}
	}

	// 上拉、下拉
	class WListViewListener implements IXListViewListener {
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

	// 点击事件
	public class lvButtonListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the XListView header row, so the adapter index is position - 1;
			// tapping position 1 opens the first news item.
			List<FCxhzx_news> newss = adp.getNews();
			FCxhzx_news news = newss.get(position - 1);
			Intent intent = new Intent(NewsActivity.this, WebViewActivity.class);
			intent.putExtra("title", news.getTitle());
			intent.putExtra("url", news.getUrl());
			intent.putExtra("viewtype", 1);
			intent.putExtra("id", news.getId());
			// Logs category value 1 with the item id as an Integer before starting
			// WebViewActivity; MarktStudyActivity passes 5 here.
			MrContext.savelog(NewsActivity.this, 1, Integer.valueOf(news.getId()));
			NewsActivity.this.startActivity(intent);
		}
	}

}
