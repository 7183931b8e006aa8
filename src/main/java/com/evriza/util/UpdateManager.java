/*
 * Runs an app upgrade starting from a prompt that cannot be dismissed. Choosing 立即更新 shows a
 * horizontal progress dialog and downloads the update_url resource to update.apk in the app's
 * external files directory on a new thread. Progress, completion and failure are posted back
 * through a main-looper Handler, so only the UI thread touches the dialog. On success the dialog
 * closes and an install intent for the file starts; on failure a toast appears. Choosing 以后再说 only
 * calls dlgc when it has been set.
 */
package com.evriza.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evriza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级：提示新版本，下载安装包并请求系统安装。
 */
public class UpdateManager {

	private Context mContext;
	private String versionbewrite;
	private ProgressDialog pdlg;
	/**
	 * Tied to the main looper, so Runnables posted from the download thread run on the UI thread
	 * whichever thread built this object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * 选择“以后再说”时调用。
	 */
	public CWDlgCancel dlgc;

	public UpdateManager(Context context, String versionbewrite) {
		this.mContext = context;
		this.versionbewrite = versionbewrite;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage(versionbewrite).setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dlgc != null) {
							dlgc.oncancel();
						}
					}
				}).show();
	}

	private void downloadApk() {
		pdlg = new ProgressDialog(mContext);
		pdlg.setTitle("正在下载");
		pdlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdlg.setCancelable(false);
		pdlg.show();
		final String url = mContext.getString(R.string.update_url);
		// FileOutputStream truncates the file, so every download replaces the same update.apk.
		final File apk = new File(mContext.getExternalFilesDir(null), "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength returns -1 when the server sends no length, and progress
					// then stays at 0.
					final int total = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int len, count = 0;
					while ((len = is.read(buf)) > 0) {
						fos.write(buf, 0, len);
						count += len;
						// The multiplication is done in long before dividing so that large files
						// cannot overflow. For example, 30,000,000 of 60,000,000 bytes gives
						// 3,000,000,000 / 60,000,000 = 50, and that product is beyond the int
						// range.
						final int progress = total > 0 ? (int) (count * 100L / total) : 0;
						// One post is made for each chunk read, up to 4096 bytes.
						handler.post(new Runnable() {
							public void run() {
								pdlg.setProgress(progress);
							}
						});
					}
					fos.close();
					is.close();
					handler.post(new Runnable() {
						public void run() {
							pdlg.dismiss();
							installApk(apk);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							pdlg.dismiss();
							MrContext.toast("下载更新失败");
						}
					});
				}
			}
		}).start();
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the install screen start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
