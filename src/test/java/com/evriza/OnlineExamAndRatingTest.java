/*
 * Covers the online exam and the courseware rating screens for courseware 11. open signs in,
 * starts a screen with extras given as key and value pairs, and waits for the first row. The exam
 * tests pick options, submit, read the score dialog and follow the hand-off to KjpfActivity. The
 * rating tests set a spinner, two radio groups and a remark, then check submit and that redrawn
 * rows keep the choices. shown() tells the message dialog apart from the wait dialog, and
 * confirm() needs such a dialog to be showing.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.evriza.activity.KjpfActivity;
import com.evriza.activity.OnlineExamActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class OnlineExamAndRatingTest extends AppTestSupport {

	/** Signs in and opens the screen with the extras of courseware 11, as the app gives them. */
	private ListView open(Class<? extends Activity> cls, int list, String... extras) throws Exception {
		signIn("zhangsan");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras are read in pairs; an odd number of strings throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		ListView lv = (ListView) start(cls, i).findViewById(list);
		waitForRows(lv, 1);
		return lv;
	}

	private ListView exam() throws Exception {
		return open(OnlineExamActivity.class, R.id.listview, "id", "11", "ksjlid", "9011", "sfpf", "1");
	}

	/** Option k of question r as the list draws it now. */
	private static CheckBox option(ListView lv, int r, int k) {
		// r + 1 skips adapter position 0. A null convertView makes the adapter build a fresh row,
		// so the boxes show the adapter's kept state, not what an on-screen view happens to hold.
		View row = lv.getAdapter().getView(r + 1, null, lv);
		return (CheckBox) ((ViewGroup) row.findViewById(R.id.ly_ksstxxList)).getChildAt(k);
	}

	/** The app's message dialog (not the wait dialog) while it shows, else null. */
	private static AlertDialog shown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is a subclass of AlertDialog, so it must be excluded explicitly.
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
	}

	private static void confirm() {
		// shown() is null when no message dialog is up, so this throws NullPointerException if
		// called too early.
		shown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void examSubmitShowsScoreAndOpensRatingWhenAsked() throws Exception {
		ListView lv = exam();
		assertEquals(3, rows(lv));
		// Each question text is numbered and ends with its kind, (单选) single or (多选) multiple.
		assertTrue(cell(lv, 0, R.id.tv_stnr).matches("1\\..+\\(单选\\)"));
		assertTrue(cell(lv, 1, R.id.tv_stnr).matches("2\\..+\\(多选\\)"));
		for (int r = 0; r < 3; r++) option(lv, r, 0).performClick();
		click((Activity) lv.getContext(), R.id.bt_submit);
		waitFor(() -> shown() != null);
		String msg = shadowOf(shown()).getMessage().toString();
		// A score from 0 to 100, then one of two closing lines.
		assertTrue(msg.matches("您本次考试分数为：(100|\\d\\d?)\n(恭喜通过考试！！！|继续加油哦\\.\\.\\.)"));
		confirm();
		// Confirming closes the exam and starts KjpfActivity, passing the exam's id extra "11" on
		// as kjid.
		assertTrue(((Activity) lv.getContext()).isFinishing());
		Intent next = nextStarted();
		assertEquals(KjpfActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("kjid"));
	}

	@Test
	public void singleChoiceKeepsOneMultipleKeepsAllAndUnansweredBlocksSubmit() throws Exception {
		ListView lv = exam();
		option(lv, 0, 0).performClick();
		option(lv, 0, 1).performClick();
		// In a single-choice question a second click moves the tick: option 0 is cleared once
		// option 1 is chosen.
		assertFalse(option(lv, 0, 0).isChecked());
		assertTrue(option(lv, 0, 1).isChecked());
		option(lv, 1, 0).performClick();
		option(lv, 1, 1).performClick();
		// In a multiple-choice question both ticks stay.
		assertTrue(option(lv, 1, 0).isChecked() && option(lv, 1, 1).isChecked());
		click((Activity) lv.getContext(), R.id.bt_submit); // question 3 unanswered
		waitForToast("没完成所有题目！");
		idle();
		// The toast is the only response to an incomplete submit; no message dialog is left
		// showing.
		assertNull(shown());
	}

	/** Opens the rating of courseware 11, chooses 8分, 适合, 偏深 and types a remark on screen. */
	private ListView rate() throws Exception {
		final ListView lv = open(KjpfActivity.class, R.id.pflistview, "kjid", "11");
		waitFor(() -> lv.getChildCount() >= 4); // header and the first two items on screen
		// Child 1 is the first rating item; its option container holds a spinner, then two radio
		// groups.
		ViewGroup xx = (ViewGroup) lv.getChildAt(1).findViewById(R.id.ly_ksstxxList);
		Spinner sp = (Spinner) xx.getChildAt(0).findViewById(R.id.pfnr1);
		assertEquals("10分", sp.getSelectedItem());
		// The spinner starts on "10分" and has 10 entries; index 7 is the one later read back as
		// "8分".
		assertEquals(10, sp.getCount());
		sp.setSelection(7, false);
		xx.getChildAt(1).findViewById(R.id.radio1).performClick();
		xx.getChildAt(2).findViewById(R.id.radio5).performClick();
		((EditText) lv.getChildAt(2).findViewById(R.id.edt_pfnr)).setText("讲得很清楚");
		idle();
		return lv;
	}

	@Test
	public void ratingSubmitThanksAndClosesScreen() throws Exception {
		ListView lv = rate();
		// The first item's heading is numbered.
		assertEquals("1.请对本课件进行评价", cell(lv, 0, R.id.tv_pfnr));
		click((Activity) lv.getContext(), R.id.bt_submit);
		waitFor(() -> shown() != null);
		assertEquals("感谢您的评分！", shadowOf(shown()).getMessage());
		confirm();
		assertTrue(((Activity) lv.getContext()).isFinishing());
	}

	@Test
	public void ratingChoicesStayShownWhenItemIsDrawnAgain() throws Exception {
		ListView lv = rate();
		// the list draws the item again, as when it scrolls back into view
		ViewGroup xx = (ViewGroup) lv.getAdapter().getView(1, lv.getChildAt(1), lv).findViewById(R.id.ly_ksstxxList);
		assertEquals("8分", ((Spinner) xx.getChildAt(0).findViewById(R.id.pfnr1)).getSelectedItem());
		assertEquals(R.id.radio1, ((RadioGroup) xx.getChildAt(1).findViewById(R.id.pfnr2)).getCheckedRadioButtonId());
		assertEquals(R.id.radio5, ((RadioGroup) xx.getChildAt(2).findViewById(R.id.pfnr3)).getCheckedRadioButtonId());
		assertEquals("讲得很清楚", cell(lv, 1, R.id.edt_pfnr));
	}

	@Test
	public void textBoxDrawnForAnotherItemShowsThatItemsText() throws Exception {
		ListView lv = rate();
		View box = lv.getAdapter().getView(3, lv.getChildAt(2), lv); // the remark's row drawn for item 3
		// The remark's view redrawn for item 3 shows item 3's empty text, and item 1's text stays
		// as typed.
		assertEquals("", ((EditText) box.findViewById(R.id.edt_pfnr)).getText().toString());
		assertEquals("讲得很清楚", cell(lv, 1, R.id.edt_pfnr));
	}

	@Test
	public void submitBeforeItemsLoadSendsNothing() throws Exception {
		signIn("zhangsan");
		// The toast then shows the item request failed, so the screen has no items when submit is
		// pressed.
		serveOnly();
		Activity a = start(KjpfActivity.class, new Intent(RuntimeEnvironment.getApplication(), KjpfActivity.class).putExtra("kjid", "11"));
		waitForToast("服务器离家出走了");
		click(a, R.id.bt_submit);
		idle();
		assertNull(shown());
		// With nothing loaded, submit opens no dialog and the screen stays open.
		assertFalse(a.isFinishing());
	}
}
