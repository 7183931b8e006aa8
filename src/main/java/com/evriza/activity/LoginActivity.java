/*
 * Signs the user in with a name and an MD5 password, then loads the dictionary list and opens
 * MainActivity. The saved name, password hash and remember flag come from the "usinfo"
 * preferences. When remember is on and the "autologin" extra is set, onCreate starts the login
 * itself. A successful login stores the user record in MrContext and in the preferences, then
 * getDicts runs, and the screen moves on only when that second call succeeds.
 */
package com.evriza.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.R;
import com.evriza.entitys.FCDicts;
import com.evriza.entitys.UserInfo;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private Button btLogin;
	private EditText edt_username;
	private EditText edt_password;
	private CheckBox cbx_rememberme;
	private boolean autologin = false;
	// The MD5 of the password that is stored, or sent last; a field holding it is sent as it is.
	private String savedpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		autologin  = getIntent().getBooleanExtra("autologin", false);

		btLogin = (Button) this.findViewById(R.id.bt_login);
		btLogin.setOnClickListener(this);
		edt_username = (EditText) this.findViewById(R.id.edt_username);
		edt_password = (EditText) this.findViewById(R.id.edt_password);

		cbx_rememberme = (CheckBox) this.findViewById(R.id.remenberme);
		TextView tv_regedit = (TextView) this.findViewById(R.id.tv_regedit);
		tv_regedit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv_regedit.getPaint().setAntiAlias(true);// 抗锯齿
		tv_regedit.setOnClickListener(this);

		SharedPreferences sp = getSharedPreferences("usinfo", MODE_PRIVATE);
		String un = sp.getString("username", "");
		String pw = sp.getString("password", "");

		// Remember defaults to on when nothing has been saved yet.
		cbx_rememberme.setChecked(sp.getBoolean("remberme", true)); 
		edt_username.setText(un);
		// The password is restored only when remember is on, and the field then holds the stored
		// hash rather than typed text.
		if (cbx_rememberme.isChecked()) {
			savedpw = pw;
			edt_password.setText(pw); 
			if(autologin){
				// Auto-login goes through the same checks as a button press.
				onClick(btLogin); 
			}
		}
		
	}

	/**
	 * Parses the userItem object into MrContext.userinfo, keeping the field texts as entered. The
	 * preferences are written even if parsing fails. savedpw is always saved, and the checkbox
	 * only decides whether it is loaded back next time.
	 */
	private void saveLoginInfo(String usinfo) {
		String un = edt_username.getText().toString().trim();
		String pw = edt_password.getText().toString().trim(); 
		try {
			JSONObject jo = new JSONObject(usinfo);
			jo = jo.getJSONObject("userItem");
			Gson gson = new Gson();
			UserInfo us = gson.fromJson(jo.toString(), UserInfo.class);
			MrContext.userinfo = us;
			MrContext.userinfo.setUn(un);
			MrContext.userinfo.setUp(pw);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences sp = getSharedPreferences("usinfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("username", un);
		editor.putString("password", savedpw);
		editor.putBoolean("remberme", cbx_rememberme.isChecked()); 
		editor.commit();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.bt_login) {
			if (!MrContext.isNetworkConnected(getApplicationContext())) {
				MrContext.toast("无网络连接");
				return;
			}
			String un = edt_username.getText().toString().trim();
			String pw = edt_password.getText().toString().trim(); 
			if (un.length() == 0) {
				MrContext.toast("输入用户名");
				return;
			}
			if (pw.length() == 0) {
				MrContext.toast("输入密码");
				return;
			}
			// The button stays disabled until a failure callback re-enables it, which blocks
			// repeated logins.
			btLogin.setEnabled(false);
			btLogin.setText("登录...");
			// 密码要加密
			String md5pw = pw.equals(savedpw) ? pw : MrContext.string2MD5(pw);
			savedpw = md5pw;
			// The name is escaped by quote, but the password hash is inserted as it is.
			String json = "{\"loginID\":" + JSONObject.quote(un) + ",\"password\":\"" + md5pw
					+ "\"}";
			SwWsClient cli = new SwWsClient();
			cli.callMeth(LoginActivity.this, "login", "login", true, json,
					new SwOnWsSucc() {
						@Override
						public void onsucc(SwWsClient http, String rst) {
							// The user record is saved before getDicts runs.
							saveLoginInfo(rst);
							getDicts();
						}
					}, new SwOnWsErr() {
						@Override
						public void onerr(String msg) {
							MrContext.toast(msg);
							btLogin.setEnabled(true);
							btLogin.setText("登录");
						}
					});
		}
		// 注册
		if (v.getId() == R.id.tv_regedit) {
			Intent intent = new Intent();
			// Opens the registration page in an external viewer.
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri
					.parse("http://www.register-portal.example/center/register.jsp");
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	private void getDicts() {
		SwWsClient cli = new SwWsClient();
		cli.callMeth(LoginActivity.this, "getDictList", "", true, null,
				new SwOnWsSucc() {
					@Override
					public void onsucc(SwWsClient http, String rst) {
						try {
							JSONObject jo = new JSONObject(rst);
							JSONArray dictArray = jo.getJSONArray("dictList");
							Gson gson = new Gson();
							TypeToken<List<FCDicts>> typeToken = new TypeToken<List<FCDicts>>() {
							};
							MrContext.dicts = gson.fromJson(
									dictArray.toString(), typeToken.getType());
							
							//保存日志
							MrContext.savelog(LoginActivity.this, 40, 0);
							
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							startActivity(intent);
							// finish removes the login screen, so going back from MainActivity
							// does not return to it.
							finish();
						} catch (Exception e) {
							// Any failure while parsing or opening the next screen shows the
							// message and re-enables the button.
							MrContext.toast(e.getMessage());
							e.printStackTrace();
							btLogin.setEnabled(true);
							btLogin.setText("登录");
						}
					}
				}, new SwOnWsErr() {
					@Override
					public void onerr(String msg) {
						MrContext.toast(msg);
						btLogin.setEnabled(true);
						btLogin.setText("登录");
					}
				});
	}
}
