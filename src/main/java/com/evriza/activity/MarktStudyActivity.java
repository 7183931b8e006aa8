/*
 * Shows a paged list of news items for one category code, fetched from the getXhzxLb web service,
 * with pull-down refresh and pull-up loading of further pages. reflashData always asks for page 1
 * and replaces the adapter's rows. loadMoreData asks for the page after the last one received and
 * appends to them. Both read newstype and pagePerNum, and both store the server's page info as the
 * list view's tag, which is the only paging state the two share. The info button opens a drop-down
 * that changes newstype and reloads, and tapping a row logs the view and opens WebViewActivity.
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

public class MarktStudyActivity extends Activity implements OnClickListener {
	private XListView hzlistview;
	private NewsAdapter adp;
	/**
	 * Category code sent as "type"; the filter popup sets it to "3" or to one of "3.1" through
	 * "3.4", and every later request reads it.
	 */
	private String newstype = "3";
	/**
	 * Sent as "amount" on every request; the next page number comes from the server's page info,
	 * not from this size.
	 */
	private int pagePerNum = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_markt_study);

		((Button) this.findViewById(R.id.btreturn)).setOnClickListener(this);
		((Button) this.findViewById(R.id.btinfo)).setOnClickListener(this);

		hzlistview = (XListView) this.findViewById(R.id.hzlistview);
		hzlistview.setPullRefreshEnable(true);
		hzlistview.setPullLoadEnable(true);
		// Pull down reaches reflashData and pull up reaches loadMoreData through
		// WListViewListener.
		hzlistview.setXListViewListener(new WListViewListener(hzlistview));
		hzlistview.setOnItemClickListener(new lvButtonListener());

		// The adapter gets no data here; rows appear only once a request callback succeeds.
		adp = new NewsAdapter(this, null);
		hzlistview.setAdapter(adp);

		// Tapping the empty view retries the page-1 load, so a list left empty by a failed request
		// can be reloaded without pulling.
		MrContext.setListEmptyView(hzlistview, this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				reflashData();
			}
		});

		reflashData();
	}

	/**
	 * Reloads page 1 for the current newstype, so it also resets the list after a filter change.
	 * For type "3.2" it sends {"type":"3.2","pageNum":"1","amount":"20"}.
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
					// Both "newsList" and "page" must be present, or org.json throws; the catch
					// then toasts the message and leaves the previous rows on screen.
					JSONArray js = jo.getJSONArray("newsList");
					JSONObject jspage = jo.getJSONObject("page");

					TypeToken<List<FCxhzx_news>> ttk = new TypeToken<List<FCxhzx_news>>() {
					};
					List<FCxhzx_news> newsList = new Gson().fromJson(js.toString(), ttk.getType());
					// Rows shown are MrContext.filterFlashNews's result rather than the raw parsed
					// list; loadMoreData applies the same step, so both paths filter alike.
					newsList = MrContext.filterFlashNews(newsList);
					FCPageInfo pageinfo = new Gson().fromJson(jspage.toString(), FCPageInfo.class);
					adp.setNews(newsList);
					adp.notifyDataSetChanged();

					// Replaces any page info left from earlier scrolling, so the next pull-up
					// continues from this page-1 result.
					hzlistview.setTag(pageinfo);

				} catch (Exception e) {
					e.printStackTrace();
					MrContext.toast(e.getMessage());
				} finally {
					// Placed in finally so the refresh header is reset whether parsing succeeded
					// or threw.
					hzlistview.stopRefresh();
				}
			}
		}, new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
				// The failure callback has to stop the refresh indicator itself, because onsucc's
				// finally does not run on this path.
				hzlistview.stopRefresh();
				MrContext.toast(msg);
			}
		});
	}

	/**
	 * Loads the page after the stored one and appends it. With currentPage 2 of totalPage 5 it
	 * sends pageNum 3. With currentPage 5 of 5 it stops the loader and toasts "no more data"
	 * without calling the service. With no tag yet, because no request has succeeded, it asks for
	 * page 1.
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

					// Appends to the adapter's current list; the adapter starts with an empty one.
					adp.getNews().addAll(newsList);
					adp.notifyDataSetChanged();

					// Storing the new page info is what moves the next pull-up forward one page;
					// if parsing throws, the tag is unchanged and the same page is requested
					// again.
					hzlistview.setTag(pageinfo);
				} catch (Exception e) {
					// Unlike reflashData, a parse failure here is only printed, with no toast.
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
			// A new popup is built on every tap, so its choices are inflated afresh each time.
			FindPopWin fw = new FindPopWin(this);
			fw.showPopupWindow(v);
		}
	}

	/**
	 * Drop-down of five category choices; each writes newstype on the enclosing activity and
	 * triggers a page-1 reload.
	 */
	class FindPopWin extends PopupWindow {
		private View contentView;

		public FindPopWin(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.popup_markstudy_find, null);
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			this.setContentView(contentView);
			// Half the screen width plus 50 px; on a 720 px wide display that is 410 px.
			this.setWidth(w / 2 + 50);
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
			tvs.add((TextView) contentView.findViewById(R.id.textView3));
			tvs.add((TextView) contentView.findViewById(R.id.textView4));

			for (TextView tv : tvs) {
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Each TextView's tag must be a decimal number string for Integer.valueOf.
						// Tags 0 to 4 map to "3" and "3.1" to "3.4". Any other number leaves
						// newstype unchanged but still reloads.
						int tag = Integer.valueOf(arg0.getTag().toString());
						if (tag == 0) {
							newstype = "3";
						} else if (tag == 1) {
							newstype = "3.1";
						} else if (tag == 2) {
							newstype = "3.2";
						} else if (tag == 3) {
							newstype = "3.3";
						} else if (tag == 4) {
							newstype = "3.4";
						}
						// Reloading page 1 also replaces the stored page info, so paging restarts
						// for the new category.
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
			// Toggles the popup: opens it below the anchor, shifted right by half the anchor's
			// declared layout width and down 18 px, or closes it if open.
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
			List<FCxhzx_news> newss = adp.getNews();
			FCxhzx_news news = newss.get(position - 1);
			Intent intent = new Intent(MarktStudyActivity.this, WebViewActivity.class);
			intent.putExtra("title", news.getTitle());
			intent.putExtra("url", news.getUrl());
			intent.putExtra("viewtype", 1);
			intent.putExtra("id", news.getId());
			// Records the open with category value 5 and the item id as an Integer before starting
			// the web view; NewsActivity passes 1 for the same step.
			MrContext.savelog(MarktStudyActivity.this, 5, Integer.valueOf(news.getId()));
			MarktStudyActivity.this.startActivity(intent);
		}
	}

}
