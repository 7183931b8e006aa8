// Stand-in for the third-party XListView (me.maxwin.view): a ListView with a pull-to-refresh
// header and a load-more footer. Written from this project's callers; only what they use.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();
		void onLoadMore();
	}

	private IXListViewListener listener;
	private final LinearLayout headerRow, footerRow; // rows in the list; each wraps a TextView
	private final TextView headerText, footerText;   // GONE text = row of height 0
	/**
	 * Load-more starts enabled in this stub, while the library's XListView starts with it off
	 * until setPullLoadEnable(true) is called.
	 */
	private boolean refreshEnabled = true, loadEnabled = true, refreshing, loading;
	private boolean userScrolled, inDispatch;
	private float startY = Float.NaN;
	private final float pullThreshold;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list is its own scroll listener (so a test may also call onScrollStateChanged).
		pullThreshold = 50 * context.getResources().getDisplayMetrics().density;
		headerText = newText(context);
		headerRow = wrap(context, headerText);
		footerText = newText(context);
		footerRow = wrap(context, footerText);
		footerRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Not selectable, so their clicks never reach the app's OnItemClickListener.
		addHeaderView(headerRow, null, false);
		addFooterView(footerRow, null, false);
		super.setOnScrollListener(this);
		updateHeader(0);
		updateFooter();
	}

	private static TextView newText(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	private static LinearLayout wrap(Context context, TextView tv) {
		LinearLayout row = new LinearLayout(context);
		row.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		if (!enable) refreshing = false;
		updateHeader(0);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		if (!enable) loading = false;
		updateFooter();
	}

	public void stopRefresh() {
		refreshing = false;
		updateHeader(0);
	}

	public void stopLoadMore() {
		loading = false;
		updateFooter();
	}

	/** pull: how far the user has pulled down (px); 0 when not pulling. */
	private void updateHeader(float pull) {
		boolean show = refreshEnabled && (refreshing || pull > 0);
		headerText.setVisibility(show ? VISIBLE : GONE);
		headerText.setText(refreshing ? "正在刷新..." : pull > pullThreshold ? "松开刷新" : "下拉刷新");
	}

	private void updateFooter() {
		footerText.setVisibility(loadEnabled ? VISIBLE : GONE);
		footerText.setText(loading ? "正在加载..." : "查看更多");
	}

	private void startLoadMore() {
		if (!loadEnabled || loading) return;
		loading = true;
		updateFooter();
		if (listener != null) listener.onLoadMore();
	}

	private void trackPull(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Float.isNaN(startY) || getFirstVisiblePosition() != 0) startY = y;
			if (refreshEnabled && !refreshing) updateHeader(Math.max(0, y - startY));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean pulled = !Float.isNaN(startY) && y - startY > pullThreshold
					&& getFirstVisiblePosition() == 0;
			startY = Float.NaN;
			boolean start = ev.getActionMasked() == MotionEvent.ACTION_UP && pulled && refreshEnabled && !refreshing;
			if (start) refreshing = true;
			updateHeader(0); // before the callback, which may call stopRefresh at once
			if (start && listener != null) listener.onRefresh();
			break;
		}
	}

	// Tracked here so the pull is seen even when a row takes the ACTION_DOWN; onTouchEvent covers
	// events delivered to it directly.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		trackPull(ev);
		inDispatch = true;
		try {
			return super.dispatchTouchEvent(ev);
		} finally {
			inDispatch = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!inDispatch) trackPull(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (view == footerRow) {
			startLoadMore();
			return true;
		}
		if (view == headerRow) return false;
		return super.performItemClick(view, position, id);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			userScrolled = true;
		} else if (userScrolled) {
			userScrolled = false;
			// scrolled off the header (so not a pull down, nor a list that fits on the screen)
			// with the last adapter row (just above the footer) or the footer on screen
			if (getFirstVisiblePosition() > 0 && getLastVisiblePosition() >= getCount() - 2) startLoadMore();
		}
	}

	/**
	 * This is empty, unlike the library's XListView, which passes scroll events on to a listener
	 * given to setOnScrollListener. Here that call replaces this list as its own listener, so
	 * scrolling no longer loads more.
	 */
	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
	}
}
