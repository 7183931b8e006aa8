/*
 * A result dialog that shows the score line and the error-count line and offers continue, cancel
 * and an underlined review link. Each setter fills a view or attaches a listener and returns the
 * dialog, so calls can be chained before show().
 */
package com.evriza.actx;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evriza.R;

public class Dlg_fc_teste_rst extends Dialog {

	private TextView tv_fs;
	private TextView tv_errnms;
	private Button bt_continue;
	private Button bt_cancel;
	private TextView tv_review;

	/**
	 * The views are inflated in the constructor, so every setter can be called right after
	 * construction.
	 */
	public Dlg_fc_teste_rst(Context context) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		setCustomDialog();
	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_testks_rst, null);
		tv_fs = (TextView) mView.findViewById(R.id.tv_fs);
		tv_errnms = (TextView) mView.findViewById(R.id.tv_errnms);
		tv_review = (TextView) mView.findViewById(R.id.tv_review);
		bt_continue = (Button) mView.findViewById(R.id.bt_continue);
		bt_cancel = (Button) mView.findViewById(R.id.bt_cancel);
		// Underlines the review text so it looks like a link; anti-aliasing is set on the same
		// paint.
		tv_review.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_review.getPaint().setAntiAlias(true);
		// The content view is the inflated layout itself, so the fields found above are the views
		// shown.
		super.setContentView(mView);
	}

	public Dlg_fc_teste_rst setFs(String fs) {
		tv_fs.setText(fs);
		return this;
	}

	public Dlg_fc_teste_rst setErrMsg(String errmsg) {
		tv_errnms.setText(errmsg);
		return this;
	}

	public Dlg_fc_teste_rst setOnReviewClick(View.OnClickListener listener) {
		tv_review.setOnClickListener(listener);
		return this;
	}

	public Dlg_fc_teste_rst setOnContinueClick(View.OnClickListener listener) {
		bt_continue.setOnClickListener(listener);
		return this;
	}

	public Dlg_fc_teste_rst setOnCancelClick(View.OnClickListener listener) {
		bt_cancel.setOnClickListener(listener);
		return this;
	}
}
