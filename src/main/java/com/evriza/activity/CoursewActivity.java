/*
 * Lists the coursewares of one course and plays them in the screen's VideoView. onCreate reads the
 * course id, wires the list to KJAdapter and calls loadData. loadData fetches getKjLb with a wait
 * dialog and replaces the adapter's list with the parsed kjList array. play flags the tapped item
 * as the only one playing, starts the video and sends saveXxjl without a wait dialog. When
 * saveXxjl succeeds, the item's xxzt becomes "1", so its row reads 已学习 once it stops being the
 * playing item. kcid and the adapter's kjs list are the state these steps share.
 */
package com.evriza.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.R;
import com.evriza.entitys.Courseware;
import com.evriza.util.MrContext;
import com.evriza.util.ws.SwOnWsErr;
import com.evriza.util.ws.SwOnWsSucc;
import com.evriza.util.ws.SwWsClient;

import java.util.List;

import org.json.JSONObject;

/**
 * Coursewares of one course ("kcid", "kcmc" extras). Tapping one plays it, reports it studied
 * (saveXxjl) and sets result 1; its exam button opens OnlineExamActivity.
 */
public class CoursewActivity extends Activity implements View.OnClickListener {
	/**
	 * Course id from the "kcid" extra. Both getKjLb and saveXxjl send it, so it must be set before
	 * loadData runs.
	 */
	private String kcid;
	private VideoView videoView;
	private KJAdapter adapter = new KJAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coursew);
		findViewById(R.id.btreturn).setOnClickListener(this);
		kcid = getIntent().getStringExtra("kcid");
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("kcmc"));
		videoView = (VideoView) findViewById(R.id.videoView);

		ListView kjlistview = (ListView) findViewById(R.id.kjlistview);
		// Tapping the empty placeholder calls loadData again, so an empty or failed getKjLb can be
		// retried without leaving the screen.
		MrContext.setListEmptyView(kjlistview, this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		kjlistview.setAdapter(adapter);
		kjlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes kjs directly, because this list has no header rows.
				play(adapter.kjs.get(position));
			}
		});
		loadData();
	}

	private void loadData() {
		// JSONObject.quote escapes each value and wraps it in quotes, so ids or names containing
		// quotes still give valid JSON. MrContext.userinfo must be non-null here.
		String json = "{\"loginID\":" + JSONObject.quote(MrContext.userinfo.getLoginname()) + ",\"kcid\":" + JSONObject.quote(kcid) + "}";
		new SwWsClient().callMeth(this, "getKjLb", "getKjLbRequest", true, json, new SwOnWsSucc() {
			@Override
			public void onsucc(SwWsClient http, String rst) {
				try {
					// Only the kjList array is re-serialised and handed to Gson. A reply that is
					// not JSON or has no kjList throws, the message is toasted and the previous
					// list stays.
					String js = new JSONObject(rst).getJSONArray("kjList").toString();
					adapter.kjs = new Gson().fromJson(js, new TypeToken<List<Courseware>>() {
					}.getType());
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					MrContext.toast(e.getMessage());
					e.printStackTrace();
				}
			}
		}, new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
				MrContext.toast(msg);
			}
		});
	}

	/**
	 * Plays the courseware, marks it as the one playing, reports it studied and returns result 1
	 * so the course list shows the course as 学习中.
	 */
	private void play(final Courseware kj) {
		// Compares by identity, so only the tapped object is flagged as playing and every other
		// item loses any earlier flag.
		for (Courseware c : adapter.kjs) {
			c.setPlaying(c == kj);
		}
		adapter.notifyDataSetChanged();
		videoView.setVideoURI(Uri.parse(kj.getUrl()));
		videoView.start();
		// The result is set before the report is sent, so the caller gets 1 even when saveXxjl
		// fails.
		setResult(1);
		String json = "{\"loginID\":" + JSONObject.quote(MrContext.userinfo.getLoginname()) + ",\"kcid\":" + JSONObject.quote(kcid)
				+ ",\"kjid\":" + JSONObject.quote(kj.getKjid()) + "}";
		// false means no wait dialog is shown, so playback is not covered while the report is
		// sent.
		new SwWsClient().callMeth(this, "saveXxjl", "saveXxjlRequest", false, json, new SwOnWsSucc() {
			@Override
			public void onsucc(SwWsClient http, String rst) {
				// Updates the item already in the list rather than reloading it, so the row
				// changes to 已学习 as soon as it is no longer the one playing.
				kj.setXxzt("1");
				adapter.notifyDataSetChanged();
			}
		}, new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
				MrContext.toast(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btreturn) finish();
	}

	class KJAdapter extends BaseAdapter {
		private List<Courseware> kjs = null;

		@Override
		public int getCount() {
			// kjs is null before the first successful load. That counts as zero rows, so the
			// list's empty placeholder shows.
			return kjs == null ? 0 : kjs.size();
		}

		@Override
		public Object getItem(int position) {
			return kjs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CoursewActivity.this).inflate(R.layout.listitem_courseware, parent, false);
			}
			final Courseware kj = kjs.get(position);
			((TextView) convertView.findViewById(R.id.tv_kjmc)).setText(kj.getKjmc());
			((TextView) convertView.findViewById(R.id.tv_kjjs)).setText("讲师:" + kj.getKjjs());
			((TextView) convertView.findViewById(R.id.tv_kjms)).setText(kj.getKjms());
			((TextView) convertView.findViewById(R.id.tv_xxzt)).setText(kj.isPlaying() ? "播放中" : "1".equals(kj.getXxzt()) ? "已学习" : "未学习");
			View bt_exam = convertView.findViewById(R.id.bt_exam);
			// The exam button shows only when sfks is "1". The visibility and listener are set on
			// every bind because a recycled row may have shown another courseware.
			bt_exam.setVisibility("1".equals(kj.getSfks()) ? View.VISIBLE : View.GONE);
			bt_exam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CoursewActivity.this, OnlineExamActivity.class);
					intent.putExtra("id", kj.getKjid());
					intent.putExtra("ksjlid", kj.getKsjlid());
					intent.putExtra("sfpf", kj.getSfpf());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
