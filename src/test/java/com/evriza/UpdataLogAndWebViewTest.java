/*
 * Checks the version information screen and the web page screen. The version screen first shows
 * the installed version, then appends the server's update notes; without the server it toasts a
 * connection failure and shows the version line alone. WebViewActivity shows the title extra and
 * loads the url extra. On both screens the return button finishes the activity.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evriza.activity.SplashActivity;
import com.evriza.activity.UpdataLogActivity;
import com.evriza.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpdataLogAndWebViewTest extends AppTestSupport {

	@Test
	public void versionInformationShowsInstalledVersionAndNotesAndReturnCloses() throws Exception {
		start(SplashActivity.class); // the app's start reads the installed version
		Activity a = start(UpdataLogActivity.class);
		final TextView notice = (TextView) a.findViewById(R.id.tv_notice);
		waitFor(() -> notice.getText().toString().contains("版本更新说明"));
		// The installed version comes first, then the server's version, then its notes.
		assertTrue(notice.getText().toString().startsWith("当前版本：1.0\n\n1.0\n1.0 版本更新说明：\n1. 新增继续教育课程与在线考试"));
		click(a, R.id.btreturn);
		assertTrue(a.isFinishing());
	}

	@Test
	public void noAnswerFromServerToastsConnectionFailure() throws Exception {
		// Stopping the server makes the notes request fail; finally starts it again.
		StandInServer.stop();
		try {
			Activity a = start(UpdataLogActivity.class);
			waitForToast("网络连接失败");
			String shown = ((TextView) a.findViewById(R.id.tv_notice)).getText().toString();
			// Only the version line is shown, without any notes.
			assertTrue(shown.startsWith("当前版本：") && !shown.contains("版本更新说明"));
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void webPageShowsTitleAndLoadsUrl() throws Exception {
		String url = "http://127.0.0.1:8099/files/news/102.html";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("title", "专业 诚信 高效")
				.putExtra("url", url).putExtra("viewtype", 1).putExtra("id", "102");
		Activity a = start(WebViewActivity.class, i);
		assertEquals("专业 诚信 高效", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		// Robolectric's WebView shadow records the last URL passed to loadUrl.
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		click(a, R.id.btreturn);
		assertTrue(a.isFinishing());
	}
}
