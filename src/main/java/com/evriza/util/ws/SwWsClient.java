/*
 * Sends one form-encoded POST through the shared Volley queue and returns the reply as text.
 * callMeth can show a wait dialog. It builds the URL from the ws_url string resource plus the
 * method name. Whether the call succeeds or fails, it closes the dialog before calling the
 * matching callback. The dialog is held per instance in waitdlg.
 */
package com.evriza.util.ws;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evriza.CApplication;
import com.evriza.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Web 服务客户端：POST ws_url+meth，表单字段 reqName 携带 json。
 */
public class SwWsClient {

	private ProgressDialog waitdlg;

	public void callMeth(Context context, String meth, final String reqName, boolean showWait, final String json,
			final SwOnWsSucc onsucc, final SwOnWsErr onerr) {
		// A ProgressDialog needs an activity window, so a non-activity context never gets a dialog
		// even when showWait is true.
		if (showWait && context instanceof Activity) {
			waitdlg = ProgressDialog.show(context, null, "请稍候...", true, false);
		}
		String url = context.getString(R.string.ws_url) + meth;
		StringRequest req = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String rst) {
				closeWait();
				onsucc.onsucc(SwWsClient.this, rst);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeWait();
				onerr.onerr(getErrMsg(error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// 没有请求名或请求数据时发送空内容
				if (reqName != null && reqName.length() > 0 && json != null) {
					params.put(reqName, json);
				}
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					// Decodes the body as UTF-8 whatever charset the response declares, and passes
					// a null cache entry, so Volley caches nothing for this request.
					return Response.success(new String(response.data, "UTF-8"), null);
				} catch (UnsupportedEncodingException e) {
					return Response.error(new VolleyError(e));
				}
			}
		};
		CApplication.mQueue.add(req);
	}

	private void closeWait() {
		if (waitdlg != null && waitdlg.isShowing()) {
			waitdlg.dismiss();
		}
	}

	private static String getErrMsg(VolleyError error) {
		NetworkResponse resp = error.networkResponse;
		// With no response at all, such as a refused connection or a timeout, the message is
		// fixed. Otherwise the server's error body becomes the message; for example, a 500 with
		// body "拒绝" gives "拒绝".
		if (resp == null || resp.data == null) {
			return "网络连接失败";
		}
		try {
			return new String(resp.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "网络连接失败";
		}
	}
}
