/*
 * Fills a list with one row per FCHZZX_enty record, using one of three row layouts chosen from the
 * record's zxlx value. getItemViewType turns zxlx into an index. getView maps that index to a
 * ZxType constant, which picks both the layout to inflate and the text fields to fill.
 * getViewTypeCount reports three layouts, so the list only hands back a recycled view of the same
 * type. Each row also loads its first image URL through the shared Volley ImageLoader.
 */
package com.evriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evriza.R;
import com.evriza.entitys.FCHZZX_enty;
import com.evriza.util.MrContext;

import java.util.ArrayList;
import java.util.List;

public class HZZXListAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * The same list object is handed out by getData, so changes a caller makes to it show up in
	 * the next getCount and getView.
	 */
	private List<FCHZZX_enty>data;
	/**
	 * Every row's NetworkImageView fetches its image through this one loader.
	 */
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	
	
	public HZZXListAdapter(Context context,ImageLoader imageLoader,List<?>data){
		this.mContext = context;
		// Unchecked cast: the elements must be FCHZZX_enty, or a ClassCastException shows up later
		// when a row is read.
		// Without a list the adapter starts with an empty one, so a loaded page can be appended.
		this.data = data == null ? new ArrayList<FCHZZX_enty>() : (List<FCHZZX_enty>)data;
		this.mImageLoader = imageLoader;
	}
	
	@Override
	public int getCount() {
		// The constructor never leaves data null, but setData can, so the count falls back to 0.
		return data == null ? 0 : data.size();
	}

	public List<FCHZZX_enty> getData() {
		return data;
	}


	/**
	 * Replaces the list without the constructor's null fallback; a null list makes getCount return
	 * 0.
	 */
	public void setData(List<?> data) {
		this.data = (List<FCHZZX_enty>)data;
	}


	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row gets id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three ZxType constants, since getItemViewType returns 0 to 2 for valid
		// zxlx values.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position){
		if (data == null) return 0;
		
		FCHZZX_enty row = data.get(position);
		
		// zxlx is taken as one-based: 1 maps to zxNEW, 2 to zxOutArea, 3 to zxOld. A value outside
		// 1 to 3 gives an index that ZxType.values() rejects.
		return row.getZxlx() - 1;
	}
	
	/**
	 * Constant order is the view-type index, for example zxlx 3 gives index 2, which is zxOld and
	 * the old-house layout.
	 */
	public enum ZxType{
		zxNEW,//新房
		zxOutArea,//外国房产
		zxOld//二手房
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ZxType zt = ZxType.values()[getItemViewType(position)];
		
		View view = convertView;
		// A recycled view already has this type's layout, because the list only reuses views of
		// the same view type.
		if (view == null){
			
			inflater = LayoutInflater.from(mContext);
			
			switch(zt){
			case zxNEW:
				// Inflating with a null parent means the layout root's layout_ attributes are not
				// applied against a parent.
				view = inflater.inflate(R.layout.hzzx_list_item_new, null);
				break;
			case zxOutArea:
				view = inflater.inflate(R.layout.hzzx_list_item_outarea, null);
				break;
			case zxOld:
				view = inflater.inflate(R.layout.hzzx_list_item_old, null);
			}
			
		}
		
		if (data != null){
			FCHZZX_enty zx = data.get(position); 
			String lasturl = "";
			// getImgList must not be null; an empty list falls back to the fixed drawable string.
			if (zx.getImgList().size() > 0){
				lasturl = zx.getImgList().get(0);
			}else{
                lasturl = "drawable://2130837636";		
			}
			// All three layouts must contain imageView1, because it is looked up for every type.
			final NetworkImageView card = (NetworkImageView) view.findViewById(R.id.imageView1);
			card.setDefaultImageResId(R.drawable.ico_img_default);
			card.setErrorImageResId(R.drawable.ico_img_default);
			// Resetting the URL on each call replaces the image left in a recycled view.
			card.setImageUrl(lasturl, mImageLoader);
			
			switch(zt){
			case zxNEW:
				((TextView) view.findViewById(R.id.tv_title)).setText("项目名称:"+zx.getTitle());
				((TextView) view.findViewById(R.id.tv_qy)).setText("区域:"+MrContext.getQYName(zx.getQy()));
				((TextView) view.findViewById(R.id.tv_dj)).setText("单价(元/㎡):"+zx.getDj());
				((TextView) view.findViewById(R.id.tv_kpsj)).setText("开盘时间:"+zx.getKpsj());
				
				break;
			case zxOutArea:
				((TextView) view.findViewById(R.id.tv_country)).setText("国家:"+MrContext.getGJName(zx.getGj()));
				((TextView) view.findViewById(R.id.tv_fx)).setText("房屋类型:"+zx.getFx());
				((TextView) view.findViewById(R.id.tv_sjfwz)).setText("价格范围(万元):"+zx.getSj()+"-"+zx.getSjfwz());
				break;
			case zxOld:
				((TextView) view.findViewById(R.id.tv_xq)).setText("小区:"+zx.getXq());
				// The type label names "1" or "2"; other values show no type.
				((TextView) view.findViewById(R.id.tv_lb)).setText("类型:");
				if ("1".equalsIgnoreCase(zx.getLb())) {
					((TextView) view.findViewById(R.id.tv_lb)).setText("类型:住宅");
				}
				if ("2".equalsIgnoreCase(zx.getLb())) {
					((TextView) view.findViewById(R.id.tv_lb)).setText("类型:商业");
				}
				((TextView) view.findViewById(R.id.tv_mj)).setText("面积(㎡):"+zx.getMj());
				((TextView) view.findViewById(R.id.tv_sj)).setText("总价(万元):"+zx.getSj());
				break;
			}
			
		}
		return view;
	}

}
