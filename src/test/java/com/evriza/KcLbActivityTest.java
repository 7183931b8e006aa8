/*
 * Tests the course list reached from the 继续教育 home tool. It checks the rows, opening a course's
 * coursewares and the result that comes back. It also covers paging through the footer row and the
 * filter popup. The courses helper waits for the first row, so counts are read only after loading.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evriza.activity.CoursewActivity;
import com.evriza.activity.KcLbActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class KcLbActivityTest extends AppTestSupport {

	private ListView courses(KcLbActivity kc) throws Exception {
		ListView lv = (ListView) kc.findViewById(R.id.kclistview);
		waitForRows(lv, 1);
		return lv;
	}

	@Test
	public void eduToolListsCoursesAndReturnFromCoursewaresMarksStudying() throws Exception {
		KcLbActivity kc = openTool("zhangsan", "继续教育");
		ListView lv = courses(kc);
		assertEquals(4, rows(lv)); // the kclx "0" course is left out
		assertEquals("房地产经纪业务规范", cell(lv, 0, R.id.tv_kcmc));
		assertEquals("未学习", cell(lv, 0, R.id.tv_stat));
		clickRow(lv, 1);
		Intent next = nextStarted();
		assertEquals(CoursewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("kcid"));
		assertEquals("房地产经纪业务规范", next.getStringExtra("kcmc"));
		assertEquals(0, next.getIntExtra("xzzt", -1));
		// Result code 1 is the code the courseware screen sets on playback; feeding it back marks
		// only the opened course as studying, while the other rows keep their state.
		shadowOf(kc).receiveResult(next, 1, null);
		assertEquals("学习中", cell(lv, 0, R.id.tv_stat));
		assertEquals("未学习", cell(lv, 1, R.id.tv_stat));
	}

	@Test
	public void loadMoreStopsAtLastPageAndFilterPopupReloads() throws Exception {
		KcLbActivity kc = openTool("zhangsan", "继续教育");
		final ListView lv = courses(kc);
		// The adapter count includes the footer row, so n - 1 is the footer; clicking it asks for
		// the next page, which is empty here.
		int n = lv.getAdapter().getCount(); // the footer loads more
		clickRow(lv, n - 1);
		waitForToast("没有更多数据显示！");
		assertEquals(4, rows(lv));
		View popup = openFilter(kc);
		((ViewGroup) popup.findViewById(R.id.seg_kcxf)).getChildAt(2).performClick(); // 学分从高到低
		((EditText) popup.findViewById(R.id.et_kcjs)).setText("王");
		// With credit order high to low and teacher 王, two courses remain, in the order checked
		// below.
		popup.findViewById(R.id.bt_find).performClick();
		waitFor(() -> rows(lv) == 2);
		assertEquals("客户沟通与谈判技巧", cell(lv, 0, R.id.tv_kcmc));
		assertEquals("房地产经纪业务规范", cell(lv, 1, R.id.tv_kcmc));
		popup = openFilter(kc); // opens with the filters applied last
		assertTrue(((ViewGroup) popup.findViewById(R.id.seg_kcxf)).getChildAt(2).isSelected());
		assertEquals("王", ((EditText) popup.findViewById(R.id.et_kcjs)).getText().toString());
		((ViewGroup) popup.findViewById(R.id.seg_xzzt)).getChildAt(0).performClick(); // 已学习: none yet
		popup.findViewById(R.id.bt_find).performClick();
		// The list empties rather than keeping the old rows, so a filter with no match replaces
		// the data.
		waitFor(() -> rows(lv) == 0);
	}

	private static View openFilter(KcLbActivity kc) {
		kc.findViewById(R.id.btinfo).performClick();
		// The popup is found as the latest one the application recorded.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		return pw.getContentView();
	}
}
