package com.evriza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evriza.activity.LoginActivity;
import com.evriza.activity.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: a fresh stand-in server for each test class, activities started as the app
 * starts them, and waits that let the main looper run while the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	/**
	 * Every activity started through start() is closed after each test.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
	/**
	 * Non-null only while serveOnly's server holds the port.
	 */
	private HttpServer only;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		StandInServer.stop();
	}

	@After
	public void closeActivities() {
		for (ActivityController<?> c : started) {
			try {
				// pause, stop and destroy fail on activities already finished, so those are
				// skipped.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
	}

	/** Stops the stand-ins; their port then answers each named meth with its body, any other with a refusal "拒绝". */
	protected void serveOnly(final String... methAndBody) throws Exception {
		// The normal server must release the port before this one can bind it.
		StandInServer.stop();
		only = HttpServer.create(new InetSocketAddress("127.0.0.1", StandInServer.PORT), 0);
		only.createContext("/ws/", ex -> {
			byte[] body = "拒绝".getBytes("UTF-8");
			// Unnamed meths get status 500, so the app takes its error path with 拒绝 as the
			// message.
			int status = 500;
			// Entries come in pairs: a meth name, then its body.
			for (int i = 0; i < methAndBody.length; i += 2) {
				if (ex.getRequestURI().getPath().equals("/ws/" + methAndBody[i])) {
					body = methAndBody[i + 1].getBytes("UTF-8");
					status = 200;
				}
			}
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.getResponseHeaders().set("Connection", "close");
			// The length is the UTF-8 byte count, not the character count.
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		only.start();
	}

	/** Ends serveOnly: the stand-ins answer again. */
	@After
	public void serveAll() throws Exception {
		// Runs after every test but does nothing unless serveOnly was used.
		if (only == null) return;
		only.stop(0);
		only = null;
		StandInServer.start();
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs the activity through create, start and resume.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		return c.get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Starts the activity that the app asks Android to start next. */
	protected Activity startNext() throws Exception {
		Intent next = waitForNext();
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the app asks Android to start an activity; returns its intent. */
	protected static Intent waitForNext() throws Exception {
		final Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent it took. nextStarted removes that intent from
		// the queue.
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main looper until cond holds (the server's answers arrive on it). */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		// A 15 s limit, so a missing answer fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (cond.call()) return;
			// The sleep gives the server threads time to answer between looper runs.
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** Waits until the app shows this toast. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the list's adapter holds at least n rows (header and footer not counted). */
	protected static void waitForRows(final ListView lv, final int n) throws Exception {
		waitFor(() -> lv.getAdapter() != null && rows(lv) >= n);
	}

	protected static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Signs in through the login screen, as the user would; returns the intent of the main screen. */
	protected Intent signIn(String user) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.edt_username)).setText(user);
		((EditText) login.findViewById(R.id.edt_password)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		Intent main = waitForNext();
		// Any other next screen means the sign-in failed.
		if (!MainActivity.class.getName().equals(main.getComponent().getClassName())) fail("not signed in");
		return main;
	}

	/** Signs in, taps the home tool with this label and starts the screen the app asks for. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T openTool(String user, String label) throws Exception {
		final ViewGroup tools = (ViewGroup) start(MainActivity.class, signIn(user)).findViewById(R.id.LinearLayout_tools);
		// Waits until all five home tools have loaded before looking for the label.
		waitFor(() -> tools.getChildCount() == 5);
		for (int i = 0; i < 5; i++) {
			View tool = tools.getChildAt(i);
			// Taps every tool whose label matches. If none matches, startNext times out.
			if (label.equals(((TextView) tool.findViewById(R.id.textview)).getText().toString())) tool.performClick();
		}
		return (T) startNext();
	}

	/** Taps the row at this list position (in an XListView, 0 is the header). */
	protected static void clickRow(ListView lv, int pos) {
		// getView with a null convertView builds a fresh row. pos is an adapter position, so it
		// counts the header.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
	}

	/** Taps an XListView's footer, which loads more. */
	protected static void loadMore(ListView lv) {
		// The footer is the last adapter position.
		clickRow(lv, lv.getAdapter().getCount() - 1);
	}

	/** The user drags the list down: the first move scrolls it to the top, the second pulls the header. */
	protected static void pullDown(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// The moves are 190 and 200 px down, and all events share one timestamp.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } };
		for (int[] m : moves) lv.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 0, m[1], 0));
	}

	/** The text of a view in data row r as the list draws it now. */
	protected static String cell(ListView lv, int r, int id) {
		// r counts data rows, so the header count is added to get the adapter position.
		return ((TextView) lv.getAdapter().getView(r + lv.getHeaderViewsCount(), null, lv).findViewById(id)).getText().toString();
	}

	/** The text of a view in each data row. */
	protected static List<String> texts(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		for (int r = 0; r < rows(lv); r++) out.add(cell(lv, r, id));
		return out;
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}
}
