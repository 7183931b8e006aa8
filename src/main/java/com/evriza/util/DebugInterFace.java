/*
 * Builds fixed in-memory sample lists so that list widgets can be filled before network data
 * exists. Each static method builds a fresh ArrayList of new HashMap rows on every call, so a
 * caller may change the result without affecting later calls. Rows are keyed by string: zxtype
 * picks the row kind and mpic holds a picture address, while the YHZX sets also carry title, time
 * and url. The methods share no state and can be called in any order.
 */
package com.evriza.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时调试接口，用于网络数据未完成的时候，测试数据显示。
 *
 */
public class DebugInterFace {
	/* ---------------首页数据------------ */
	/**
	 * 首页列表数据,用于控件测试
	 */
	public static List<Map<String, String>> getHomeListData() {
		// Six rows in a fixed order, two each of zxtype "1", "2" and "3", all pointing at the same
		// picture.
		List<Map<String, String>> rst = new ArrayList<Map<String, String>>();
		Map<String, String> irst = null;
		// irst is pointed at a new map before each row; putting into the map already added would
		// overwrite that row's values instead of adding a new row.
		irst = new HashMap<String, String>();
		irst.put("zxtype", "1");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		rst.add(irst);

		irst = new HashMap<String, String>();
		irst.put("zxtype", "1");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		rst.add(irst);

		irst = new HashMap<String, String>();
		irst.put("zxtype", "2");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		rst.add(irst);

		irst = new HashMap<String, String>();
		irst.put("zxtype", "2");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		rst.add(irst);

		irst = new HashMap<String, String>();
		irst.put("zxtype", "3");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		rst.add(irst);

		irst = new HashMap<String, String>();
		irst.put("zxtype", "3");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		rst.add(irst);
		// Always six entries, so an adapter fed this list shows six items.
		return rst;
	}

	/* ---------------资讯列表------------ */
	/**
	 * 资讯列表数据0,用于控件测试
	 */
	public static List<Map<String, String>> getHZZXListData0() {
		int i = 0;
		List<Map<String, String>> rst = new ArrayList<Map<String, String>>();
		Map<String, String> irst = null;
		// Post-increment runs the body for i = 0 and i = 1 and stops when i reaches 2, giving
		// exactly two rows.
		while (i++ < 2) {
			irst = new HashMap<String, String>();
			irst.put("zxtype", "1");
			irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
			rst.add(irst);
		}
		// Two rows, both zxtype "1".
		return rst;
	}

	/**
	 * 资讯列表数据1,用于控件测试
	 */
	public static List<Map<String, String>> getHZZXListData1() {
		int i = 0;
		List<Map<String, String>> rst = new ArrayList<Map<String, String>>();
		Map<String, String> irst = null;
		// Same two-pass loop as getHZZXListData0; only the zxtype value differs.
		while (i++ < 2) {
			irst = new HashMap<String, String>();
			irst.put("zxtype", "2");
			irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
			rst.add(irst);
		}
		// Two rows, both zxtype "2".
		return rst;
	}

	/**
	 * 资讯列表数据2,用于控件测试
	 */
	public static List<Map<String, String>> getHZZXListData2() {
		int i = 0;
		List<Map<String, String>> rst = new ArrayList<Map<String, String>>();
		Map<String, String> irst = null;
		// Same two-pass loop again, here with zxtype "3".
		while (i++ < 2) {
			irst = new HashMap<String, String>();
			irst.put("zxtype", "3");
			irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
			rst.add(irst);
		}
		return rst;
	}

