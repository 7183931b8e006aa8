/*
 * One cooperative housing listing. Every field has a getter only, and nothing in the class sets
 * any of them. zxlx selects the kind of listing. qy and gj are codes that MrContext.getQYName and
 * getGJName turn into display names. Flag-like values such as lb and dt are kept as strings.
 */
package com.evriza.entitys;

import java.util.List;

/**
 * 合作房源：zxlx 1 一手、2 海外、3 二手
 */
public class FCHZZX_enty {

	//房源id
	private long id;

	//房源类别
	private int zxlx;

	//项目名称
	private String title;

	//区域编码
	private String qy;

	//单价
	private String dj;

	//开盘时间
	private String kpsj;

	//国家编码
	private String gj;

	//房屋类型/户型
	private String fx;

	//售价（万元）
	private String sj;

	//价格范围止
	private String sjfwz;

	//小区
	private String xq;

	//类型（1 住宅、2 商用）
	private String lb;

	//面积
	private String mj;

	//联系人
	private String lxr;

	//联系电话
	private String lxdh;

	//发布人
	private String fbr;

	//发布时间
	private String fbsj;

	//地址
	private String dz;

	//合作期限
	private String qx;

	//电梯（1 有）
	private String dt;

	//楼层
	private String lc;

	//年代
	private String nd;

	//装修
	private String zx;

	//朝向
	private String cx;

	//详细情况（html）
	private String xxqk;

	//图片地址
	private List<String> imgList;

	/**
	 * A primitive long, so it is 0 when it has not been set.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Unlike the other codes this is an int, so compare it with == rather than equals.
	 */
	public int getZxlx() {
		return zxlx;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Region code. MrContext.getQYName maps it to a name, and gives "" when the dictionaries have
	 * no match.
	 */
	public String getQy() {
		return qy;
	}

	public String getDj() {
		return dj;
	}

	public String getKpsj() {
		return kpsj;
	}

	/**
	 * Country code, mapped to a name by MrContext.getGJName under dictionary kind GJ.
	 */
	public String getGj() {
		return gj;
	}

	public String getFx() {
		return fx;
	}

	public String getSj() {
		return sj;
	}

	public String getSjfwz() {
		return sjfwz;
	}

	public String getXq() {
		return xq;
	}

	public String getLb() {
		return lb;
	}

	public String getMj() {
		return mj;
	}

	public String getLxr() {
		return lxr;
	}

	public String getLxdh() {
		return lxdh;
	}

	public String getFbr() {
		return fbr;
	}

	public String getFbsj() {
		return fbsj;
	}

	public String getDz() {
		return dz;
	}

	public String getQx() {
		return qx;
	}

	public String getDt() {
		return dt;
	}

	public String getLc() {
		return lc;
	}

	public String getNd() {
		return nd;
	}

	public String getZx() {
		return zx;
	}

	public String getCx() {
		return cx;
	}

	/**
	 * Raw HTML; putting it in a plain TextView would show the tags as text.
	 */
	public String getXxqk() {
		return xxqk;
	}

	/**
	 * Null when the field was never set, so check it before iterating.
	 */
	public List<String> getImgList() {
		return imgList;
	}
}
