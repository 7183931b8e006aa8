package com.evriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evriza.R;
import com.evriza.entitys.FCxhzx_news;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a single-layout list of FCxhzx_news items.
 */
public class NewsAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<FCxhzx_news>news;

	@Override
	public int getCount() {
		return news == null ? 0 : news.size();
	}
	

	public List<FCxhzx_news> getNews() {
		return news;
	}


	public void setNews(List<FCxhzx_news> news) {
		this.news = news;
	}


	public NewsAdapter(Context context,List<FCxhzx_news> news){
		this.mContext = context;
		// Without a list the adapter starts with an empty one, so a loaded page can be appended.
		this.news = news == null ? new ArrayList<FCxhzx_news>() : news;
	}


	@Override
	public Object getItem(int position) {
		return news == null ? null : news.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		// With a null list this returns a null view, which is safe only because getCount returns 0
		// in that case.
		if (news != null){
			
			 if (convertView == null) {                    //获取视图对象
		        convertView = LayoutInflater.from(mContext).inflate(R.layout.hyzx_list_item,null); 
		     } 
			 
		     ((TextView) convertView.findViewById(R.id.tv_title)).setText(news.get(position).getTitle().toString());	  
		     
			 // Only type "2" changes the title color and shows the time field; other rows get the
			 // layout's color and no time, also in a recycled view.
			 if ("2".equalsIgnoreCase(news.get(position).getType())){
				 ((TextView) convertView.findViewById(R.id.tv_title)).setTextColor(0xff323232);
		     ((TextView) convertView.findViewById(R.id.tv_time)).setText("培训时间:"+news.get(position).getPxsj().toString());
		     ((TextView) convertView.findViewById(R.id.tv_time)).setVisibility(View.VISIBLE);
			}else{
				 ((TextView) convertView.findViewById(R.id.tv_title)).setTextColor(0xff000000);
				 ((TextView) convertView.findViewById(R.id.tv_time)).setVisibility(View.GONE);
			}
			 // The tag holds the bound item, so click handlers can get the record from the view.
			 convertView.setTag(news.get(position));
			 view = convertView;
		}
		return view;
	
	}

}
