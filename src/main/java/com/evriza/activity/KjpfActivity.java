/*
 * Loads a list of rating items for the id passed as the "kjid" extra, shows each item as a row,
 * and posts the user's answers back. showdata fills xfs and gives the same list object to
 * KjpfAdapter. Each row widget writes its answer straight into the FCpfdz or FCpfdzxx object held
 * in its tag, so do_submit reads those objects rather than the views. Items of pflx 2 get a
 * free-text box, and items of pflx 1 get sub-items shown as a 1–10 spinner or a three-choice radio
 * group. editindex, set by OnTextTouch, lets a redrawn row take back the focus of the text box
 * that was touched last.
 */
package com.evriza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.R;
import com.evriza.entitys.FCpfdz;
import com.evriza.entitys.FCpfdzxx;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KjpfActivity extends Activity implements View.OnClickListener {
	private KjpfAdapter kjpfAdapter;
	/**
	 * Parsed from a string extra in onCreate. A value of 0 makes do_submit refuse to send.
	 */
	private int kjid;
	private XListView pflistview;
	/**
	 * The list from the last successful load, and the same object the adapter holds, so edits made
	 * through the rows appear here. It stays null until a load succeeds, and while it is null
	 * submit does nothing.
	 */
	private List<FCpfdz> xfs;
	/**
	 * Spinner labels in score order: position p stands for score p+1. Both the initial selection
	 * and the selection listener depend on this order.
	 */
	private List<String> spdatas = new ArrayList<String>();
	// 用于listview刷新后 保存焦点的用 我用的是一层listview结构
	private int editindex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kjpf);
		// The extra must be a decimal string: a missing or non-numeric value throws here.
		kjid = Integer.valueOf(getIntent().getStringExtra("kjid"));
		this.findViewById(R.id.btreturn).setOnClickListener(this);
		this.findViewById(R.id.bt_submit).setOnClickListener(this);
		pflistview = (XListView) this.findViewById(R.id.pflistview);

		// The empty view's click reloads through showdata, which is the only way to retry because
		// both pull gestures are turned off below.
		MrContext.setListEmptyView(pflistview, KjpfActivity.this,
				new onListReflashClick());
		pflistview.setPullLoadEnable(false);
		pflistview.setPullRefreshEnable(false);
		kjpfAdapter = new KjpfAdapter();
		pflistview.setAdapter(kjpfAdapter);

		spdatas.add("1分");
		spdatas.add("2分");
		spdatas.add("3分");
		spdatas.add("4分");
		spdatas.add("5分");
		spdatas.add("6分");
		spdatas.add("7分");
		spdatas.add("8分");
		spdatas.add("9分");
		spdatas.add("10分");
		showdata();
	}

	private void showdata() {
		SwWsClient cli = new SwWsClient();
		// Calls getPfnr with no body. On success the pfdzList array is converted to FCpfdz objects
		// by Gson. A JSON error leaves xfs as it was, and a service error only shows a toast.
		cli.callMeth(KjpfActivity.this, "getPfnr", "", true, null,

		new SwOnWsSucc() {
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst);
					JSONArray jos = jo.getJSONArray("pfdzList");
					// The anonymous subclass keeps the List<FCpfdz> generic type available at
					// runtime so Gson can build typed elements.
					TypeToken<List<FCpfdz>> typeToken = new TypeToken<List<FCpfdz>>() {
					};
					xfs = new Gson().fromJson(jos.toString(),
							typeToken.getType());
					kjpfAdapter.setPFs(xfs);
					// setPFs does not notify by itself, so this call is what redraws the list.
					kjpfAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
				MrContext.toast("服务器离家出走了");
			}
		});
	}

	public class KjpfAdapter extends BaseAdapter {
		private List<FCpfdz> pfs = null;

		@Override
		public int getCount() {
			// Before the first load this reports no rows, so the empty view with its reload click
			// is shown.
			return pfs == null ? 0 : pfs.size();
		}

		@Override
		public Object getItem(int position) {
			return pfs == null ? null : pfs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (pfs == null) {
				return null;
			}
			FCpfdz pf = pfs.get(position);
			// Recycled rows keep the widgets, tags and listeners of an earlier item, which is why
			// every part of the row is reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(KjpfActivity.this)
						.inflate(R.layout.listitem_pfkj, null);
			}
			((TextView) convertView.findViewById(R.id.tv_pfnr)).setText(pf
					.getXssx() + "." + pf.getPfnr());
			EditText edt_pfnr = ((EditText) convertView
					.findViewById(R.id.edt_pfnr));
			// Both answer areas start hidden, and pflx then shows one of them. Any other pflx
			// shows only the label.
			edt_pfnr.setVisibility(View.GONE);

			LinearLayout ly_ksstxxList = ((LinearLayout) convertView
					.findViewById(R.id.ly_ksstxxList));
			ly_ksstxxList.setVisibility(View.GONE);
			// A recycled row still holds the sub-item views of its previous item, so they are
			// cleared before new ones are added.
			ly_ksstxxList.removeAllViews();
			if (pf.getPflx() == 2) {
				edt_pfnr.setVisibility(View.VISIBLE);
				// One watcher a box: it writes to the item that the box's tag holds when the text changes.
				if (edt_pfnr.getTag() == null) {
					edt_pfnr.addTextChangedListener(new MyTextWatcher(edt_pfnr));
				}
				// The tag is set before setText because setText fires the watcher, which writes to
				// whatever item the tag holds. In this order the echo lands on pf itself and not
				// on the row's previous item.
				edt_pfnr.setTag(pf);
				edt_pfnr.setText(pf.getRpfnr());
				System.out.println("edittext:" + pf.getRpfnr());
				// A new listener replaces the old one on each bind, so the position it records is
				// always this row's.
				edt_pfnr.setOnTouchListener(new OnTextTouch(position));
				// Focus is cleared on every bind and requested again only in the row last touched,
				// which restores editing focus after the list redraws.
				edt_pfnr.clearFocus();
				if (editindex != -1 && editindex == position) {
					edt_pfnr.requestFocus();
				}
			}
			if (pf.getPflx() == 1) {
				ly_ksstxxList.setVisibility(View.VISIBLE);
				List<FCpfdzxx> xxs = pf.getPfdzxxList();
				// Each sub-item gets a freshly inflated view, and all three widgets start hidden
				// until pfbz picks one.
				for (FCpfdzxx xx : xxs) {
					View xxview = LayoutInflater
							.from(KjpfActivity.this).inflate(
									R.layout.listitem_pfkj_xx, null);
					((TextView) xxview.findViewById(R.id.tv_xxpfnr))
							.setText("(" + xx.getXssx() + ")." + xx.getPfnr());
					Spinner pfnr1 = (Spinner) xxview.findViewById(R.id.pfnr1);
					pfnr1.setVisibility(View.GONE);

					RadioGroup pfnr2 = (RadioGroup) xxview
							.findViewById(R.id.pfnr2);
					pfnr2.setVisibility(View.GONE);

					RadioGroup pfnr3 = (RadioGroup) xxview
							.findViewById(R.id.pfnr3);
					pfnr3.setVisibility(View.GONE);

					if (xx.getPfbz() == 1) {
						pfnr1.setVisibility(View.VISIBLE);
						setSpinnerData(pfnr1);
						// A stored score "n" selects position n-1: for example "7" selects index
						// 6, the "7分" entry. With no stored answer, index 9, the "10分" entry, is
						// shown.
						if (xx.getRpfnr() != null && xx.getRpfnr().length() > 0) {
							pfnr1.setSelection(
									Integer.valueOf(xx.getRpfnr()) - 1, true);
						} else {
							pfnr1.setSelection(9, true);
						}
						pfnr1.setTag(xx);
					}
					if (xx.getPfbz() == 2) {
						pfnr2.setVisibility(View.VISIBLE);
						// The tag must be set before setRadioGroup, which reads the stored answer
						// from it. The listener is attached after the initial check, so restoring
						// the check does not go through RGcheckedChg.
						pfnr2.setTag(xx);
						// Type 1 uses radio0–radio2 and type 2 uses radio3–radio5.
						setRadioGroup(xxview, 1, pfnr2);
						pfnr2.setOnCheckedChangeListener(new RGcheckedChg());
					}
					if (xx.getPfbz() == 3) {
						pfnr3.setVisibility(View.VISIBLE);
						pfnr3.setTag(xx);
						setRadioGroup(xxview, 2, pfnr3);
						pfnr3.setOnCheckedChangeListener(new RGcheckedChg());
					}

					ly_ksstxxList.addView(xxview);
				}
			}
			return convertView;
		}

		public List<FCpfdz> getPFs() {
			return pfs;
		}

		public void setPFs(List<FCpfdz> pfs) {
			this.pfs = pfs;
		}
	}

	// 编辑框改变
	class MyTextWatcher implements TextWatcher {
		private EditText edit;

		public MyTextWatcher(EditText edit) {
			this.edit = edit;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println("onTextChanged:" + s.toString());
			// The tag is read at change time, so a recycled box writes to the item it is bound to
			// now.
			FCpfdz pf = (FCpfdz) edit.getTag();
			pf.setRpfnr(s.toString()); 
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	// 编辑框 获得焦点
	class OnTextTouch implements View.OnTouchListener {
		private int position;

		public OnTextTouch(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// The row is recorded only when the finger lifts. Returning false lets the EditText
			// handle the touch as usual and take focus.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				editindex = position;
			}
			return false;
		}
	}

	// 单选按钮组 选择改变
	class RGcheckedChg implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) { 
			// The item comes from the group's tag, so each group writes only to its own sub-item.
			// radio1 and radio4 store the same label.
			FCpfdzxx xx = (FCpfdzxx) group.getTag();

			if (checkedId == R.id.radio0) {
				xx.setRpfnr("偏短");
			}
			if (checkedId == R.id.radio1) {
				xx.setRpfnr("适合");
			}
			if (checkedId == R.id.radio2) {
				xx.setRpfnr("偏长");
			}

			if (checkedId == R.id.radio3) {
				xx.setRpfnr("偏浅");
			}
			if (checkedId == R.id.radio4) {
				xx.setRpfnr("适合");
			}
			if (checkedId == R.id.radio5) {
				xx.setRpfnr("偏深");
			} 
		}
	}

	// 单选按钮组初始化数据
	private void setRadioGroup(View convertView, int type, RadioGroup pfnr) {
		// A null or unmatched value checks no button, leaving the freshly inflated group empty.
		FCpfdzxx xx = (FCpfdzxx) pfnr.getTag();
		String value = xx.getRpfnr();
		if (type == 1) { 
			if ("偏短".equalsIgnoreCase(value)) {
				((RadioButton) convertView.findViewById(R.id.radio0))
						.setChecked(true);
			}
			if ("适合".equalsIgnoreCase(value)) {
				((RadioButton) convertView.findViewById(R.id.radio1))
						.setChecked(true);
			}
			if ("偏长".equalsIgnoreCase(value)) {
				((RadioButton) convertView.findViewById(R.id.radio2))
						.setChecked(true);
			}
		}
		if (type == 2) {
			if ("偏浅".equalsIgnoreCase(value)) {
				((RadioButton) convertView.findViewById(R.id.radio3))
						.setChecked(true);
			}
			if ("适合".equalsIgnoreCase(value)) {
				((RadioButton) convertView.findViewById(R.id.radio4))
						.setChecked(true);
			}
			if ("偏深".equalsIgnoreCase(value)) {
				((RadioButton) convertView.findViewById(R.id.radio5))
						.setChecked(true);
			}
		}
	}

	// 下拉框 初始化数据
	private void setSpinnerData(Spinner pfnr1) {

		ArrayAdapter<String> adapter;
		// A new adapter is built for each spinner on each bind, and all of them share spdatas.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spdatas);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pfnr1.setAdapter(adapter);
		pfnr1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				view.setVisibility(View.VISIBLE);
				FCpfdzxx xx = (FCpfdzxx) pfnr1.getTag();
				// The item is read from the tag at selection time, and position p is stored as the
				// text p+1: for example, position 4 stores "5".
				xx.setRpfnr((position + 1) +"");	 
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btreturn) {
			this.finish();
		}
		if (v.getId() == R.id.bt_submit) {
			do_submit();
		}
	}

	// 提交
	private void do_submit() {
		// A missing id shows a toast. If no list has loaded yet, nothing happens.
		if (kjid == 0) {
			MrContext.toast("没有课件ID");
		} else if (xfs != null) {
			try {

				JSONObject jo = new JSONObject();
				jo.put("loginID", MrContext.userinfo.getLoginname());
				jo.put("id", kjid);
				JSONArray jos = new JSONArray();
				// org.json keeps a reference to the array, so entries added by the loop below
				// still appear in jo.
				jo.put("pfdzList", jos);
				// An item of pflx 2 sends one entry with its own id and text. Any other pflx sends
				// one entry per sub-item, using the sub-item's id and the parent's pflx. Where an
				// answer is null, put leaves the pfnr key out of that entry.
				for (FCpfdz xf : xfs) {
					if (xf.getPflx() == 2) {
						JSONObject xxo = new JSONObject();
						xxo.put("pfdzid", xf.getPfdzid());
						xxo.put("pfnr", xf.getRpfnr());
						xxo.put("pflx", xf.getPflx());
						jos.put(xxo);
					}else{
						for (FCpfdzxx xx : xf.getPfdzxxList()) {
							JSONObject xxo = new JSONObject();
							xxo.put("pfdzid", xx.getPfdzid());
							xxo.put("pfnr", xx.getRpfnr());
							xxo.put("pflx", xf.getPflx());
							jos.put(xxo);
						}
					}
				}

				SwWsClient cli = new SwWsClient();
				// On success a dialog is shown, and its button closes the screen. On failure the
				// service message is shown as a toast.
				cli.callMeth(KjpfActivity.this, "submitPF",
						"submitPFRequest", true, jo.toString(),
						new SwOnWsSucc() {
							@Override
							public void onsucc(SwWsClient http, String rst) {
								new AlertDialog.Builder(KjpfActivity.this)
										.setTitle("提示")
										.setMessage("感谢您的评分！")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														KjpfActivity.this
																.finish();
													}
												}).show();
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

	}

	class onListReflashClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showdata();
		}
	}
}
