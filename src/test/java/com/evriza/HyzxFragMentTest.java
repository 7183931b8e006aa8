/*
 * Tests the industry news tab of the main screen: its banner, its paged news list, loading further
 * pages and pull-to-refresh. It also checks recovery after a failed first load. The open helper
 * signs in, switches to the tab and returns the fragment's view. The next helper also asserts that
 * the item opens the web view screen.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evriza.activity.MainActivity;
import com.evriza.activity.WebViewActivity;

import org.junit.Test;

public class HyzxFragMentTest extends AppTestSupport {

	@Test
	public void industryNewsShowsBannerAndPagedListOpeningItems() throws Exception {
		View tab = open();
		ViewPager pager = (ViewPager) tab.findViewById(R.id.viewpager);
		// The banner adapter is set only once the news has arrived, so the wait guards the page
		// count check.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) tab.findViewById(R.id.points)).getChildCount());
		pager.getChildAt(0).performClick();
		Intent web = next();
		assertEquals("上海优化住房限购政策解读", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").endsWith("/files/news/201.html"));

		ListView list = (ListView) tab.findViewById(R.id.hzlistview);
		// A page holds 20 rows and the second page adds 2, so 22 is the whole list and a third
		// load only toasts.
		waitForRows(list, 20);
		clickRow(list, 1);
		web = next();
		assertEquals("上海优化住房限购政策 非沪籍购房门槛下调", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").endsWith("/files/news/201.html"));
	}

	@Test
	public void loadMoreAppendsUntilLastPageAndRefreshRestartsAtPageOne() throws Exception {
		ListView list = (ListView) open().findViewById(R.id.hzlistview);
		waitForRows(list, 20);
		loadMore(list);
		waitForRows(list, 22);
		loadMore(list);
		waitForToast("没有更多数据显示！");
		assertEquals(22, rows(list));
		pullDown(list);
		// Refreshing drops back to the first page of 20 rather than reloading all 22, and the next
		// load-more fetches page two again.
		waitFor(() -> rows(list) == 20);
		loadMore(list);
		waitForRows(list, 22);
	}

	@Test
	public void loadMoreAfterFailedRefreshShowsFirstPage() throws Exception {
		MainActivity main = start(MainActivity.class, signIn("zhangsan"));
		// With nothing served, the tab's first load fails with the refusal toast; once everything
		// is served again, load-more returns the first page of 20 rather than page two.
		serveOnly();
		click(main, R.id.tab_hyzx);
		waitForToast("拒绝");
		serveAll();
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.hzlistview);
		loadMore(list);
		waitForRows(list, 20);
	}

	private View open() throws Exception {
		MainActivity main = start(MainActivity.class, signIn("zhangsan"));
		click(main, R.id.tab_hyzx);
		idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	private static Intent next() {
		Intent i = nextStarted();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}
}
