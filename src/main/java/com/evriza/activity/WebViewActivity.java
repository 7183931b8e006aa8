/*
 * Simple page screen: onCreate puts the "title" extra in the header and loads the "url" extra into
 * the WebView, and the return button finishes the activity.
 */
package com.evriza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evriza.R;

/**
 * Shows the "title" extra and loads the "url" extra inside the screen (news, notices, adverts).
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		findViewById(R.id.btreturn).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing the link to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btreturn) finish();
	}
}