	/* ---------------优惠资讯------------ */
	/**
	 * 优惠资讯数据0,用于控件测试
	 */
	public static List<Map<String, String>> getYHZX0() {
		// Three rows, each with zxtype "0". Every title starts with the same digit as zxtype, so
		// output from the four YHZX sets can be told apart on screen.
		List<Map<String, String>> rst = new ArrayList<Map<String, String>>();
		Map<String, String> irst = null;
		irst = new HashMap<String, String>();
		irst.put("zxtype", "0");
		irst.put("title", "0广州客佛山买楼或再升温 购房者:房子比户口重要");
		// All rows in every YHZX set share one fixed time string; only title and url vary from row
		// to row.
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-07-31/10297052.html");
		rst.add(irst);
		irst = new HashMap<String, String>();
		irst.put("zxtype", "0");
		irst.put("title", "08月1日镜头对准地球江山一品豪装房 吹风价4字头");
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-07-29/10293616.html");
		rst.add(irst);
		irst = new HashMap<String, String>();
		irst.put("zxtype", "0");
		irst.put("title", "0盐步重点项目南方时尚城首个综合体佰德广场封顶");
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-08-01/10300641.html");
		rst.add(irst);
		return rst;
	}

	/**
	 * 优惠资讯数据1,用于控件测试
	 */
	public static List<Map<String, String>> getYHZX1() {
		// Same three-row shape as getYHZX0, with zxtype "1" and a leading "1" on each title.
		List<Map<String, String>> rst = new ArrayList<Map<String, String>>();
		Map<String, String> irst = null;
		irst = new HashMap<String, String>();
		irst.put("zxtype", "1");
		irst.put("title", "1广州客佛山买楼或再升温 购房者:房子比户口重要");
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-07-31/10297052.html");
		rst.add(irst);
		irst = new HashMap<String, String>();
		irst.put("zxtype", "1");
		irst.put("title", "18月1日镜头对准地球江山一品豪装房 吹风价4字头");
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-07-29/10293616.html");
		rst.add(irst);
		irst = new HashMap<String, String>();
		irst.put("zxtype", "1");
		irst.put("title", "1盐步重点项目南方时尚城首个综合体佰德广场封顶");
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-08-01/10300641.html");
		rst.add(irst);
		return rst;
	}

	/**
	 * 优惠资讯数据2,用于控件测试
	 */
	public static List<Map<String, String>> getYHZX2() {
		// Same three-row shape, with zxtype "2" and a leading "2" on each title.
		List<Map<String, String>> rst = new ArrayList<Map<String, String>>();
		Map<String, String> irst = null;
		irst = new HashMap<String, String>();
		irst.put("zxtype", "2");
		irst.put("title", "2广州客佛山买楼或再升温 购房者:房子比户口重要");
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-07-31/10297052.html");
		rst.add(irst);
		irst = new HashMap<String, String>();
		irst.put("zxtype", "2");
		irst.put("title", "28月1日镜头对准地球江山一品豪装房 吹风价4字头");
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-07-29/10293616.html");
		rst.add(irst);
		irst = new HashMap<String, String>();
		irst.put("zxtype", "2");
		irst.put("title", "2盐步重点项目南方时尚城首个综合体佰德广场封顶");
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-08-01/10300641.html");
		rst.add(irst);
		return rst;
	}

	/**
	 * 优惠资讯数据3,用于控件测试
	 */
	public static List<Map<String, String>> getYHZX3() {
		// Same three-row shape, with zxtype "3" and a leading "3" on each title.
		List<Map<String, String>> rst = new ArrayList<Map<String, String>>();
		Map<String, String> irst = null;
		irst = new HashMap<String, String>();
		irst.put("zxtype", "3");
		irst.put("title", "3广州客佛山买楼或再升温 购房者:房子比户口重要");
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-07-31/10297052.html");
		rst.add(irst);
		irst = new HashMap<String, String>();
		irst.put("zxtype", "3");
		irst.put("title", "38月1日镜头对准地球江山一品豪装房 吹风价4字头");
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-07-29/10293616.html");
		rst.add(irst);
		irst = new HashMap<String, String>();
		irst.put("zxtype", "3");
		irst.put("title", "3盐步重点项目南方时尚城首个综合体佰德广场封顶");
		irst.put("time", "2015/07/31 07:50");
		irst.put("mpic", "http://pic1.ajkimg.com/display/xinfang/e524d6528d6c22fa2e4c8850ff5a4b54/860x10000.jpg");
		irst.put("url", "http://news.focus.cn/fs/2015-08-01/10300641.html");
		rst.add(irst);
		return rst;
	}

}
