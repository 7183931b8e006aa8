package com.evriza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evriza.R;

/**
 * 类描述：版本信息
 * 
 */
public class UpdataLogActivity extends Activity implements OnClickListener {
	/**
	 * Version information screen; loaddata leaves tv_notice unfilled.
	 */
	private TextView tv_notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updata_log);
		findViewById(R.id.btreturn).setOnClickListener(this);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		loaddata();
	}

	/**
	 * Left empty, so the screen shows the layout's static content only.
	 */
	private void loaddata() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btreturn) {
			finish();
		}
	}
}
