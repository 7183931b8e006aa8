/*
 * Drives the courseware screen of one course against the test server. It opens the screen with
 * course extras, then checks the rows, the exam button and video playback. It then reopens the
 * screen to see which study states the server kept. The open helper is called twice, so the second
 * call reads only what was stored after playback moved on.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evriza.activity.CoursewActivity;
import com.evriza.activity.OnlineExamActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CoursewActivityTest extends AppTestSupport {

	/** Opens the coursewares of course 1 with the extras KcLbActivity gives. */
	private ListView open() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CoursewActivity.class);
		i.putExtra("kcid", "1");
		i.putExtra("kcmc", "房地产经纪业务规范");
		i.putExtra("xzzt", 0);
		CoursewActivity a = start(CoursewActivity.class, i);
		// The title comes from the kcmc extra, so it must match the name put in above.
		assertEquals("房地产经纪业务规范", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		ListView lv = (ListView) a.findViewById(R.id.kjlistview);
		waitForRows(lv, 1);
		return lv;
	}

	@Test
	public void coursewaresPlayAndReportStudiedAndExamButtonOpensExam() throws Exception {
		signIn("zhangsan");
		ListView lv = open();
		assertEquals(3, rows(lv));
		assertEquals("第一讲 经纪业务基本流程", cell(lv, 0, R.id.tv_kjmc));
		assertEquals("未学习", cell(lv, 0, R.id.tv_xxzt));
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.bt_exam).getVisibility()); // sfks "0"
		// Only the first row's exam button is visible, so it is the one clicked; the started
		// intent carries the exam id, the record id and the scoring flag of that courseware.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.bt_exam).performClick();
		Intent next = nextStarted();
		assertEquals(OnlineExamActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("id"));
		assertEquals("9011", next.getStringExtra("ksjlid"));
		assertEquals("1", next.getStringExtra("sfpf"));
		CoursewActivity a = (CoursewActivity) lv.getContext();
		clickRow(lv, 0);
		VideoView vv = (VideoView) a.findViewById(R.id.videoView);
		assertTrue(shadowOf(vv).getVideoURIString().endsWith("/files/video/kj11.mp4"));
		assertTrue(vv.isPlaying());
		assertEquals("播放中", cell(lv, 0, R.id.tv_xxzt));
		// Playing a courseware sets result code 1, which the course list reads as a course now
		// being studied.
		assertEquals(1, shadowOf(a).getResultCode());
		clickRow(lv, 1); // the first one is no longer playing
		assertTrue(shadowOf(vv).getVideoURIString().endsWith("/files/video/kj12.mp4"));
		// Moving on to the second courseware marks the first as studied, and that change may
		// arrive later, hence the wait instead of a direct check.
		waitFor(() -> "已学习".equals(cell(lv, 0, R.id.tv_xxzt)));
		final ListView again = open(); // what the server stored for the user
		waitFor(() -> "已学习".equals(cell(again, 0, R.id.tv_xxzt)));
		// The third courseware was never played, so the server still reports it as not studied.
		assertEquals("未学习", cell(again, 2, R.id.tv_xxzt));
	}
}
