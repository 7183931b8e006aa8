/*
 * Process-wide static store plus helpers. The version numbers, signed-in user and dictionary list
 * are plain static fields that every screen shares; they stay null or zero until assigned. The
 * helpers show toasts on the application context, convert dip to pixels and check the network.
 * They also compute MD5 through SDKUtil, log access through SwWsClient without waiting, add an
 * empty-list placeholder, drop .swf news and look up dictionary names.
 */
package com.evriza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.SDKUtil;
import com.evriza.CApplication;
import com.evriza.entitys.FCDicts;
import com.evriza.entitys.FCxhzx_news;
import com.evriza.entitys.UserInfo;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 全局上下文：版本、登录用户、字典和常用工具方法。
 */
public class MrContext {

	public static int ver_code;
	public static String ver_name;
	public static UserInfo userinfo;
	public static List<FCDicts> dicts;

	public static void toast(String msg) {
		// Uses CApplication.mContext, so it works from any class, but only after the application's
		// onCreate has run.
		Toast.makeText(CApplication.mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 +
		// 0.5 = 5.0, which gives 5.
		return (int) (dip * scale + 0.5f);
	}

	public static int convertDipOrPx(Context context, int dip) {
		return dip2px(context, dip);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, which counts as not connected.
		return ni != null && ni.isConnected();
	}

	public static String string2MD5(String str) {
		return SDKUtil.MD5(str);
	}

	/**
	 * 记录访问日志，不显示等待框。
	 */
	public static void savelog(Context context, int type, int id) {
		// String.valueOf turns a null login name into the text "null" instead of throwing, but
		// userinfo itself must be non-null. type and id are written as quoted strings.
		String json = "{\"loginID\":" + JSONObject.quote(String.valueOf(userinfo.getLoginname())) + ",\"type\":\""
				+ type + "\",\"id\":\"" + id + "\"}";
		// Both callbacks are empty, so a failed log goes unnoticed, and false means no wait dialog
		// is shown.
		new SwWsClient().callMeth(context, "saveLog", "saveLogRequest", false, json, new SwOnWsSucc() {
			@Override
			public void onsucc(SwWsClient http, String rst) {
			}
		}, new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
			}
		});
	}

	/**
	 * 列表为空时显示“暂无数据，点击刷新”，点击调用 listener。
	 */
	public static void setListEmptyView(ListView list, Context context, View.OnClickListener listener) {
		TextView tv = new TextView(context);
		tv.setText("暂无数据，点击刷新");
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.GONE);
		tv.setOnClickListener(listener);
		((ViewGroup) list.getParent()).addView(tv, list.getLayoutParams());
		list.setEmptyView(tv);
	}

	/**
	 * 去掉 Flash（.swf）新闻，手机无法显示。
	 */
	public static List<FCxhzx_news> filterFlashNews(List<FCxhzx_news> news) {
		List<FCxhzx_news> rst = new ArrayList<FCxhzx_news>();
		for (FCxhzx_news n : news) {
			// The check ignores case, so ".SWF" is dropped too, while a null url is kept. A new
			// list is returned and the input list is left unchanged.
			if (n.getUrl() == null || !n.getUrl().toLowerCase().endsWith(".swf")) {
				rst.add(n);
			}
		}
		return rst;
	}

	public static String getQYName(String code) {
		return getDictName("QU", code);
	}

	public static String getGJName(String code) {
		return getDictName("GJ", code);
	}

	private static String getDictName(String kind, String code) {
		if (dicts != null && code != null) {
			for (FCDicts d : dicts) {
				// kind matches ignoring case, but code must match exactly, and the first matching
				// entry wins.
				if (kind.equalsIgnoreCase(d.getKind()) && code.equals(d.getCode())) {
					return d.getName();
				}
			}
		}
		// Returns an empty string, not null, when dicts is unset, code is null or nothing matches,
		// so callers can display the result directly.
		return "";
	}
}
