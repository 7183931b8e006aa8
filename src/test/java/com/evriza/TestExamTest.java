/*
 * Runs the practice exam from the notice screen, answering every question with its first option.
 * It checks the score dialog, the review list of wrong questions, and the result each closing
 * button sends back. Continue finishes with result 99, and the notice then starts the exam again.
 * Cancel finishes with 0 and starts nothing. startPractice must run first: it fills notice and
 * examIntent, which the tests later use to hand the result back to the notice.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evriza.activity.TestExamActivity;
import com.evriza.activity.TestExamNoticeActivity;
import com.evriza.actx.Dlg_fc_teste_rst;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TestExamTest extends AppTestSupport {
	private TestExamNoticeActivity notice;
	private Intent examIntent;

	/** lisi's 模拟考试 tool, then 开始练习 on the notice. */
	private TestExamActivity startPractice() throws Exception {
		notice = openTool("lisi", "模拟考试");
		click(notice, R.id.bt_start);
		examIntent = nextStarted();
		assertEquals(TestExamActivity.class.getName(), examIntent.getComponent().getClassName());
		TestExamActivity ex = start(TestExamActivity.class, examIntent);
		waitFor(() -> text(ex.findViewById(R.id.tv_stnr)).startsWith("1."));
		return ex;
	}

	/** Answers each question with its first option, 下一题 until the last; returns the score dialog. */
	private static Dialog answerAll(TestExamActivity ex) throws Exception {
		// Has no bound; the loop ends once the clicked button carried the final label.
		for (int n = 1;; n++) {
			final String no = n + ".";
			waitFor(() -> text(ex.findViewById(R.id.tv_stnr)).startsWith(no));
			// The label is read before the click, because the click moves on to the next question.
			String bt = text(ex.findViewById(R.id.bt_submit));
			((CheckBox) ((ViewGroup) ex.findViewById(R.id.ly_ksstxxList)).getChildAt(0)).setChecked(true);
			click(ex, R.id.bt_submit);
			if (bt.equals("练习结束  查看成绩")) break;
			assertEquals("下一题", bt);
		}
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dlg_fc_teste_rst);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Taps 查看错题 and returns the review list of wrong questions. */
	private static ListView review(Dialog score) {
		score.findViewById(R.id.tv_review).performClick();
		// The review opens as a new dialog on top, so it is the latest one.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.errlistview);
	}

	@Test
	public void practiceRunsToScoreAndContinueStartsAgain() throws Exception {
		TestExamActivity ex = startPractice();
		click(ex, R.id.bt_submit);
		// Submitting with nothing chosen only toasts.
		waitForToast("请选择答案!");
		Dialog d = answerAll(ex);
		assertTrue(text(d.findViewById(R.id.tv_fs)).matches("练习成绩:\\d+\\(总分\\d+分\\)"));
		String err = text(d.findViewById(R.id.tv_errnms));
		assertTrue(err.matches("练习\\d+题,答错：\\d+题"));
		// Takes the wrong count out of the text, for example "练习5题,答错：2题" gives "2", and compares
		// it with the review rows.
		assertEquals(err.replaceAll(".*答错：(\\d+)题", "$1"), String.valueOf(rows(review(d))));
		d.findViewById(R.id.bt_continue).performClick();
		assertTrue(ex.isFinishing());
		assertEquals(99, shadowOf(ex).getResultCode());
		shadowOf(notice).receiveResult(examIntent, 99, null);
		// Result 99 handed back to the notice starts TestExamActivity again.
		assertEquals(TestExamActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void singleChoiceClearsOthersAndScoreCountsServerResults() throws Exception {
		TestExamActivity ex = startPractice();
		ViewGroup opts = (ViewGroup) ex.findViewById(R.id.ly_ksstxxList);
		opts.getChildAt(1).performClick(); // question 1 is single choice
		opts.getChildAt(0).performClick();
		// Clicking option 0 after option 1 clears option 1 in this single-choice question.
		assertFalse(((CheckBox) opts.getChildAt(1)).isChecked());
		Dialog d = answerAll(ex);
		// stand-in data: five questions of 20 points; the first option alone is right only in the
		// single-choice ones, so the multiple-choice questions 2 and 4 are wrong
		assertEquals("练习成绩:60(总分100分)", text(d.findViewById(R.id.tv_fs)));
		assertEquals("练习5题,答错：2题", text(d.findViewById(R.id.tv_errnms)));
		ListView lv = review(d);
		assertEquals(2, rows(lv));
		assertTrue(cell(lv, 0, R.id.tv_stnr).startsWith("2."));
		assertTrue(cell(lv, 1, R.id.tv_stnr).startsWith("4."));
		d.findViewById(R.id.bt_cancel).performClick();
		assertEquals(0, shadowOf(ex).getResultCode());
		shadowOf(notice).receiveResult(examIntent, 0, null);
		// Result 0 starts nothing and the notice stays open.
		assertNull(nextStarted());
		assertFalse(notice.isFinishing());
	}
}
