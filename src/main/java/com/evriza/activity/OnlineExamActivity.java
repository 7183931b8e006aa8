/*
 * Loads an exam's questions from the getStLb service and shows each one as a list row with one
 * checkbox per option. Answers are stored on the FCExamItem objects themselves: the checkbox
 * listener writes each selection into them and, for single-choice questions, clears the other
 * options before redrawing. Submitting walks the same objects, posts the chosen option ids to
 * getStCj and shows the score in a dialog. Confirming the dialog closes the screen and, when sfpf
 * is "1", opens KjpfActivity. The kjid and ksjlid values from the starting intent key both the
 * load and the submit.
 */
package com.evriza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.R;
import com.evriza.entitys.FCExam;
import com.evriza.entitys.FCExamItem;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineExamActivity extends Activity implements
		View.OnClickListener {

	private XListView listview ;
	private ExAdapter adapter ;
	/**
	 * These are intent extras, and their JSON keys differ between the two requests. kjid is sent
	 * as "id" when loading and as "kjid" when submitting. ksjlid is sent as "ksjlid" when loading
	 * and as "id" when submitting. sfpf equal to "1", in any case, adds the KjpfActivity step
	 * after the result.
	 */
	private String kjid,ksjlid,sfpf ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_exam);
		this.findViewById(R.id.btreturn).setOnClickListener(this);
		this.findViewById(R.id.bt_submit).setOnClickListener(this);
		
		Intent intent = getIntent() ;
		kjid = intent.getStringExtra("id");
		ksjlid=intent.getStringExtra("ksjlid");
		sfpf=intent.getStringExtra("sfpf");

		listview = (XListView)this.findViewById(R.id.listview);
		// Tapping the empty-list view runs the same load again, so a failed first request can be
		// retried.
		MrContext.setListEmptyView(listview,this, new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				loadData(kjid,ksjlid) ;
			}
		}) ;
		adapter = new ExAdapter();
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		
		loadData(kjid,ksjlid);
	}
	

	/**
	 * 加载数据
	 */
	private void loadData(String id,String ksjlid){
		// JSONObject.quote escapes each value. String.valueOf turns a missing extra into the text
		// "null", so the request still carries both keys.
		String json = "{\"id\":"+JSONObject.quote(String.valueOf(id))+",\"ksjlid\":"+JSONObject.quote(String.valueOf(ksjlid))+"}";
		new SwWsClient().callMeth(this, "getStLb", "getStLbRequest", true, json, new SwOnWsSucc(){
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					JSONObject jo = new JSONObject(rst) ;
					JSONArray js = jo.getJSONArray("ksstList") ;
					Gson gson = new Gson() ;
					TypeToken<List<FCExam>> ttk = new TypeToken<List<FCExam>>(){} ;
					// Each item's initial answer state comes from its isChked value as delivered
					// in ksstList. The adapter keeps this same list, so checkbox changes and
					// do_submit both work on one shared set of objects.
					List<FCExam> exams = gson.fromJson(js.toString(),ttk.getType()) ;
					adapter.setExams(exams);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					MrContext.toast(e.getMessage());
					e.printStackTrace();
				}
			}
		}, new SwOnWsErr(){
			@Override
			public void onerr(String msg) {
				MrContext.toast(msg) ;				
			}
		}) ;
	}
	
	/**
	 * 适配器类
	 */
	public class ExAdapter extends BaseAdapter{

		private List<FCExam> exams = null ;
		
		@Override
		public int getCount() {
			return exams == null ? 0 : exams.size() ;
		}
		@Override
		public Object getItem(int position) {
			return exams == null ? null : exams.get(position) ;
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; every row reports 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(exams == null)return null ;
			// Rows are inflated only when the list has none to reuse.
			if(convertView == null) convertView = LayoutInflater.from(OnlineExamActivity.this).inflate(R.layout.listitem_online_exam, null) ;
			
			FCExam exam = exams.get(position) ;
			String stlx= null;
			if(exam.getStlx()==1){
				stlx="(单选)";
			}
			if(exam.getStlx()==2){
				stlx="(多选)";
			}
			((TextView)convertView.findViewById(R.id.tv_stnr)).setText(exam.getStxh()+"."+exam.getStnr()+stlx);
			LinearLayout ly_ksstxxList = (LinearLayout)convertView.findViewById(R.id.ly_ksstxxList) ;
			// Clearing is needed because a reused convertView may still hold another question's
			// option boxes; without it, options from different questions would pile up in one row.
			ly_ksstxxList.removeAllViews();
			for (FCExamItem ei : exam.getKsstxxList()) {
				CheckBox cbx = new CheckBox(OnlineExamActivity.this) ;
				cbx.setButtonDrawable(R.drawable.stcheckbox);
				RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				parms.setMargins(MrContext.dip2px(OnlineExamActivity.this, 10), MrContext.dip2px(OnlineExamActivity.this, 5), MrContext.dip2px(OnlineExamActivity.this, 10), MrContext.dip2px(OnlineExamActivity.this,5));
				cbx.setTextColor(Color.parseColor("#9c9c9c")) ;
				cbx.setTextSize(TypedValue.COMPLEX_UNIT_SP,16) ;
				cbx.setLayoutParams(parms);
				// Both tags let the shared listener find which question and which option this box
				// belongs to, without keeping any per-row state.
				cbx.setTag(R.id.tag_FCExam, exam) ;
				cbx.setTag(R.id.tag_FCExamItem, ei) ;
				cbx.setText(ei.getXxnr()) ;
				// The saved state is applied before the listener is attached, so rebuilding a row
				// does not fire onCheckedChanged or loop back into notifyDataSetChanged.
				cbx.setChecked(ei.isChked());
				cbx.setOnCheckedChangeListener(new OnCheckBoxClick());
				ly_ksstxxList.addView(cbx) ;
			}
			return convertView ;
		}
		
		public List<FCExam> getExams() {
			return exams;
		}
		public void setExams(List<FCExam> exams) {
			this.exams = exams;
		}
	}
	
	/**
	 * 复选框被点击事件
	 */
	class OnCheckBoxClick implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			List<FCExam> es = adapter.getExams() ;
			FCExam e = (FCExam)buttonView.getTag(R.id.tag_FCExam) ;
			FCExamItem ei = (FCExamItem)buttonView.getTag(R.id.tag_FCExamItem);
			// The option object is updated first, so the model rather than the view holds the
			// answer.
			ei.setChked(isChecked) ;
			
			// Only the question that owns this box is touched. For a single-choice question (stlx
			// 1), checking B while A is checked sets A to false. Unchecking clears nothing, and
			// stlx 2 options are left alone. The redraw then shows the model's state.
			for (FCExam ie : es) {
				if(ie != e) continue ;
				for (FCExamItem iei : e.getKsstxxList()) {
					if(isChecked && ie.getStlx() == 1 && iei != ei )iei.setChked(false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btreturn) finish() ;
		if(v.getId()==R.id.bt_submit) do_submit();
	}
	
	/**
	 * 提交数据
	 */
	private void do_submit(){
		try {
			List<FCExam> es = adapter.getExams() ;
			// Nothing is sent before the question list has loaded.
			if(es == null) return ;
			JSONObject jo = new JSONObject() ;
			jo.put("loginID", MrContext.userinfo.getLoginname()) ;
			jo.put("id", ksjlid) ;
			jo.put("kjid", kjid) ;
			JSONArray ksstList = new JSONArray() ;
			for (FCExam e : es) {
				JSONObject o = new JSONObject() ;
				o.put("ksstid", e.getKsstid()) ;
				JSONArray ksstxxList = new JSONArray() ;
				for (FCExamItem ei : e.getKsstxxList()) {
					if(ei.isChked()){
						JSONObject oei = new JSONObject() ;
						oei.put("ksstxxid", ei.getKsstxxid()) ;
						ksstxxList.put(oei) ;
					}
				}
				// The first question with no checked option stops the submit with a toast. For
				// example, with three questions and the second unanswered, nothing is posted even
				// though the first was already processed.
				if(ksstxxList.length() == 0) {
					MrContext.toast("没完成所有题目！");
					return ;
				}
				o.put("ksstxxList", ksstxxList) ;
				ksstList.put(o) ;
			}
			jo.put("ksstList", ksstList) ;
			
			String json = jo.toString() ;
			new SwWsClient().callMeth(this, "getStCj", "getStCjRequest", true, json, new SwOnWsSucc(){
				@Override
				public void onsucc(SwWsClient http, String rst) {
					showRstMsg(rst);
				}
			}, new SwOnWsErr(){
				@Override
				public void onerr(String msg) {
					MrContext.toast(msg);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示返回的信息
	 * @param rst
	 */
	private void showRstMsg(String rst){
		try {
			JSONObject jo = new JSONObject(rst);
			// getInt throws if ksfs or ksqk is missing or not numeric; the exception is then only
			// printed and no dialog appears.
			int ksfs = jo.getInt("ksfs") ;
			int ksqk = jo.getInt("ksqk") ;
			AlertDialog.Builder normalDia=new AlertDialog.Builder(this);
			normalDia.setIcon(R.drawable.ic_launcher);
			normalDia.setTitle("提示");
			String msg = "您本次考试分数为："+ksfs ;
			// A ksqk of 1 selects the congratulation line, and any other value selects the
			// encouragement line. For example, ksfs 85 with ksqk 1 shows the score of 85 followed
			// by the congratulation.
			if(ksqk == 1){
				msg += "\n恭喜通过考试！！！" ;
			}else{
				msg += "\n继续加油哦..." ;
			}
			normalDia.setMessage(msg);
			normalDia.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// finish() only marks the activity to close, so the startActivityForResult
					// below still launches KjpfActivity from it.
					finish() ;
					if("1".equalsIgnoreCase(sfpf)){
						Intent intent = new Intent(OnlineExamActivity.this,KjpfActivity.class) ;
						intent.putExtra("kjid", kjid);
						startActivityForResult(intent, 22) ;
					}
				}
			});
			normalDia.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 22 is the KjpfActivity launch. Returning from it ends this screen whatever
		// the result code.
		if(requestCode == 22){
			finish() ;
		}
	}
}
