package com.evriza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evriza.R;
import com.evriza.fragment.HomeFragMent;
import com.evriza.fragment.HyzxFragMent;
import com.evriza.fragment.HzxxFragMent;

/**
 * Main screen: three tabs (首页, 行业资讯, 合作信息), one fragment instance each, switched with
 * hide/show; the header's 版本信息 opens UpdataLogActivity.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Index 0 is home, 1 is 行业资讯 and 2 is 合作信息. This must match the ids order in onCreate and the
	 * choice in select.
	 */
	private Fragment[] frags = new Fragment[3];
	private TextView[] tabs = new TextView[3];
	/**
	 * -1 until the first select, so select(0) in onCreate has no fragment to hide.
	 */
	private int cur = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.tv_version).setOnClickListener(this);
		int[] ids = { R.id.tab_home, R.id.tab_hyzx, R.id.tab_hzxx };
		for (int i = 0; i < 3; i++) {
			tabs[i] = (TextView) findViewById(ids[i]);
			tabs[i].setOnClickListener(this);
		}
		select(0);
	}

	/**
	 * Shows tab i: hides the current fragment, adds tab i's fragment on its first selection and
	 * shows it afterwards, and colours the selected tab.
	 */
	private void select(int i) {
		// Re-tapping the current tab does nothing, so nothing is shown twice.
		if (i == cur) return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (cur >= 0) ft.hide(frags[cur]);
		// Each fragment is created once and afterwards only hidden or shown, so it keeps its state
		// between tabs.
		if (frags[i] == null) {
			frags[i] = i == 0 ? new HomeFragMent() : i == 1 ? new HyzxFragMent() : new HzxxFragMent();
			ft.add(R.id.container, frags[i]);
		} else {
			ft.show(frags[i]);
		}
		ft.commit();
		for (int k = 0; k < 3; k++) {
			// The selected tab is blue and the others grey.
			tabs[k].setTextColor(k == i ? 0xFF1E88E5 : 0xFF666666);
		}
		cur = i;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_version) startActivity(new Intent(this, UpdataLogActivity.class));
		if (v.getId() == R.id.tab_home) select(0);
		if (v.getId() == R.id.tab_hyzx) select(1);
		if (v.getId() == R.id.tab_hzxx) select(2);
	}
}
