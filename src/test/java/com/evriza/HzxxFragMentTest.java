/*
 * Tests the listings tab, whose pager holds three pages: second-hand, first-hand and overseas
 * listings. The open helper fills the shared tab and pager fields, so each test calls it first.
 * list finds a page's ListView by its position, and filter and choose drive the popup filters.
 * assertShown checks the pager position, the title and the tab button colors together.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evriza.activity.HZZXInfoActivity;
import com.evriza.activity.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HzxxFragMentTest extends AppTestSupport {
	/**
	 * Set by open and read by every helper; null until open has run.
	 */
	private View tab;
	private ViewPager pager;

	@Test
	public void pagesSwitchByTabSwipeOrTitleAndItemOpensDetail() throws Exception {
		open();
		ListView old = list(0);
		waitForRows(old, 20);
		// Rows put a label before each value, such as 小区: before the estate name.
		assertEquals("小区:淮海公寓", texts(old, R.id.tv_xq).get(0));
		clickRow(old, 1);
		Intent detail = nextStarted();
		assertEquals(HZZXInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3001", detail.getStringExtra("id"));

		tab.findViewById(R.id.bt_tt_new).performClick();
		assertShown(1, "一手楼盘");
		waitForRows(list(1), 4);
		assertEquals("项目名称:浦东·前滩悦府", texts(list(1), R.id.tv_title).get(0));
		// A swipe, done here with setCurrentItem, must update the title and tab colors just as the
		// tab button did.
		pager.setCurrentItem(2);
		assertShown(2, "海外地产");
		waitForRows(list(2), 3);
		assertEquals("国家:美国", texts(list(2), R.id.tv_country).get(0));
		// Clicking the title opens a popup of page names, and choosing one switches back to that
		// page.
		tab.findViewById(R.id.layoutTitle).performClick();
		choose("二手房源");
		assertShown(0, "二手房源");
	}

	@Test
	public void areaUseAndPriceFiltersReloadWithMatchingListings() throws Exception {
		open();
		ListView old = list(0);
		waitForRows(old, 20);
		filter(0, R.id.button2, "住宅");
		// Choosing 住宅 keeps 15 of the 20 loaded rows, all of that use.
		assertEquals(15, rows(old));
		assertTrue(texts(old, R.id.tv_lb).stream().allMatch("类型:住宅"::equals));
		filter(0, R.id.button3, "100-200万");
		assertEquals(Arrays.asList("类型:住宅", "类型:住宅"), texts(old, R.id.tv_lb));
		assertPrices(old, 100, 200);
		// Choosing the 类型 entry clears the use filter while the price filter stays, so a 商业 row
		// within the price range appears again.
		filter(0, R.id.button2, "类型");
		assertEquals(Arrays.asList("类型:住宅", "类型:住宅", "类型:商业"), texts(old, R.id.tv_lb));
		assertPrices(old, 100, 200);

		tab.findViewById(R.id.bt_tt_new).performClick();
		waitForRows(list(1), 4);
		filter(1, R.id.button1, "浦东新区");
		assertEquals(Arrays.asList("区域:浦东新区"), texts(list(1), R.id.tv_qy));
	}

	@Test
	public void footerLoadsNextPageUntilTheLast() throws Exception {
		open();
		ListView old = list(0);
		waitForRows(old, 20);
		loadMore(old);
		// The second page adds 4 rows to the 20, and the next load finds none and toasts.
		waitForRows(old, 24);
		loadMore(old);
		waitForToast("没有更多的数据");
		assertEquals(24, rows(old));
	}

	private void open() throws Exception {
		MainActivity main = start(MainActivity.class, signIn("zhangsan"));
		click(main, R.id.tab_hzxx);
		idle();
		tab = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		pager = (ViewPager) tab.findViewById(R.id.viewpage);
	}

	/** The list of page i: the pager lays page i out at i page widths. */
	private ListView list(int page) throws Exception {
		// A one-element array lets the lambda store the view it finds, since captured locals must
		// be effectively final.
		final View[] p = new View[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) p[0] = pager.getChildAt(i);
			}
			return p[0] != null;
		});
		// The pager can hold several pages as children in any order, so matching on the left edge
		// rather than the child index picks the right page; the wait covers pages not yet laid
		// out.
		return (ListView) p[0].findViewById(R.id.hzlistview);
	}

	private void assertShown(int page, String title) {
		assertEquals(page, pager.getCurrentItem());
		assertEquals(title, ((TextView) tab.findViewById(R.id.textTitle)).getText().toString());
		int[] ids = { R.id.bt_tt_old, R.id.bt_tt_new, R.id.bt_tt_out };
		// Only the button of the shown page may have text color -1; the other two must not.
		for (int i = 0; i < 3; i++) assertEquals(i == page, ((Button) tab.findViewById(ids[i])).getCurrentTextColor() == -1);
	}

	/** Chooses a filter button's entry and waits until the page has reloaded. */
	private void filter(int page, int button, String entry) throws Exception {
		// Each page has its own filter buttons two levels above its list, so the search starts
		// from the list's grandparent.
		Button bt = (Button) ((View) list(page).getParent().getParent()).findViewById(button);
		bt.performClick();
		choose(entry);
		// The chosen entry becomes the button's label, including 类型 when the filter is cleared.
		assertEquals(entry, bt.getText().toString());
		// The latest dialog is taken as the reload's progress dialog, and its closing marks the
		// end of the reload.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void choose(String entry) {
		// Robolectric records the most recent popup, so this acts on whichever popup the click
		// just opened.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		ListView lv = (ListView) pw.getContentView().findViewById(R.id.listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (entry.equals(((TextView) v.findViewById(R.id.groupItem)).getText().toString())) {
				// Entries are matched by their text, and performItemClick on a freshly built row
				// runs the list's item listener, which must close the popup.
				lv.performItemClick(v, i, 0);
				assertFalse(pw.isShowing());
				return;
			}
		}
		fail("no entry " + entry);
	}

	private static void assertPrices(ListView l, int lo, int hi) {
		for (String t : texts(l, R.id.tv_sj)) {
			// The label is stripped so the total, in units of ten thousand yuan, can be parsed;
			// the bounds are inclusive, so 100 and 200 both pass.
			int sj = Integer.parseInt(t.replace("总价(万元):", ""));
			assertTrue(t, sj >= lo && sj <= hi);
		}
	}
}
