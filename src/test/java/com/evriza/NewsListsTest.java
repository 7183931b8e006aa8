/*
 * Drives the news centre, market study and training notice list screens and checks paging by
 * load-more, the end-of-data toast, pull-down refresh, category choice from a popup, and that
 * tapping a row starts WebViewActivity. The list's adapter keeps its data rows at positions 1 to
 * n, as the loops over getItem show, while texts(...).get(0) reads the first row's cell. So
 * assertOpensItem compares the first title and then clicks position 1. It also checks the started
 * intent's title, the page URL on port 8099 and the id.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evriza.activity.EduNoticeActivity;
import com.evriza.activity.MarktStudyActivity;
import com.evriza.activity.NewsActivity;
import com.evriza.activity.WebViewActivity;
import com.evriza.adapter.NewsAdapter;
import com.evriza.entitys.FCxhzx_news;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsListsTest extends AppTestSupport {
	/**
	 * Toast text that a load-more shows when there are no further rows; the tests wait for it or
	 * read it to tell a last page apart.
	 */
	private static final String LAST = "没有更多数据显示！";

	@Test
	public void newsCentrePagesRefreshesFiltersByCategoryAndOpensItem() throws Exception {
		signIn("zhangsan");
		Activity a = start(NewsActivity.class);
		final ListView lv = list(a);
		waitForRows(lv, 19); // 20 of type 0 on page 1, the Flash one dropped
		assertFalse(texts(lv, R.id.tv_title).contains("企业宣传片：十年风雨同舟路"));
		// The first load-more adds the second page's two rows (19 to 21); the next finds nothing
		// and only toasts LAST.
		loadMore(lv);
		waitForRows(lv, 21);
		loadMore(lv);
		waitForToast(LAST);
		pullDown(lv);
		// A pull down goes back to the first page only, so the count falls from 21 to 19 rather
		// than staying.
		waitFor(() -> rows(lv) == 19);
		click(a, R.id.btinfo);
		// The category menu is the application's latest PopupWindow; its textView2 entry picks a
		// category.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView2).performClick();
		waitFor(() -> rows(lv) == 6);
		// Every row of the chosen category has a title beginning with "关于", and there are 6 of
		// them.
		for (String title : texts(lv, R.id.tv_title)) assertTrue(title, title.startsWith("关于"));
		assertOpensItem(lv, "关于调整门店营业时间的通知", "117");
	}

	@Test
	public void marktStudyListsPagesAndOpensItem() throws Exception {
		signIn("zhangsan");
		Activity a = start(MarktStudyActivity.class);
		ListView lv = list(a);
		waitForRows(lv, 20);
		loadMore(lv);
		waitForRows(lv, 22);
		assertOpensItem(lv, "2024年二季度房地产政策回顾", "401");
	}

	@Test
	public void eduNoticeListsTrainingTimesPagesAndOpensItem() throws Exception {
		signIn("zhangsan");
		Activity a = start(EduNoticeActivity.class);
		ListView lv = list(a);
		waitForRows(lv, 20);
		// The time cell carries its label prefix as well as the value.
		assertEquals("培训时间:2024-08-05 09:00", texts(lv, R.id.tv_time).get(0));
		loadMore(lv);
		waitForRows(lv, 22);
		loadMore(lv);
		waitForToast(LAST);
		assertOpensItem(lv, "新员工入职培训（第12期）", "301");
	}

	/** Each market-study category sends its type (rows of that type only); its last page sends nothing more,
	 * and a pull down on a list that fits on the screen refreshes only. */
	@Test
	public void marktStudyCategoryIsTypeSentAndLastPageSendsNoRequest() throws Exception {
		signIn("zhangsan");
		Activity a = start(MarktStudyActivity.class);
		final ListView lv = list(a);
		waitForRows(lv, 20);
		// Parallel arrays: index i gives a category's type, its expected row count and its entry
		// in the popup.
		String[] types = { "3", "3.1", "3.2", "3.3", "3.4" };
		int[] counts = { 20, 6, 5, 5, 6 };
		int[] ids = { R.id.textView0, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 };
		// Walks the categories from 3.4 down to 3, so the small last-page case (i == 4) is checked
		// first.
		for (int i = 4; i >= 0; i--) {
			click(a, R.id.btinfo);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ids[i]).performClick();
			final int n = counts[i];
			final String type = types[i];
			// The count alone cannot show the switch is done: 3.3 and 3.2 both have 5 rows, so
			// after choosing 3.2 the old list would already pass. Checking the first row's type
			// waits for the new data.
			waitFor(() -> rows(lv) == n && ((FCxhzx_news) lv.getAdapter().getItem(1)).getType().startsWith(type));
			for (int r = 1; r <= n; r++) {
				String got = ((FCxhzx_news) lv.getAdapter().getItem(r)).getType();
				// Category "3" shows rows of every subtype, so only the "3." prefix is required
				// there; the others must match exactly.
				assertTrue(got, i == 0 ? got.startsWith("3.") : got.equals(type));
			}
			if (i == 4) {
				// Keeps the latest dialog so a new wait dialog after the load-more can be
				// detected.
				Dialog before = ShadowDialog.getLatestDialog();
				loadMore(lv);
				assertEquals(LAST, ShadowToast.getTextOfLatestToast());
				assertSame(before, ShadowDialog.getLatestDialog()); // no wait dialog: no request
				// Counts toasts so a LAST toast from the refresh would show up as one more.
				int shown = ShadowToast.shownToastCount();
				pullDown(lv); // the rows fit on the screen: the pull refreshes and loads no more
				final Dialog wait = ShadowDialog.getLatestDialog();
				assertNotSame(before, wait);
				waitFor(() -> !wait.isShowing());
				// An unchanged count means the refresh finished without also trying a load-more.
				assertEquals(shown, ShadowToast.shownToastCount());
			}
		}
	}

	@Test
	public void rowDrawnAgainForOtherTypeShowsNoTrainingTime() {
		// Two items: one of type 2 with a training time, then one of type 1 without it.
		List<FCxhzx_news> news = new Gson().fromJson("[{\"title\":\"培训\",\"type\":\"2\",\"pxsj\":\"2024-08-05\"},{\"title\":\"新闻\",\"type\":\"1\"}]",
				new TypeToken<List<FCxhzx_news>>() {
				}.getType());
		NewsAdapter adp = new NewsAdapter(RuntimeEnvironment.getApplication(), news);
		// The row built for position 0 is passed back as convertView for position 1, so any time
		// view or title colour left set by the type 2 item would still show.
		View row = adp.getView(1, adp.getView(0, null, null), null);
		assertEquals(View.GONE, row.findViewById(R.id.tv_time).getVisibility());
		// 0xff000000 is opaque black.
		assertEquals(0xff000000, ((TextView) row.findViewById(R.id.tv_title)).getCurrentTextColor());
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.hzlistview);
	}

	private static void assertOpensItem(ListView lv, String title, String id) {
		assertEquals(title, texts(lv, R.id.tv_title).get(0));
		clickRow(lv, 1);
		Intent web = nextStarted();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(title, web.getStringExtra("title"));
		// The page URL is built from the item id on the test server's files/news path.
		assertEquals("http://127.0.0.1:8099/files/news/" + id + ".html", web.getStringExtra("url"));
		assertEquals(id, web.getStringExtra("id"));
	}
}
