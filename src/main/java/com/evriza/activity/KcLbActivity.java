/*
 * Shows a paged, filterable course list from the "getKcLb" web service in a pull-to-refresh list.
 * getFindParms turns the popup's filter fields into the request JSON. reflashData asks for page 1
 * and replaces the adapter's list, while loadMoreData asks for the next page and appends to it.
 * Both store the returned FCPageInfo in the list view's tag, which is how loadMoreData knows which
 * page comes next. Rows whose kclx is not "1" are dropped on the client. Tapping a row opens
 * CoursewActivity for a result, and the status of the tapped row is updated when that screen
 * returns result code 1.
 */
package com.evriza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.R;
import com.evriza.actx.SegmentControl;
import com.evriza.entitys.FCKCInfo_enty;
import com.evriza.entitys.FCPageInfo;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KcLbActivity extends Activity implements View.OnClickListener {

	private XListView kclistview;
	private KCAdapter kcadapter;
	/**
	 * Sent as "amount", the page size asked of the server; client-side filtering can leave fewer
	 * rows than this on screen.
	 */
	private int pagePerNum = 30;
	/**
	 * Row last tapped in the list, kept so onActivityResult can change its status in place.
	 */
	private FCKCInfo_enty curKC;
	private int fd_kcxf = 1; //0=学分小到大  1=不筛选  2=学分大到小
	/**
	 * Uses the same 0/1/2 indices as the popup segment: 0 sends zt "1", 2 sends zt "0", and 1
	 * sends no zt key.
	 */
	private int fd_xzzt = 1;
	/**
	 * Sent as "jsmc" only when non-empty.
	 */
	private String fd_kcjs = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kc_lb);

		findViewById(R.id.btreturn).setOnClickListener(this);
		findViewById(R.id.btinfo).setOnClickListener(this);

		// 初始化listview
		kclistview = (XListView) findViewById(R.id.kclistview);
		// Tapping the empty view retries the first-page load.
		MrContext.setListEmptyView(kclistview, this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reflashData();
			}
		});
		kclistview.setPullLoadEnable(true); // 可加载
		kclistview.setPullRefreshEnable(true); // 可刷新
		kclistview.setXListViewListener(new WListViewListener(kclistview));
		// Only listype 1 has a handled branch in lvButtonListener.
		kclistview.setOnItemClickListener(new lvButtonListener(1));
		// 初始化课程adapter
		kcadapter = new KCAdapter();
		kclistview.setAdapter(kcadapter);

		this.reflashData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Matches the request code passed to startActivityForResult in lvButtonListener.
		if(requestCode == 908101401)
		{
			if(resultCode == 1 && curKC!=null)
			{
				// With xzzt 2, getView no longer shows the "未学习" label and picks its label from
				// wcbs instead.
				curKC.setXzzt(2);
				kcadapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Builds the filter and sort part of every list request; callers add "pageNum" afterwards.
	 */
	private JSONObject getFindParms()
	{
		JSONObject rst = new JSONObject();
		try {
			rst.put("loginID", MrContext.userinfo.getLoginname());
			rst.put("amount", pagePerNum);
			
			if(this.fd_kcjs!=null & this.fd_kcjs.length()>0)
			{
				rst.put("jsmc", this.fd_kcjs);
			}
			
			// Index 1 adds no orderbykey or orderby, so the server's own order is used.
			if(this.fd_kcxf==0)
			{
				rst.put("orderbykey", "kcxf");
				rst.put("orderby", "asc");
			}
			if(this.fd_kcxf==2)
			{
				rst.put("orderbykey", "kcxf");
				rst.put("orderby", "desc");
			}
			
			if(this.fd_xzzt==0)
			{
				rst.put("zt", "1");
			}
			if(this.fd_xzzt==2)
			{
				rst.put("zt", "0");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}

	/**
	 * Always asks for page 1, so the list is reset even after several pages were loaded.
	 */
	private void reflashData() {
		JSONObject po = getFindParms();
		try {
			po.put("pageNum", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		SwWsClient http = new SwWsClient();
		http.callMeth(this, "getKcLb", "getKcLbRequest", true, po.toString(), new SwOnWsSucc() {
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst);
					JSONArray js = jo.getJSONArray("courseList");
					JSONObject jspage = jo.getJSONObject("page");
					TypeToken<List<FCKCInfo_enty>> ttk = new TypeToken<List<FCKCInfo_enty>>() {
					};
					List<FCKCInfo_enty> kcs = new Gson().fromJson(js.toString(), ttk.getType());
					kcs = filterkclx(kcs);
					FCPageInfo pageinfo = new Gson().fromJson(jspage.toString(), FCPageInfo.class);
					// Replaces the list outright, so rows from earlier pages are dropped.
					kcadapter.setKcs(kcs);
					kcadapter.notifyDataSetChanged();
					// The page info in the tag is what loadMoreData reads to pick the next page
					// number.
					kclistview.setTag(pageinfo);
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors are shown only here; loadMoreData just logs them.
					MrContext.toast(e.getMessage());
				} finally {
					// Runs in finally so the refresh header stops even when parsing fails.
					kclistview.stopRefresh();
				}
			}
		} , new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
				kclistview.stopRefresh();
				MrContext.toast(msg);
			}
		});

	}

	/**
	 * With no tag yet it asks for page 1. Otherwise, for example, currentPage 2 of totalPage 5
	 * requests page 3, and currentPage 5 of 5 stops with a toast and sends no request.
	 */
	private void loadMoreData() {
		int pagenum = 1;
		if (kclistview.getTag() != null) {
			FCPageInfo pageinfo = (FCPageInfo) kclistview.getTag();
			if (pageinfo.getCurrentPage() >= pageinfo.getTotalPage()) { //已经没有更多数据了
				kclistview.stopLoadMore();
				MrContext.toast("没有更多数据显示！");
				return;
			}
			pagenum = pageinfo.getCurrentPage() + 1;
		}

		JSONObject po = getFindParms();
		try {
			po.put("pageNum", pagenum);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		SwWsClient http = new SwWsClient();
		http.callMeth(this, "getKcLb", "getKcLbRequest", true, po.toString(), new SwOnWsSucc() {
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst);
					JSONArray js = jo.getJSONArray("courseList");
					JSONObject jspage = jo.getJSONObject("page");
					TypeToken<List<FCKCInfo_enty>> ttk = new TypeToken<List<FCKCInfo_enty>>() {
					};
					List<FCKCInfo_enty> kcs = new Gson().fromJson(js.toString(), ttk.getType());
					// Filtering each page separately means a page can add no visible rows.
					kcs = filterkclx(kcs);
					FCPageInfo pageinfo = new Gson().fromJson(jspage.toString(), FCPageInfo.class);
					// New rows are appended to the list that reflashData installed, keeping the
					// earlier pages on screen; before a successful refresh that list is empty.
					kcadapter.getKcs().addAll(kcs);
					kcadapter.notifyDataSetChanged();
					// The tag only advances on success, so a failed load retries the same page.
					kclistview.setTag(pageinfo);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					kclistview.stopLoadMore();
				}
			}
		} , new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
				kclistview.stopLoadMore();
				MrContext.toast(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent, and each button id matches only one of them.
		if (v.getId() == R.id.btreturn) {
			this.finish();
		}
		
		if(v.getId() == R.id.btinfo)
		{
			FindPopWin fw = new FindPopWin(this);
			fw.showPopupWindow(v);
			
		}
	}
	
	/**
	 * Returns a new list holding only courses whose kclx equals "1", ignoring case. An empty input
	 * gives an empty list, and the argument is left unchanged.
	 */
	private List<FCKCInfo_enty> filterkclx(List<FCKCInfo_enty> kcs)
	{
		List<FCKCInfo_enty> rst = new ArrayList<FCKCInfo_enty>();
		for (FCKCInfo_enty kc : kcs) {
			if("1".equalsIgnoreCase(kc.getKclx()) )
			{
				rst.add(kc);
			}
		}
		return rst;
	}
	
	/**
	 * Popup that edits the activity's three filter fields; nothing is written back to them until
	 * the find button is pressed.
	 */
	class FindPopWin extends PopupWindow
	{
		private View contentView;

		@SuppressWarnings("deprecation")
		public FindPopWin(Activity context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.popup_kc_find, null);
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			setContentView(contentView);
			// Half the screen width plus 50 px, for example 1080 px gives 590 px.
			setWidth(w/2 + 50);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable so the EditText inside the popup can take keyboard input.
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			ColorDrawable dw = new ColorDrawable(Color.WHITE); // 实例化一个白色的ColorDrawable
			setBackgroundDrawable(dw);// 设置弹出窗体的背景
			
			final SegmentControl seg_kcxf = (SegmentControl) contentView.findViewById(R.id.seg_kcxf);
			// Each control starts from the current filter value, so reopening the popup shows the
			// filters last applied.
			seg_kcxf.setSelectedIndex(fd_kcxf);
			final SegmentControl seg_xzzt = (SegmentControl) contentView.findViewById(R.id.seg_xzzt);
			seg_xzzt.setSelectedIndex(fd_xzzt);
			final EditText et_kcjs = (EditText) contentView.findViewById(R.id.et_kcjs);
			et_kcjs.setText(fd_kcjs);
			Button bt_find = (Button)contentView.findViewById(R.id.bt_find);
			bt_find.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The segment indices are stored as they are, so the 0/1/2 mapping in
					// getFindParms must match the segment order.
					fd_kcxf = seg_kcxf.getSelectedIndex();
					fd_xzzt = seg_xzzt.getSelectedIndex();
					fd_kcjs = et_kcjs.getText().toString();
					// The refresh starts before dismiss, and it restarts from page 1 with the new
					// filters.
					reflashData();
					FindPopWin.this.dismiss();
				}
			});
		}

		/**
		 * Acts as a toggle: a second tap on the anchor hides the popup. It drops 18 px below the
		 * anchor, shifted right by half the anchor's declared layout width.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				showAsDropDown(parent, parent.getLayoutParams().width /2 , 18);
			} else {
				this.dismiss();
			}
		}
	}

	/**
	 * Holds the rows shown by the list; reflashData swaps the whole list and loadMoreData appends
	 * to it.
	 */
	public class KCAdapter extends BaseAdapter {
		private List<FCKCInfo_enty> kcs = new ArrayList<FCKCInfo_enty>();

		@Override
		public int getCount() {
			// The list stays empty until the first successful refresh, so the count is 0 until
			// then.
			return kcs == null ? 0 : kcs.size();
		}

		@Override
		public Object getItem(int position) {
			return kcs == null ? null : kcs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (kcs == null) {
				return null;
			}
			// A recycled row is reused, and every field is rewritten below so no old values
			// remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(KcLbActivity.this).inflate(R.layout.listitem_kclb, null);
			}
			// 填充数据
			((TextView) convertView.findViewById(R.id.tv_kcmc)).setText("" + kcs.get(position).getKcmc());
			((TextView) convertView.findViewById(R.id.tv_kcjs)).setText("讲师:" + kcs.get(position).getKcjs());
			((TextView) convertView.findViewById(R.id.tv_kcxf)).setText("学分:" + kcs.get(position).getKcxf());
			((TextView) convertView.findViewById(R.id.tv_kcms)).setText("描述:" + kcs.get(position).getKcms());
			TextView tv_stat = ((TextView) convertView.findViewById(R.id.tv_stat));
			// Zero or less means not studied; otherwise wcbs 1 means finished and any other value
			// means in progress.
			if (kcs.get(position).getXzzt() <= 0) {
				tv_stat.setText("未学习");
			} else {
				if (kcs.get(position).getWcbs() == 1) {
					tv_stat.setText("已学习 ");
				} else {
					tv_stat.setText("学习中");
				}
			}

			return convertView;
		}

		public List<FCKCInfo_enty> getKcs() {
			return kcs;
		}

		/**
		 * Stores the given list itself, so later appends through getKcs change this same list.
		 */
		public void setKcs(List<FCKCInfo_enty> kcs) {
			this.kcs = kcs;
		}
	}

	/**
	 * Routes XListView pull-down to reflashData and pull-up to loadMoreData.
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
		private int listype = 0;

		public lvButtonListener(int listype) {
			this.listype = listype;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (listype == 1) {
				// List positions are one ahead of the adapter's list here, so position 1 maps to
				// index 0.
				FCKCInfo_enty kc = kcadapter.getKcs().get(position - 1);
				
				// Integer.valueOf throws if kcid is not a decimal number, and then the course
				// screen is not opened.
				MrContext.savelog(
						KcLbActivity.this,
						20,
						Integer.valueOf(kc.getKcid()));
				
				// Remembered before launching so that onActivityResult can mark this row.
				curKC =  kc;
				Intent intent = new Intent(KcLbActivity.this, CoursewActivity.class);
				intent.putExtra("kcid", kc.getKcid());
				intent.putExtra("kcmc", kc.getKcmc());
				intent.putExtra("xzzt", kc.getXzzt());
				startActivityForResult(intent, 908101401);
			}
		}

	}

}
