/*
 * A dialog that lists the given question outcomes in a list view. Each row shows the question
 * number and text, followed by its options as checkboxes the user cannot change. Options whose
 * sfda is 1 appear checked. The list is only displayed, and the return button's action comes from
 * the caller through setOnReturnClick.
 */
package com.evriza.actx;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.R;
import com.evriza.entitys.FCExamItem;
import com.evriza.entitys.FCTestKsstItemRst;
import com.evriza.util.MrContext;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 类描述：错题列表
 * 
 */
public class Dlg_fc_testerr_list extends Dialog {

	private Button btreturn_pop;
	/**
	 * Pull-to-refresh and load-more are turned off, so it acts as a plain list.
	 */
	private XListView errlistview;

	/**
	 * Held by reference, so rows reflect the list at the time each row is drawn; a null list gives
	 * an empty view.
	 */
	private List<FCTestKsstItemRst> ksirs;
	private Context context;

	public Dlg_fc_testerr_list(Context context, List<FCTestKsstItemRst> ksirs) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		this.context = context;
		this.ksirs = ksirs;
		setCustomDialog();
	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_testks_errlist, null);
		btreturn_pop = (Button) mView.findViewById(R.id.btreturn_pop);
		errlistview = (XListView) mView.findViewById(R.id.errlistview);
		errlistview.setPullLoadEnable(false);
		errlistview.setPullRefreshEnable(false);
		errlistview.setAdapter(new ErrAdapter());
		super.setContentView(mView);
	}

	public class ErrAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return ksirs == null ? 0 : ksirs.size();
		}

		@Override
		public Object getItem(int position) {

			return ksirs == null ? null : ksirs.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With a null list getCount is 0, so this branch is not reached for any row.
			if (ksirs != null) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.listitem_online_exam_err, null);
				}
				FCTestKsstItemRst ksir = ksirs.get(position);

				TextView tv_stnr = (TextView) convertView
						.findViewById(R.id.tv_stnr);
				LinearLayout ly_ksstxxList = (LinearLayout) convertView
						.findViewById(R.id.ly_ksstxxList);

				tv_stnr.setText(ksir.getStinfo().getStxh() + "."
						+ ksir.getStinfo().getStnr());

				// Recycled rows still hold the previous question's checkboxes, so they are cleared
				// before new ones are added.
				ly_ksstxxList.removeAllViews();
				for (FCExamItem xx : ksir.getStinfo().getKsstxxList()) {
					CheckBox cbx = new CheckBox(context);
					cbx.setButtonDrawable(R.drawable.stcheckbox);
					RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					parms.setMargins(MrContext.dip2px(context, 10),
							MrContext.dip2px(context, 5),
							MrContext.dip2px(context, 10),
							MrContext.dip2px(context, 5));
					cbx.setTextColor(Color.parseColor("#9c9c9c"));
					cbx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					cbx.setLayoutParams(parms);
					cbx.setTag(xx);
					cbx.setText(xx.getXxnr());
					// Marks the options with sfda 1, shown next to the question text for review.
					cbx.setChecked(xx.getSfda() == 1);
					// Keeps the checkboxes from reacting to taps so the shown state cannot be
					// changed.
					cbx.setClickable(false);
					ly_ksstxxList.addView(cbx);
				}

				return convertView;
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns the dialog for chaining; without a listener the button does nothing.
	 */
	public Dlg_fc_testerr_list setOnReturnClick(View.OnClickListener listener) {
		btreturn_pop.setOnClickListener(listener);
		return this;
	}
}
