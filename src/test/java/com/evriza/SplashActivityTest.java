/*
 * Checks the version check on the splash screen. When the installed version matches the server's,
 * the advert screen opens after at least two seconds with no dialog. With another installed
 * version an update dialog with notes appears: its negative button goes on to the adverts, and its
 * positive button downloads the package under a ProgressDialog and then starts an install intent.
 * A server that does not answer, or a reply with no version, also leads to the advert screen.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evriza.activity.SplashADActivity;
import com.evriza.activity.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestSupport {

	@Test
	public void sameVersionOpensAdvertScreenAfterTwoSeconds() throws Exception {
		long t0 = System.currentTimeMillis();
		start(SplashActivity.class);
		Intent next = waitForNext();
		assertTrue(System.currentTimeMillis() - t0 >= 2000);
		assertEquals(SplashADActivity.class.getName(), next.getComponent().getClassName());
		// No dialog of any kind was shown on the matching-version path.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void otherVersionOffersUpdateAndLaterOpensAdvertScreen() throws Exception {
		AlertDialog dlg = updateDialog();
		dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(SplashADActivity.class.getName(), waitForNext().getComponent().getClassName());
	}

	@Test
	public void updateDownloadsPackageWithProgressAndAsksToInstall() throws Exception {
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download's progress dialog appears after the positive button.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		Intent install = waitForNext();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded package is 20 * 1024 = 20480 bytes.
		assertEquals(20 * 1024, new File(install.getData().getPath()).length());
		assertEquals(100, pd.getProgress());
		// The progress dialog reaches 100 and is closed once the install intent is sent.
		assertFalse(pd.isShowing());
	}

	@Test
	public void noAnswerToastsVersionError() throws Exception {
		// Stopping the server makes the version request fail; finally starts it again for the
		// tests that follow.
		StandInServer.stop();
		try {
			start(SplashActivity.class);
			waitForToast("检测版本错误");
			assertEquals(SplashADActivity.class.getName(), waitForNext().getComponent().getClassName());
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void replyWithoutVersionOpensAdvertScreen() throws Exception {
		// A reply of "{}" carries no version field.
		serveOnly("getVersion", "{}");
		start(SplashActivity.class);
		assertEquals(SplashADActivity.class.getName(), waitForNext().getComponent().getClassName());
	}

	/** Installs another version, starts the splash and waits for UpdateManager's dialog. */
	private AlertDialog updateDialog() throws Exception {
		// An installed versionName of "0.9" differs from the server's "1.0", whose notes the
		// dialog shows, so the update is offered.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.evriza").versionName = "0.9";
		start(SplashActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dlg).getMessage().toString().startsWith("1.0 版本更新说明：\n1. 新增继续教育课程与在线考试"));
		return dlg;
	}
}
