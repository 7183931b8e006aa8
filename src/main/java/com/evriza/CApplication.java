/*
 * Creates the shared application context and Volley request queue once, in onCreate, and keeps
 * them in static fields. SwWsClient and MrContext.toast read those fields, and both stay null
 * until onCreate has run.
 */
package com.evriza;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用入口：保存全局的 Volley 请求队列和应用上下文。
 */
public class CApplication extends Application {

	/**
	 * 所有 ImageLoader 和 SwWsClient 共用的请求队列。
	 */
	public static RequestQueue mQueue;

	/**
	 * 应用上下文，MrContext.toast 使用。
	 */
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mQueue = Volley.newRequestQueue(mContext);
	}
}
