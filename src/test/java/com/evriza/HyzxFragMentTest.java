package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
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
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) tab.findViewById(R.id.points)).getChildCount());
		pager.getChildAt(0).performClick();
		Intent web = next();
		assertEquals("上海优化住房限购政策解读", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").endsWith("/files/news/201.html"));

		ListView list = (ListView) tab.findViewById(R.id.hzlistview);
		waitForRows(list, 20);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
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
		pull(list);
		waitFor(() -> rows(list) == 20);
		loadMore(list);
		waitForRows(list, 22);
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

	/** The user drags the list down: the first move scrolls it to the top, the second pulls the header. */
	private static void pull(ListView l) {
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } };
		for (int[] m : moves) l.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 0, m[1], 0));
	}

	private static void loadMore(ListView l) {
		int last = l.getAdapter().getCount() - 1;
		l.performItemClick(l.getAdapter().getView(last, null, l), last, 0);
	}
}
