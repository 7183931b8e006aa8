/*
 * Runs a practice quiz one question at a time against a web service. loadst fetches a question by
 * its number, renders its options as checkboxes and records which question numbers are still
 * unanswered. postSt sends the checked options, stores the returned outcome in ksirs, and then
 * loads the next unanswered question or opens the score dialog. The score dialog and the
 * wrong-answer dialog send their clicks back to this activity's onClick, so the current-question
 * fields and chks must stay in step with what is on screen.
 */
package com.evriza.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evriza.R;
import com.evriza.actx.Dlg_fc_teste_rst;
import com.evriza.actx.Dlg_fc_testerr_list;
import com.evriza.entitys.FCExamItem;
import com.evriza.entitys.FCTestKsstItemRst;
import com.evriza.entitys.KsstItem;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestExamActivity extends Activity implements OnClickListener {

	private LinearLayout ly_ksstxxList;
	private TextView tv_stnr;
	private Button bt_submit;

	/**
	 * Number (stxh) of the question on screen, set in loadst before strArr2List runs so that list
	 * can leave it out.
	 */
	private int stIdx;
	private KsstItem ksstitem;
	/**
	 * Question numbers still to answer, as strings; the first entry is the next one loaded after a
	 * successful submit.
	 */
	private List<String> unanswers;
	/**
	 * Checkboxes of the current question in option order, cleared and refilled on each load;
	 * postSt and OnCheckBoxClick read it.
	 */
	private List<CheckBox> chks = new ArrayList<CheckBox>();
	/**
	 * One outcome per answered question id, kept unique by addKSRst; the scoring methods and the
	 * wrong-answer list read it.
	 */
	private List<FCTestKsstItemRst> ksirs = new ArrayList<FCTestKsstItemRst>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_exam);

		findViewById(R.id.btreturn).setOnClickListener(this);

		tv_stnr = (TextView) findViewById(R.id.tv_stnr);
		ly_ksstxxList = (LinearLayout) findViewById(R.id.ly_ksstxxList);
		
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);

		// Question 1 is always the first requested, and it is the only index whose failure hides
		// the submit button.
		loadst(1);
	}

	/**
	 * Splits a comma-separated list of question numbers and drops the one equal to stIdx, e.g.
	 * "3,5,7" with stIdx 5 gives ["3","7"].
	 */
	private List<String> strArr2List(String str) {
		String[] uss = str.split(",");
		List<String> rst = new ArrayList<String>();
		for (int i = 0; i < uss.length; i++) {
			if (Integer.valueOf(uss[i]) != stIdx) {
				rst.add(uss[i]);
			}
		}
		return rst;
	}

	private void loadst(final int idx) {
		// Asks for page idx with amount 1, so each call returns the single question at that
		// position.
		final String json = "{\"loginID\":\""
				+ MrContext.userinfo.getLoginname() + "\",\"type\":\"1\""
				+ ",\"pageNum\":\"" + idx + "\",\"amount\":\"1\"}";
		new SwWsClient().callMeth(this, "getMnksstLb",
				"getMnksstLbRequest", true, json, new SwOnWsSucc() {
					@Override
					public void onsucc(SwWsClient http, String rst) {
						try {
							JSONObject o = new JSONObject(rst);
							o = o.getJSONObject("ksstItem");
							Gson gson = new Gson();
							ksstitem = gson.fromJson(o.toString(),
									KsstItem.class);
							if (ksstitem.getStlx() == 1) {

							}
							if (ksstitem.getStlx() == 2) {

							}
							// stIdx must be set before strArr2List, which filters on it.
							stIdx = ksstitem.getStxh();
							unanswers = strArr2List(ksstitem.getUnanswer());
							
							tv_stnr.setText(stIdx + "." + ksstitem.getStnr());

							// Old option views and their checkbox references are dropped together
							// so chks matches only the new question.
							ly_ksstxxList.removeAllViews();
							chks.clear();
							for (FCExamItem xx : ksstitem.getKsstxxList()) {
								CheckBox cbx = new CheckBox(
										TestExamActivity.this);
								cbx.setButtonDrawable(R.drawable.stcheckbox);
								RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								parms.setMargins(MrContext.dip2px(
										TestExamActivity.this, 10), MrContext
										.dip2px(TestExamActivity.this, 5),
										MrContext.dip2px(TestExamActivity.this,
												10), MrContext.dip2px(
												TestExamActivity.this, 5));
								cbx.setTextColor(Color.parseColor("#9c9c9c"));
								cbx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
								cbx.setLayoutParams(parms);
								// The option object rides on the tag so postSt can read its
								// ksstxxid without a separate list.
								cbx.setTag(xx);
								cbx.setText(xx.getXxnr());
								cbx.setOnCheckedChangeListener(new OnCheckBoxClick());
								ly_ksstxxList.addView(cbx);
								chks.add(cbx);
							}

							bt_submit.setVisibility(View.VISIBLE);
							// Labels the button "next question" while unanswered numbers remain,
							// otherwise "practice over, view score".
							if(unanswers.size() > 0){
								bt_submit.setText("下一题");
							}else{
								bt_submit.setText("练习结束  查看成绩");
							}
						} catch (Exception e) {//没有获取到题目，非服务器错误，
							// A failed first load leaves nothing to submit, so the button is
							// hidden; on later loads it stays for the previous question.
							if(idx==1){
								bt_submit.setVisibility(View.GONE);
							}
							MrContext.toast(e.getMessage());
							e.printStackTrace();
						}
					}
				}, new SwOnWsErr() {
					@Override
					public void onerr(String msg) {
						if(idx==1){
							bt_submit.setVisibility(View.GONE);
						}
						MrContext.toast(msg);
					}
				});
	}

	/**
	 * Needs at least one checked option; otherwise it toasts "please choose an answer" and sends
	 * nothing.
	 */
	private void postSt(KsstItem ksstitem) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("id", ksstitem.getKsstid());
			JSONArray jsonarray = new JSONArray();
			for (CheckBox chk : chks) {
				if (chk.isChecked()) {
					FCExamItem it = (FCExamItem) chk.getTag();
					JSONObject chkr = new JSONObject();
					chkr.put("ksstxxid", it.getKsstxxid());
					jsonarray.put(chkr);
				}
			}
			if (jsonarray.length() == 0) {
				MrContext.toast("请选择答案!");
				return;
			}
			jo.put("ksstxxList", jsonarray);
			new SwWsClient().callMeth(this, "answerStatus",
					"answerStatusRequest", true, jo.toString(),
					new SwOnWsSucc() {
						@Override
						public void onsucc(SwWsClient http, String rst) {
							try {
								JSONObject jo = new JSONObject(rst);
								FCTestKsstItemRst ir = new FCTestKsstItemRst();
								ir.setKsfs(jo.getInt("ksfs"));
								ir.setKsqk(jo.getInt("ksqk"));
								ir.setKsstid(jo.getJSONObject("ksstItem")
										.getString("ksstid"));
								// Runs before loadst, so addKSRst still sees ksstitem as the
								// question just answered.
								addKSRst(ksirs, ir);
								if (unanswers.size() > 0) {
									// Jumps by the stored question number, not by position, so
									// skipped or returned-to questions are loaded correctly.
									loadst(Integer.valueOf(unanswers.get(0)));
								} else {
									showRst();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new SwOnWsErr() {
						@Override
						public void onerr(String msg) {
							MrContext.toast(msg);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showRst() {
		Dlg_fc_teste_rst dlg = new Dlg_fc_teste_rst(this);
		dlg.setTitle("练习成绩");
		// Builds "score X (total Y)" and "N questions, M wrong", e.g. outcomes with ksfs 5 and 0
		// on two 5-point questions give 5 of 10 with 1 wrong.
		dlg.setFs("练习成绩:" + getfs() + "(总分" + getSumfs() + "分)")
				.setErrMsg("练习" + ksirs.size() + "题,答错：" + getErrCount() + "题")
				.setOnContinueClick(TestExamActivity.this)
				.setOnCancelClick(TestExamActivity.this)
				.setOnReviewClick(TestExamActivity.this);
		// The dialog is sized to 300 by 200 dp through its window attributes, not its layout.
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.width = MrContext.dip2px(this, 300);
		params.height = MrContext.dip2px(this, 200);
		dlg.getWindow().setAttributes(params);
		dlg.show();
	}

	/**
	 * Turns the options into a single choice unless stlx is 2. Unchecking the others calls this
	 * listener again with isChecked false, which does nothing, so it does not loop.
	 */
	class OnCheckBoxClick implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				if (ksstitem.getStlx() != 2) {
					for (CheckBox chk : chks) {
						if (chk != buttonView) {
							chk.setChecked(false);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btreturn) {
			finish();
		}
		if (v.getId() == R.id.bt_submit) {
			postSt(ksstitem);
		}
		if (v.getId() == R.id.bt_continue) {
			// Result code 99 tells the caller to continue; RESULT_CANCELED is returned on cancel.
			setResult(99);
			finish();
		}
		if (v.getId() == R.id.bt_cancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
		if (v.getId() == R.id.tv_review) {

			final Dlg_fc_testerr_list dlg = new Dlg_fc_testerr_list(this,
					getErrList());
			dlg.setOnReturnClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * An outcome counts as wrong whenever ksqk is not 1, the same test getErrCount uses.
	 */
	private List<FCTestKsstItemRst> getErrList() {
		List<FCTestKsstItemRst> rst = new ArrayList<FCTestKsstItemRst>();
		for (FCTestKsstItemRst ksir : ksirs) {
			if (ksir.getKsqk() != 1) {
				rst.add(ksir);
			}
		}
		return rst;
	}

	private int getfs() {
		int rst = 0;
		for (FCTestKsstItemRst ksir : ksirs) {
			rst += ksir.getKsfs();
		}
		return rst;
	}

	/**
	 * The question's full points come from the stinfo attached by addKSRst, not from the server
	 * reply.
	 */
	private int getSumfs() {// 总分
		int rst = 0;
		for (FCTestKsstItemRst ksir : ksirs) {
			rst += ksir.getStinfo().getStfs();
		}
		return rst;
	}

	private int getErrCount() {// 答错题数
		int rst = 0;
		for (FCTestKsstItemRst ksir : ksirs) {
			if (ksir.getKsqk() != 1) {
				rst++;
			}
		}
		return rst;
	}

	/**
	 * Removes any earlier outcome with the same ksstid before appending, so answering a question
	 * again replaces its score instead of counting it twice.
	 */
	private void addKSRst(List<FCTestKsstItemRst> ksirs, FCTestKsstItemRst rst) {
		for (Iterator<FCTestKsstItemRst> iter = ksirs.iterator(); iter
				.hasNext();) {
			FCTestKsstItemRst trst = iter.next();
			if (rst.getKsstid().equals(trst.getKsstid())) {
				iter.remove();
			}
		}
		rst.setStinfo(ksstitem);
		ksirs.add(rst);
	}

}
