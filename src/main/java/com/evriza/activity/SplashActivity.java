/*
 * Shows a full-screen splash while comparing the installed version with the server's, then opens
 * SplashADActivity. checkSerUpload stores the package version in MrContext and calls getVersion;
 * its callbacks set canshownewact when the app may move on. A background thread switches screens
 * only after delaytime has passed and that flag is set.
 */
package com.evriza.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.evriza.R;
import com.evriza.util.CWDlgCancel;
import com.evriza.util.MrContext;
import com.evriza.util.UpdateManager;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	private int delaytime = 2000 ;
	private long starttime ;
	/**
	 * The web-service callbacks write this flag and the timer thread reads it; volatile makes each
	 * write visible to the polling loop.
	 */
	private volatile boolean canshownewact = false ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		setContentView(R.layout.activity_splash);
		
		starttime = System.currentTimeMillis() ;
		
		//begin check serupload
		checkSerUpload();
		
		new Thread(new TimeRunable()).start() ;
	}

	/**
	 * 显示新页面
	 */
	private void shownewact(){
		Intent mainIntent = new Intent(this, SplashADActivity.class);
		startActivity(mainIntent);
		finish();
	}
	
	/**
	 * 检测升级
	 */
	private void checkSerUpload() {
		try{
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			MrContext.ver_code = info.versionCode ;
			MrContext.ver_name = info.versionName ;
		}catch(Exception e){
			e.printStackTrace() ;
			return ;
		}
		String json = "{\"type\":\"android\"}";
		new SwWsClient().callMeth(this, "getVersion", "getVersionRequest", false, json, new SwOnWsSucc(){
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst) ;
					String newcode = jo.getString("version") ;
					// Any difference in the version name string opens the update prompt, not only
					// a newer version. Equal names let the app continue at once.
					if(MrContext.ver_name.compareTo(newcode) != 0){
						String versionbewrite = jo.getString("versionbewrite") ;
						UpdateManager um = new UpdateManager(SplashActivity.this,versionbewrite) ;
						// In this code, only cancelling the update dialog releases the splash;
						// other outcomes through UpdateManager leave the flag false here.
						um.dlgc = new CWDlgCancel(){
							@Override
							public void oncancel() {
								canshownewact = true ;
							}
						} ;
						um.checkUpdateInfo() ;
					}else{
						canshownewact = true ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is treated like an up-to-date version, so the splash does
					// not wait on it.
					canshownewact = true ;
				}
			}
		}, new SwOnWsErr(){
			@Override
			public void onerr(String msg) {
				// A failed check is toasted and the app moves on.
				MrContext.toast("检测版本错误") ;
				canshownewact = true ;
			}
		}) ;
	}
	
	public class TimeRunable implements Runnable{
		public void run() {
			// Both conditions must hold: more than delaytime ms have passed and canshownewact is
			// set, checked every 500 ms. For example, a reply at 300 ms still waits until just
			// after 2000 ms, while a reply at 3100 ms moves on by about 3500 ms.
			while(System.currentTimeMillis() - starttime <= delaytime || !canshownewact){
				try {
					Thread.sleep(500) ;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			shownewact() ;
		}		
	}
}
