/*
 * Keeps exactly one child selected. After inflation, every child gets this control as its click
 * listener. Selecting an index sets each child's selected state, so selector backgrounds show
 * which one is chosen.
 */
package com.evriza.actx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 分段选择控件：在布局中声明，子视图即各个分段，点击分段即选中。
 */
public class SegmentControl extends LinearLayout implements View.OnClickListener {

	private int selectedIndex = 0;

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
		// Applies the starting index 0 here, once the children exist; the constructor runs before
		// any children are added.
		setSelectedIndex(selectedIndex);
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void onClick(View v) {
		setSelectedIndex(indexOfChild(v));
	}
}
