/*
 * Tests the main screen. Tab switching keeps earlier fragments in the container but shows only one
 * of them. The home tab shows a banner, tools, notices and listings, and the visible tools and
 * listing access depend on the signed-in user. home signs in and returns the current fragment's
 * view, and shown lists the visible container children. tools and dotStates turn views into short
 * strings for comparison.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evriza.activity.HZZXInfoActivity;
import com.evriza.activity.MainActivity;
import com.evriza.activity.NewsActivity;
import com.evriza.activity.UpdataLogActivity;
import com.evriza.activity.WebViewActivity;
import com.evriza.fragment.HomeFragMent;
import com.evriza.fragment.HyzxFragMent;
import com.evriza.fragment.HzxxFragMent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs and its home tab. */
public class MainActivityTest extends AppTestSupport {

	@Test
	public void tabsShowTheirFragmentsAndVersionOpensLog() throws Exception {
		MainActivity main = start(MainActivity.class, signIn("zhangsan"));
		View home = shownFragment(main, HomeFragMent.class);
		click(main, R.id.tab_hyzx);
		shownFragment(main, HyzxFragMent.class);
		click(main, R.id.tab_hzxx);
		shownFragment(main, HzxxFragMent.class);
		click(main, R.id.tab_home);
		// Going back home shows the first home view again rather than a new one.
		assertEquals(Arrays.asList(home), shown(main));
		// Each tab adds its fragment once and leaves the others in place, so three tabs leave
		// three children with only one visible.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.container)).getChildCount());
		click(main, R.id.tv_version);
		next(UpdataLogActivity.class);
	}

	@Test
	public void homeShowsBannerToolsNoticesAndListings() throws Exception {
		View home = home("zhangsan");
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.points);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		// One character per dot, 1 for enabled: on page 0 of 3 the string is 100, and after moving
		// to page 2 it is 001.
		assertEquals("100", dotStates(dots));
		pager.getChildAt(0).performClick();
		Intent web = next(WebViewActivity.class);
		assertEquals("金秋购房节 优惠进行中", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").endsWith("/files/news/105.html"));
		pager.setCurrentItem(2);
		assertEquals("001", dotStates(dots));

		// Only visible tools are listed; for zhangsan the fourth tool is 继续教育.
		assertEquals("新闻中心,市场研究,培训通知,继续教育", tools(home));

		ListView news = (ListView) home.findViewById(R.id.listnews);
		waitForRows(news, 1);
		assertEquals(6, rows(news));
		clickRow(news, 1);
		web = next(WebViewActivity.class);
		assertEquals("房地产交易政策解读专题培训", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").endsWith("/files/news/302.html"));

		ListView listings = (ListView) home.findViewById(R.id.listview);
		waitForRows(listings, 6);
		clickRow(listings, 0);
		assertEquals("3001", next(HZZXInfoActivity.class).getStringExtra("id"));

		home.findViewById(R.id.tv_more).performClick();
		assertEquals("more", next(NewsActivity.class).getStringExtra("tp"));
	}

	@Test
	public void toolsFollowZyzhAndOtherRolesMayNotOpenListings() throws Exception {
		// lisi sees 模拟考试 in place of 继续教育, so the set of visible tools depends on the signed-in
		// user.
		assertEquals("新闻中心,市场研究,培训通知,模拟考试", tools(home("lisi")));
		// wangwu may not open listing details: clicking a row toasts and starts nothing.
		ListView listings = (ListView) home("wangwu").findViewById(R.id.listview);
		waitForRows(listings, 1);
		clickRow(listings, 0);
		// String.valueOf guards against a null toast text, and trim drops the surrounding spaces
		// before comparing.
		waitFor(() -> "没权限查看该资料".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
		assertNull(nextStarted());
	}

	private View home(String user) throws Exception {
		MainActivity main = start(MainActivity.class, signIn(user));
		// idle lets pending work run before the current fragment's view is read.
		idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	private static Intent next(Class<?> cls) {
		Intent i = nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String dotStates(ViewGroup dots) {
		String s = "";
		for (int i = 0; i < dots.getChildCount(); i++) s += dots.getChildAt(i).isEnabled() ? "1" : "0";
		return s;
	}

	private static String tools(View home) {
		ViewGroup tools = (ViewGroup) home.findViewById(R.id.LinearLayout_tools);
		String s = "";
		for (int i = 0; i < tools.getChildCount(); i++) {
			View t = tools.getChildAt(i);
			// Hidden tools are skipped, and names are joined with commas and no leading comma.
			if (t.getVisibility() == View.VISIBLE) s += (s.isEmpty() ? "" : ",") + ((TextView) t.findViewById(R.id.textview)).getText();
		}
		return s;
	}

	/** The fragment the tab just added (the newest in the container) is the only one shown. */
	private static View shownFragment(MainActivity main, Class<?> cls) {
		// shown idles first, so pending fragment transactions are applied before the visible views
		// are collected.
		List<View> shown = shown(main);
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
		assertEquals(cls, f.getClass());
		assertEquals(Arrays.asList(f.getView()), shown);
		return f.getView();
	}

	private static List<View> shown(MainActivity main) {
		idle();
		ViewGroup c = (ViewGroup) main.findViewById(R.id.container);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < c.getChildCount(); i++) {
			if (c.getChildAt(i).getVisibility() == View.VISIBLE) views.add(c.getChildAt(i));
		}
		return views;
	}
}
