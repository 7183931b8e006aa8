/*
 * Runs the app headlessly under Robolectric and prints what each screen shows. start launches
 * SplashActivity, then loops for up to 60 seconds. Each pass advances the main looper by 100 ms
 * and builds any activity the app asked to start from its intent. It prints toasts, dialogs and
 * screen text only when they change. With a login property it taps the advert's skip and fills in
 * and submits the login form, once each; without one, the run stops as soon as the skip appears.
 * It also stops 4 seconds after MainActivity is reached, and StandInServer is stopped in a finally
 * block.
 */
package com.evriza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.activity.LoginActivity;
import com.evriza.activity.MainActivity;
import com.evriza.activity.SplashADActivity;
import com.evriza.activity.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's host, not a test: starts the stand-in server, launches the launcher activity
 * as Android would (CApplication first), starts each activity the app asks for in turn and prints
 * each screen. With -Dlogin=name:password it also acts as the user: it skips the adverts and signs in.
 * Run: mvn -q test -Dtest=AppStart [-Dlogin=lisi:123456]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * The newest activity built. Earlier ones stay created but are no longer printed.
	 */
	private Activity current;
	/**
	 * Reset whenever a new activity is built, so that screen is always printed at least once.
	 */
	private String lastScreen = "";
	private String lastToast;
	private Dialog lastDialog;

	@Test
	public void start() throws Exception {
		StandInServer.start();
		try {
			String login = System.getProperty("login", "");
			current = Robolectric.buildActivity(SplashActivity.class).setup().get();
			boolean skipped = false, typed = false;
			long end = System.currentTimeMillis() + 60000;
			long mainSince = 0;
			while (System.currentTimeMillis() < end) {
				// idleFor advances the paused looper's clock by 100 ms, running posted and delayed
				// work that falls due in that time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					// Only intents naming a component are built as screens. Others, such as the
					// ACTION_VIEW install intent, are only logged.
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					current = Robolectric.buildActivity(cls, next).setup().get();
					lastScreen = "";
					// continue skips printing for this pass, so the new screen is printed on the
					// next pass after the looper has run again.
					continue;
				} else if (next != null) {
					System.out.println("[asks Android] " + next);
				}
				print();
				if (current instanceof SplashADActivity && !skipped) {
					View skip = current.findViewById(R.id.tv_skip);
					if (skip.getVisibility() == View.VISIBLE) {
						if (login.isEmpty()) break; // the screen now waits for the user
						System.out.println("[user taps 跳过]");
						skip.performClick();
						// skipped stops the loop from tapping again while the advert screen is
						// still current.
						skipped = true;
					}
				}
				if (current instanceof LoginActivity && !typed && !login.isEmpty()) {
					// The limit of 2 keeps any later colon inside the password. A value with no
					// colon gives an empty password.
					String[] up = login.split(":", 2);
					((EditText) current.findViewById(R.id.edt_username)).setText(up[0]);
					((EditText) current.findViewById(R.id.edt_password)).setText(up.length > 1 ? up[1] : "");
					System.out.println("[user signs in as " + up[0] + " and taps 登录]");
					current.findViewById(R.id.bt_login).performClick();
					typed = true;
				}
				if (current instanceof MainActivity) {
					// Measured in wall-clock time, since each pass also takes real time.
					if (mainSince == 0) mainSince = System.currentTimeMillis();
					if (System.currentTimeMillis() - mainSince > 4000) break;
				}
			}
			print();
		} finally {
			StandInServer.stop();
		}
	}

	private void print() {
		String toast = ShadowToast.getTextOfLatestToast();
		// A toast is printed only when its text differs from the last one printed, so the same
		// text shown twice in a row prints once.
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("[toast] " + toast);
			lastToast = toast;
		}
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Compared by identity, so each dialog prints once, and only while it is showing.
		if (dlg != null && dlg != lastDialog && dlg.isShowing()) {
			lastDialog = dlg;
			System.out.println("[dialog] " + texts(dlg.getWindow().getDecorView()));
		}
		// The closed tag makes a finishing activity print again even when its texts are unchanged.
		String screen = current.getClass().getSimpleName() + (current.isFinishing() ? " (closed)" : "") + ": "
				+ texts(current.getWindow().getDecorView());
		if (!screen.equals(lastScreen)) {
			System.out.println("== " + screen);
			lastScreen = screen;
		}
	}

	private static String texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return String.join(" | ", out);
	}

	private static void collect(View v, List<String> out) {
		// A hidden or gone view is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = v instanceof EditText ? ((EditText) v).getText() : ((TextView) v).getText();
			// Buttons are bracketed to set them apart from labels. EditTexts contribute their
			// typed text.
			if (t != null && t.length() > 0) out.add((v instanceof Button ? "[" + t + "]" : t.toString()));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
