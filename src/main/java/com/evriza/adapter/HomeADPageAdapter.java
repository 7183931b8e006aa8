/*
 * Pages over a fixed list of ImageViews and uses each view itself as the page key. instantiateItem
 * adds the view at that position to the container and returns it, isViewFromObject compares by
 * identity, and destroyItem removes the same view again.
 */
package com.evriza.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * ViewPager适配器
 */
public class HomeADPageAdapter extends PagerAdapter {
	private List<ImageView> mList;

	public HomeADPageAdapter(List<ImageView> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mList.get(position));
		return mList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mList.get(position % mList.size()));
	}
}
