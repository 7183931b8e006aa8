package com.evriza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evriza.R;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import org.json.JSONObject;

/**
 * 类描述：版本信息
 * 
 */
public class UpdataLogActivity extends Activity implements OnClickListener {
	/**
	 * Version information screen; loaddata fills tv_notice with the installed version and the
	 * notes of the server's current release.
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
	 * Shows the installed version, then appends the version and notes that getVersion returns;
	 * on failure only the installed version stays and the message is toasted.
	 */
	private void loaddata() {
		tv_notice.setText("当前版本：" + MrContext.ver_name);
		new SwWsClient().callMeth(this, "getVersion", "getVersionRequest", true, "{\"type\":\"android\"}", new SwOnWsSucc() {
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst);
					tv_notice.append("\n\n" + jo.getString("version") + "\n" + jo.getString("versionbewrite"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
				MrContext.toast(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btreturn) {
			finish();
		}
	}
}
