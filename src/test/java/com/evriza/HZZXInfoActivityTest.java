/*
 * Checks the listing detail screen for the three listing kinds the test server answers to, by ids
 * 3001, 1001 and 2001, and for an id with no listing. The open helper starts the screen with only
 * an id extra and waits for the page title. The title is filled in only once the detail has
 * arrived. The text helper reads any TextView by id so the field checks stay short.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evriza.activity.HZZXInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HZZXInfoActivityTest extends AppTestSupport {

	@Test
	public void secondHandListingShowsFieldsContactDetailsImagesAndDials() throws Exception {
		signIn("zhangsan");
		HZZXInfoActivity a = open("3001", "房源详情(二手)");
		assertEquals("小区:淮海公寓", text(a, R.id.tv_xq));
		assertEquals("区域:黄浦区", text(a, R.id.tv_qy));
		assertEquals("楼层:8/12", text(a, R.id.tv_lc));
		assertEquals("朝向:南", text(a, R.id.tv_cx));
		assertEquals("电梯:有", text(a, R.id.tv_lb));
		assertEquals("联系人:陈晓峰", text(a, R.id.tv_lxr));
		assertEquals("电话:13816620001", text(a, R.id.tv_lxdh));
		WebView web = (WebView) a.findViewById(R.id.webView);
		// The description reaches the WebView as HTML data through loadDataWithBaseURL rather than
		// as a URL to fetch.
		assertEquals("<p>满五唯一，近地铁1号线。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.points);
		// Two images give two pager pages and one dot per page; the dot of the current page is the
		// enabled one, and moving to page 1 swaps the states.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isEnabled());
		pager.setCurrentItem(1);
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		// Clicking the phone field dials at once with ACTION_CALL and a tel URI built from the
		// bare number, without the 电话: label.
		a.findViewById(R.id.tv_lxdh).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13816620001", call.getDataString());
	}

	@Test
	public void eachKindShowsOnlyItsOwnFieldsAndUnknownIdToasts() throws Exception {
		signIn("zhangsan");
		HZZXInfoActivity a = open("1001", "房源详情(一手)");
		// For a first-hand listing the fields container holds a single child, the layout for that
		// kind; the overseas listing below gets one child as well.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_fields)).getChildCount());
		assertEquals("项目名称:浦东·前滩悦府", text(a, R.id.tv_title));
		assertEquals("开盘时间:2024-09-15", text(a, R.id.tv_kpsj));
		a = open("2001", "房源详情(海外)");
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_fields)).getChildCount());
		assertEquals("国家(地区):美国", text(a, R.id.tv_country));
		assertEquals("价格范围(万元):800-1200", text(a, R.id.tv_sjfwz));
		// No title is awaited here, because an unknown id ends in a toast rather than a filled
		// screen.
		start(HZZXInfoActivity.class, new Intent().putExtra("id", "9999"));
		waitForToast("该房源信息不存在");
	}

	private HZZXInfoActivity open(String id, String title) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HZZXInfoActivity.class).putExtra("id", id);
		HZZXInfoActivity a = start(HZZXInfoActivity.class, i);
		// The title is the signal that the loaded detail has reached the views; reading fields
		// before it could see empty text.
		waitFor(() -> title.equals(text(a, R.id.textTile)));
		return a;
	}

	private static String text(HZZXInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
