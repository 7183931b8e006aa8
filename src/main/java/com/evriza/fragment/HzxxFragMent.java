/*
 * Shows three paged property lists in one fragment, each with its own filter buttons and
 * pull-to-refresh list. Index 0, 1 and 2 select the same page across tabs, titles, pages, filter
 * buttons and list type. The chosen filter value is kept as the tag of each filter button.
 * getFindParms reads those tags into a request body for the "getHzzxLb" web call. reflashData
 * replaces a list's rows and loadMoreData appends to them. Each list's tag holds the last
 * FCPageInfo, which loadMoreData reads to pick the next page.
 */
package com.evriza.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.CApplication;
import com.evriza.R;
import com.evriza.activity.HZZXInfoActivity;
import com.evriza.adapter.HZZXListAdapter;
import com.evriza.entitys.FCDicts;
import com.evriza.entitys.FCHZZX_enty;
import com.evriza.entitys.FCPageInfo;
import com.evriza.util.BitmapCache;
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

/**
 * Also acts as the click listener for every tab and filter button and for the title bar, and as
 * the ViewPager's page-change listener.
 */
public class HzxxFragMent extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private View      rootView = null;
	private ImageLoader   mImageLoader;
	private LinearLayout  layoutTitle;
	private TextView      textTitle;
    private ViewPager  viewPager;
	private View   page_old;
	private View   page_new;
	private View   page_out;

	/**
	 * The three tab buttons, in page order; selectBt recolours them by index.
	 */
	private ArrayList<Button>   tbts   = new ArrayList<Button>();

	/**
	 * Each page's three filter buttons: region, type and price. The tag of each holds the value
	 * last picked from its popup, which getFindParms reads.
	 */
	private ArrayList<Button>   newbts = new ArrayList<Button>();
	private ArrayList<Button>   oldbts = new ArrayList<Button>();
	private ArrayList<Button>   outbts = new ArrayList<Button>();

	private HZZXListAdapter     adtold;
	private XListView           listold;

	private HZZXListAdapter     adtnew;
	private XListView           listnew;

	private HZZXListAdapter        adtout;
	private XListView              listout;

	/**
	 * Pages in the order old, new, out, so a ViewPager position equals the list type used
	 * everywhere else.
	 */
	private ArrayList<View>    pageViews        = new ArrayList<View>();  
	
	private ArrayList<String>  titles = new ArrayList<String>(); 
	/**
	 * One price option: the label shown, plus lower and upper bounds sent as sjStart and sjEnd. A
	 * null bound is left out of the request.
	 */
	public class ParmsPrice{
		public String title ;
		public String sjStart ;
		public String sjEnd ;
		public ParmsPrice(String title,String sjStart,String sjEnd){
			this.title = title ;
			this.sjStart = sjStart;
			this.sjEnd = sjEnd;
		}
	}
	private  ArrayList<ParmsPrice>   pricelist = new ArrayList<ParmsPrice>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is built once and kept in rootView, so the pages, lists and loaded data
		// are reused when the fragment's view is created again.
		if (rootView == null){
			rootView  = inflater.inflate(R.layout.fragment_hzzx, null);
			mImageLoader = new ImageLoader(CApplication.mQueue, new BitmapCache());
			layoutTitle = (LinearLayout)rootView.findViewById(R.id.layoutTitle);
			layoutTitle.setOnClickListener(this);
			textTitle   = (TextView)rootView.findViewById(R.id.textTitle);
	        viewPager   = (ViewPager) rootView.findViewById(R.id.viewpage);
	        tbts.add((Button)rootView.findViewById(R.id.bt_tt_old));
	        tbts.add((Button)rootView.findViewById(R.id.bt_tt_new));
	        tbts.add((Button)rootView.findViewById(R.id.bt_tt_out));
	       // Fills pricelist, the options for each page's third filter button. It must run before
	       // any price popup opens.
	       initFindparms();
	        //旧房
			page_old = inflater.inflate(R.layout.fragment_hzzx_page_old, null);  
			oldbts.add((Button) page_old.findViewById(R.id.button1));
			oldbts.add((Button) page_old.findViewById(R.id.button2));
			oldbts.add((Button) page_old.findViewById(R.id.button3));
			//一手楼盘
			page_new = inflater.inflate(R.layout.fragment_hzzx_page_new, null);  
			newbts.add((Button) page_new.findViewById(R.id.button1));
			newbts.add((Button) page_new.findViewById(R.id.button2));
			newbts.add((Button) page_new.findViewById(R.id.button3));
			//海外地产
			page_out = inflater.inflate(R.layout.fragment_hzzx_page_outarea, null);  
			outbts.add((Button) page_out.findViewById(R.id.button1));
			outbts.add((Button) page_out.findViewById(R.id.button2));
			outbts.add((Button) page_out.findViewById(R.id.button3));
			  
			pageViews.clear();
			pageViews.add(page_old);
			pageViews.add(page_new);
			pageViews.add(page_out);
	        viewPager.setAdapter(new PageAdapter());
	        viewPager.setOnPageChangeListener(this);
	        setBtClick();
	        titles.clear();
	        titles.add("二手房源");
	        titles.add("一手楼盘");
	        titles.add("海外地产");
	        
	        // initList needs the page views inflated above, and it triggers the first load of all
	        // three lists.
	        initList();
	        selectBt(0);
		}
		

		// A view can have only one parent, so the cached root is detached from its old container
		// before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
        return rootView ;
	}
	
	private  void initFindparms(){
		// The first entry sets no bounds and acts as the "no price filter" choice. For example,
		// "30-50万" sends sjStart "30" and sjEnd "50", while "30万以下" sends only sjEnd "30".
		pricelist.add(new ParmsPrice("价格",null,null));
		pricelist.add(new ParmsPrice("30万以下",null,  "30") );
		pricelist.add(new ParmsPrice("30-50万","30","50"));
		pricelist.add(new ParmsPrice("50-100万","50","100"));
		pricelist.add(new ParmsPrice("100-200万","100","200"));
		pricelist.add(new ParmsPrice("200万以上","200",null));
	}
	private  void setBtClick(){
		for(Button bt:tbts){
			bt.setOnClickListener(this);
		}
		for(Button bt:newbts){
			bt.setOnClickListener(this);
		}
		for(Button bt:oldbts){
			bt.setOnClickListener(this);
		}
		for(Button bt:outbts){
			bt.setOnClickListener(this);
		}

	}
	// type 1一手楼盘	2海外土地	3二手房源

	private void initList(){
		listold = (XListView) page_old.findViewById(R.id.hzlistview);
		listold.setPullRefreshEnable(true);
		listold.setPullLoadEnable(true);
		listold.setXListViewListener(new WListViewListener(listold,0));
		adtold = new HZZXListAdapter(getActivity(),this.mImageLoader,null);
		listold.setAdapter(adtold);
		listold.setOnItemClickListener(new lvButtonListener(0));
		// The empty view's click reloads the same list type from page 1.
		MrContext.setListEmptyView(listold,getActivity(),new OnListReflasListen(0));

		listnew = (XListView) page_new.findViewById(R.id.hzlistview);
		listnew.setPullRefreshEnable(true);
		listnew.setPullLoadEnable(true);
		listnew.setXListViewListener(new WListViewListener(listnew,1));
		adtnew  = new HZZXListAdapter(getActivity(),this.mImageLoader,null);
		listnew.setAdapter(adtnew);
		listnew.setOnItemClickListener(new lvButtonListener(1));
		MrContext.setListEmptyView(listnew,getActivity(),new OnListReflasListen(1));
		
		listout = (XListView) page_out.findViewById(R.id.hzlistview);
		listout.setPullRefreshEnable(true);
		listout.setPullLoadEnable(true);
		listout.setXListViewListener(new WListViewListener(listout,2));
		adtout  = new HZZXListAdapter(getActivity(),this.mImageLoader,null);
		listout.setAdapter(adtout);
		listout.setOnItemClickListener(new lvButtonListener(2));
		MrContext.setListEmptyView(listout,getActivity(),new OnListReflasListen(2));
		reflashData(0);
		reflashData(1);
		reflashData(2);
	}
	
	/**
	 * Opens the detail screen for a tapped row. Only a user role of 1 may do so; any other role
	 * gets a toast.
	 */
	public  class  lvButtonListener implements AdapterView.OnItemClickListener{
		private int  page = 0 ;
		public lvButtonListener(int page){
			this.page = page ;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			int state = MrContext.userinfo.getUserRole() ;
			if(state != 1 ){
				MrContext.toast("没权限查看该资料 " );
			}else{
				Intent intent = new Intent(getActivity(),HZZXInfoActivity.class);
				int tp  = 0 ;
				HZZXListAdapter adt = null ;
				if(page == 0){
					// 11, 12 and 13 are the log type codes passed to savelog for pages 0, 1 and 2.
					tp = 11 ;
					adt = adtold ;
				}else if(page == 1){
					tp = 12 ;
					adt = adtnew ;
				}else if (page == 2){
					tp = 13 ;
					adt = adtout ;
				}
				// Subtracts one from the position to skip the XListView header row, which comes
				// before the adapter's rows.
				FCHZZX_enty  hzzx = adt.getData().get(position-1);
				MrContext.savelog(getActivity(), tp, (int) hzzx.getId());
				
				intent.putExtra("id", String.valueOf(hzzx.getId()) );
				getActivity().startActivity(intent);
			}
			
		}
	}

	
	  /**
	   * Builds the query for one list: list type 0, 1 and 2 become request type 3, 1 and 2, as the
	   * type note above initList lists. It adds region, category and price only when the matching
	   * button's tag holds a usable value. Returns null on a bad list type or a JSON error.
	   */
	  private JSONObject getFindParms(int listype){
		  JSONObject jo = null;
		  try{
		  	jo = new JSONObject();
			int  tp= 3 ;
			ArrayList<Button> bts = null ;
			if(listype == 0 ){
				tp = 3 ;
				bts   = oldbts;
			}else if(listype == 1 ){
				tp = 1 ;
				bts   = newbts ;
			}else if(listype == 2 ){
				tp = 2 ;
				bts   = outbts;
			}else{
				MrContext.toast("listype只允许0/1/2");
				return null ;
			}
			jo.put("type", tp);
			Object  o = bts.get(0).getTag() ;
			// A region is sent as its dictionary code. The placeholder region entry has no code
			// set here, so it adds no "qy".
			if(o!=null && o instanceof FCDicts){
				if( ((FCDicts)o).getCode()!= null)
				   jo.put("qy", ((FCDicts)o).getCode() );
			}
			
			o = bts.get(1).getTag() ;

			// Only the strings "住宅" and "商用" map to lb 1 and 2. The placeholder "类型" matches
			// neither, so no category is sent.
			if(o!=null && o instanceof String){
				String  stro = o.toString();
				if(stro.equals("住宅")){
				   jo.put("lb", 1 );
				}
				if(stro.equals("商用")){
				   jo.put("lb", 2 );
				}
			}
			
			o = bts.get(2).getTag() ;
			if(o!=null && o instanceof ParmsPrice){
				ParmsPrice p = (ParmsPrice) o ;
				if(p.sjStart!=null){
					jo.put("sjStart",p.sjStart);
				}
				if(p.sjEnd!=null){
					jo.put("sjEnd",p.sjEnd);
				}
			}
	    }catch(JSONException e){
	    	e.printStackTrace();
	    	jo = null ;
	    }
		  return jo ;
    }
	
	/**
	 * Fetches page 1 with 20 rows under the current filters and replaces the adapter's data. It
	 * stores the returned page info in the list's tag for loadMoreData.
	 */
	private void reflashData(int listype){
		
		HZZXListAdapter adt = null ;
		XListView       list = null ;
		
		if(listype == 0 ){
			adt   = adtold;
			list  = listold;
		}else if(listype == 1 ){
			adt  = adtnew ;
			list = listnew;
		}else if(listype == 2 ){
			adt  = adtout ;
			list = listout ;
		}else{
			MrContext.toast("listype只允许0/1/2");
			return  ;
		}
		
		JSONObject jo = getFindParms(listype) ;
		try {
			jo.put("pageNum", 1);
			jo.put("amount", 20);
		} catch (JSONException e1) {
			e1.printStackTrace();
			list.stopRefresh();
			return ;
		}
		final HZZXListAdapter adapter = adt ;
		final XListView view = list ;
		SwWsClient  http = new SwWsClient();
		http.callMeth(getActivity(), "getHzzxLb", "getHzzxLbRequest", true, jo.toString(), new SwOnWsSucc() {
			@Override
			public void onsucc(SwWsClient http,String rst) {
				try {
					List<FCHZZX_enty> hzzxList ;
					JSONObject jo = new JSONObject(rst);
					// A missing "newsAppList" is treated as an empty result. A missing "page"
					// object throws and is reported by toast without touching the adapter.
					if(jo.has("newsAppList")){
						JSONArray js = jo.getJSONArray("newsAppList");
						Gson  gson = new Gson();
						TypeToken<List<FCHZZX_enty>> ttk = new TypeToken<List<FCHZZX_enty>>() {};
						hzzxList = gson.fromJson(js.toString(), ttk.getType());
					}else{
						hzzxList  =  new ArrayList<FCHZZX_enty>();
					}
					JSONObject  jspage = jo.getJSONObject("page");
					Gson  gpage = new Gson();
					FCPageInfo pageinfo = gpage.fromJson(jspage.toString(), FCPageInfo.class );
					adapter.setData(hzzxList);
					adapter.notifyDataSetChanged();
					view.setTag(pageinfo);
				} catch (Exception e) {
					e.printStackTrace();
					MrContext.toast(e.getMessage());
					
				}
				// Runs after both a parsed and a failed response, so the refresh indicator always
				// stops on success.
				view.stopRefresh();
			}
			
		}, new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
				view.stopRefresh();
				MrContext.toast(msg);
				
			}
		});
		
	}
	/**
	 * Appends the next page for a list type. The next page number is taken from the FCPageInfo
	 * stored in the list's tag by the last response.
	 */
	private void loadMoreData(int listype){
		JSONObject jo  = getFindParms(listype) ;
		
		HZZXListAdapter adt = null ;
		XListView       list = null ;
		if(listype == 0 ){
			adt   = adtold;
			list  = listold;
		}else if(listype == 1 ){
			adt  = adtnew ;
			list = listnew;
		}else if(listype == 2 ){
			adt  = adtout ;
			list = listout ;
		}else{
			MrContext.toast("listype只允许0/1/2");
			return  ;
		}
		
		int curpageno = 1 ;
		
		try {
			Object o = list.getTag() ;
			// Example: currentPage 2 of totalPage 5 requests pageNum 3; currentPage 5 of 5 only
			// shows a toast. With no stored page info, pageNum and amount are not added to the
			// request.
			if(o != null && o instanceof FCPageInfo){
				FCPageInfo pi = (FCPageInfo) o ;
				curpageno = pi.getCurrentPage() ;
				if( curpageno >= pi.getTotalPage() ){
					MrContext.toast("没有更多的数据");
					list.stopLoadMore();
					return ;
				}
				jo.put("pageNum", curpageno+1);
				jo.put("amount", 20);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			list.stopLoadMore();
			return ;
		}
		final HZZXListAdapter adapter = adt ;
		final XListView view = list ;
		SwWsClient  http = new SwWsClient();
		http.callMeth(getActivity(), "getHzzxLb", "getHzzxLbRequest", true, jo.toString(), new SwOnWsSucc() {
			@Override
			public void onsucc(SwWsClient http,String rst) {
				try {
					List<FCHZZX_enty> hzzxList ;
					JSONObject jo = new JSONObject(rst);
					if(jo.has("newsAppList")){
						JSONArray js = jo.getJSONArray("newsAppList");
						Gson  gson = new Gson();
						TypeToken<List<FCHZZX_enty>> ttk = new TypeToken<List<FCHZZX_enty>>() {};
						hzzxList = gson.fromJson(js.toString(), ttk.getType());
					}else{
						hzzxList  =  new ArrayList<FCHZZX_enty>();
					}
					JSONObject  jspage = jo.getJSONObject("page");
					Gson  gpage = new Gson();
					FCPageInfo pageinfo = gpage.fromJson(jspage.toString(), FCPageInfo.class );
					// Adds to the adapter's existing list in place, unlike reflashData, which
					// replaces it.
					adapter.getData().addAll(hzzxList);
					adapter.notifyDataSetChanged();
					view.setTag(pageinfo);
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				view.stopLoadMore();
			}
			
		}, new SwOnWsErr() {
			@Override
			public void onerr(String msg) {
				view.stopLoadMore();
				MrContext.toast(msg);
				
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		// The title bar opens the page chooser; page -1 tells showPopWindow this is not a filter
		// popup.
		if(R.id.layoutTitle == v.getId() ){
			showPopWindow(v, titles,-1,0);
		}else{
			// Buttons are matched by identity against each group. The group a match is found in
			// decides which page index goes to btsOnClick.
			for(int i = 0 ; i < tbts.size() ; i ++ ){
				if(v == tbts.get(i)){
					ttbtsOnClick(v, i);
					break;
				}
			}
			for(int i = 0 ; i < oldbts.size() ; i ++ ){
				if(v == oldbts.get(i)){
					btsOnClick(v, 0, i);
					break;
				}
			}
			for(int i = 0 ; i < newbts.size() ; i ++ ){
				if(v == newbts.get(i)){
					btsOnClick(v, 1, i);
					break;
				}
			}
			for(int i = 0 ; i < outbts.size() ; i ++ ){
				if(v == outbts.get(i)){
					btsOnClick(v, 2, i);
					break;
				}
			}
		}
	}
	/**
	 * Resets all tab buttons to the plain colours, then gives the tab at idx the selected colours.
	 */
	public void selectBt(int idx){
		for(Button tbt : tbts ){
			tbt.setBackgroundColor(0xfff0f0f0);tbt.setTextColor(0xff323232);
		}
		tbts.get(idx).setBackgroundColor(0xff1e81de);tbts.get(idx).setTextColor(0xFFFFFFFF);
	}
	public void ttbtsOnClick(View v,int idx){
		// Changing the item also fires onPageSelected, which updates the title text.
		viewPager.setCurrentItem(idx);
		selectBt(idx);
	}
	/**
	 * Picks the option list for a filter popup. Button 1 uses the fixed type list and button 2 the
	 * price list. Button 0 lists regions only on pages 0 and 1, so on page 2 it opens nothing.
	 */
	public void btsOnClick(View v,int page ,int btn){
		if(btn==0 && (page==0 || page == 1 ) ){
			// The region list starts with a placeholder that has only a name, followed by every
			// entry in MrContext.dicts whose kind is "QU", ignoring case.
			List<FCDicts> qylist = new ArrayList<FCDicts>();
			FCDicts cd = new FCDicts();
			cd.setName("区域");
			qylist.add(cd);
			for(FCDicts d:MrContext.dicts){
				if(d.getKind().equalsIgnoreCase("QU")){
					qylist.add(d);
				}
			}
			showPopWindow(v, qylist,page,btn);
		}
		if(btn == 1){
			List<String> list = new ArrayList<String>();
			list.add("类型");
			list.add("住宅");
			list.add("商用");
			showPopWindow(v, list,page,btn);
		}
		if(btn ==  2 ){
			showPopWindow(v, pricelist,page,btn);
		}
	}
	/**
	 * Serves the three prebuilt page views. Each view is itself the page key, which is why
	 * isViewFromObject compares them by identity.
	 */
	class PageAdapter extends PagerAdapter {  
	  
		@Override  
		public int getCount()   
		{ 
			return pageViews.size();   
		}  

		@Override  
		public boolean isViewFromObject(View arg0, Object arg1)   
		{  
			return arg0 == arg1;  
		}  
		@Override  
		public void destroyItem(ViewGroup container, int position, Object object)  
		{     
			container.removeView(pageViews.get(position));  
		}  
		@Override  
		public Object instantiateItem(ViewGroup container, int position)   
		{                 
			container.addView(pageViews.get(position), 0);  
			return pageViews.get(position);  
		}  
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Runs both for swipes and for setCurrentItem, keeping the title text and tab colours in step
	 * with the visible page.
	 */
	@Override
	public void onPageSelected(int position) {
		textTitle.setText(titles.get(position));
		selectBt(position);
	}
	private PopupWindow   mPopupWindow;
	private ListView      popListView;
	/**
	 * Shows a list popup below the view. The popup is created once and reused, but its adapter and
	 * click handler are replaced on each call so they act on this call's list, page and button.
	 */
	private void showPopWindow(View view,final List<?> list,final int page ,final int btn  ){				
        if(mPopupWindow == null){
            View pview = getActivity().getLayoutInflater().inflate(R.layout.popup_window_selectlist, null);
            popListView = (ListView) pview.findViewById(R.id.listview);
            mPopupWindow = new PopupWindow(pview,getActivity().getWindowManager().getDefaultDisplay().getWidth() , 
            		MrContext.convertDipOrPx(getActivity(), 400) );
            mPopupWindow.setBackgroundDrawable( new BitmapDrawable() );
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A touch outside the popup closes it and is consumed, so the touch does not also
            // reach the view below.
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() { 
    			@Override 
    			public boolean onTouch(View v, MotionEvent event) { 
    				boolean isbl = false ;
    				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){ 
    					mPopupWindow.dismiss();
    					isbl = true ;
    				} 
    				return isbl ;
    			} 
    		}); 
        }
        popListView.setAdapter(new popWindowListAdapter(getActivity(),list) );
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For the title popup, the row position is used directly as the page index. This
				// works because titles is in page order.
				if(page == -1){
					String value = list.get(position).toString() ;
			        textTitle.setText(value);
			        viewPager.setCurrentItem(position);
				}else{
					if(page == 0 ){
						// The picked object goes both into the button's text and into its tag,
						// then the list reloads from page 1 with the new filter.
						oldbts.get(btn).setText(getObjectValue(list.get(position)) );
						oldbts.get(btn).setTag(list.get(position));
					}else if(page ==1 ){
						newbts.get(btn).setText(getObjectValue(list.get(position)) );
						newbts.get(btn).setTag(list.get(position));
					}else if(page == 2){
						outbts.get(btn).setText(getObjectValue(list.get(position)) );
						outbts.get(btn).setTag(list.get(position));
					}
					reflashData(page);
				}
		        mPopupWindow.dismiss();
			}});
        // The popup is as wide as the display, so this offset comes out to zero; for example,
        // 1080/2 - 1080/2 = 0.
        int xPos = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2 - mPopupWindow.getWidth() / 2;  
        mPopupWindow.showAsDropDown(view, xPos, 0); 
    }
	/**
	 * Gives the label for a popup option or a filter button: a dictionary entry's name, a price
	 * option's title, or any other object's toString.
	 */
	private  String getObjectValue(Object o){
		if(o instanceof FCDicts){
			return  ((FCDicts)o).getName() ;
		}else if(o instanceof ParmsPrice){
			return ((ParmsPrice)o).title ;
		}else{
			return o.toString();
		}
	}
	
	/**
	 * Shows any option list as text rows, using the same labels as the filter buttons.
	 */
	class popWindowListAdapter  extends BaseAdapter{
		private Context context;
		private List<?> list ;
		public popWindowListAdapter(Context context,List<?> list) {
			this.context = context;
			this.list    = list  ;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, and only their text is reset for the new position.
				convertView = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.groupItem);
			text.setText(getObjectValue(list.get(position)) );
			return convertView;
		}
	}
	class OnListReflasListen  implements View.OnClickListener{
		private  int  listype = 0 ;
		public OnListReflasListen(int listype){
			this.listype = listype ;
		}
		@Override
		public void onClick(View arg0) {
			reflashData(listype);
		}

	}
	/**
	 * Routes the XListView's pull-to-refresh and load-more gestures to reflashData and
	 * loadMoreData for one list type.
	 */
	class WListViewListener  implements XListView.IXListViewListener{
		
		private XListView listview ;

		private int listype = 0 ;


		public WListViewListener(XListView listview,int listype){
			this.listype = listype ;
			this.listview = listview ;
		}
		@Override
		public void onRefresh() {
			reflashData(listype);
		}

		@Override
		public void onLoadMore() {
			loadMoreData(listype);
		}
		
	}
}
