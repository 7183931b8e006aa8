/*
 * Checks the advert pager: three pages, each with a dot that is enabled only for the current page,
 * and a skip link that shows after about two seconds. A start button appears on the last page.
 * Both the skip link and the button start LoginActivity with autologin set to true.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.evriza.activity.LoginActivity;
import com.evriza.activity.SplashADActivity;

import org.junit.Test;

public class SplashADActivityTest extends AppTestSupport {

	@Test
	public void advertPagesWithDotsAndSkipAfterTwoSecondsOpensLogin() throws Exception {
		// Taken before start so the delay before the skip link appears can be measured.
		long t0 = System.currentTimeMillis();
		Activity a = start(SplashADActivity.class);
		final View skip = a.findViewById(R.id.tv_skip);
		assertEquals(View.GONE, skip.getVisibility());
		final ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// The pager's adapter is set after start, so the test waits for it before counting pages.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.points);
		assertEquals(3, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		waitFor(() -> skip.getVisibility() == View.VISIBLE);
		// At least 2000 ms passed before the skip link became visible.
		assertTrue(System.currentTimeMillis() - t0 >= 2000);
		skip.performClick();
		assertLoginWithAutologin();
	}

	@Test
	public void lastPageShowsButtonThatOpensLogin() throws Exception {
		Activity a = start(SplashADActivity.class);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		waitFor(() -> pager.getAdapter() != null);
		View button = a.findViewById(R.id.bt_use);
		pager.setCurrentItem(1);
		// Page 1 still hides the button; only the last page, index 2, shows it.
		assertEquals(View.GONE, button.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, button.getVisibility());
		// On this path the skip link is still hidden when the last page is reached.
		assertEquals(View.GONE, a.findViewById(R.id.tv_skip).getVisibility());
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.points);
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(2).isEnabled());
		button.performClick();
		assertLoginWithAutologin();
	}

	/**
	 * Shared end check for both routes to the login screen.
	 */
	private void assertLoginWithAutologin() {
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("autologin", false));
	}
}
