/*
 * Shows the practice notice and starts TestExamActivity under request code 1. When that screen
 * returns result 99, another practice starts straight away. Any other result leaves this notice
 * showing.
 */
package com.evriza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evriza.R;

/**
 * Notice shown before the practice exam; 开始练习 opens TestExamActivity, and its result 99
 * (继续练习) opens a new practice at once.
 */
public class TestExamNoticeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_exam_notice);
		findViewById(R.id.btreturn).setOnClickListener(this);
		findViewById(R.id.bt_start).setOnClickListener(this);
	}

	private void startExam() {
		startActivityForResult(new Intent(this, TestExamActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both conditions must hold: a different request code or result code does nothing.
		if (requestCode == 1 && resultCode == 99) startExam();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btreturn) finish();
		if (v.getId() == R.id.bt_start) startExam();
	}
}
