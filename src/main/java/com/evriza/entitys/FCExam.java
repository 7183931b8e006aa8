/*
 * Holds one exam question as plain fields: ids and text as strings, an int stlx, and a list of
 * FCExamItem options. Each field has a getter and setter, and no method checks, converts or copies
 * any value.
 */
package com.evriza.entitys;

import java.util.List;

/**
 * 考试实体
 */
public class FCExam {
	
	//课程id
	private String kcid;
	
	//课件id
	private String kjid;
	
	//考试记录ID
	private String ksjlid;
	
	//考试实体ID
	private String ksstid;
	
	//是否包括
	private String sfbk;
	
	//是否抓取
	private String sfzq;

	//题库抽题方式
	private String stfs;
	
	//题目类型ID
	private int stlx;
	
	//内容
	private String stnr;
	
	//题序
	private String stxh;
	
	//考试实体列表
	private List<FCExamItem> ksstxxList;
	
	public String getKcid() {
		return kcid;
	}
	public void setKcid(String kcid) {
		this.kcid = kcid;
	}
	public String getKjid() {
		return kjid;
	}
	public void setKjid(String kjid) {
		this.kjid = kjid;
	}
	public String getKsjlid() {
		return ksjlid;
	}
	public void setKsjlid(String ksjlid) {
		this.ksjlid = ksjlid;
	}
	public String getKsstid() {
		return ksstid;
	}
	public void setKsstid(String ksstid) {
		this.ksstid = ksstid;
	}
	public String getSfbk() {
		return sfbk;
	}
	public void setSfbk(String sfbk) {
		this.sfbk = sfbk;
	}
	public String getSfzq() {
		return sfzq;
	}
	public void setSfzq(String sfzq) {
		this.sfzq = sfzq;
	}
	public String getStfs() {
		return stfs;
	}
	public void setStfs(String stfs) {
		this.stfs = stfs;
	}
	/**
	 * stlx is an int, so it reads 0 until it is set.
	 */
	public int getStlx() {
		return stlx;
	}
	public void setStlx(int stlx) {
		this.stlx = stlx;
	}
	public String getStnr() {
		return stnr;
	}
	public void setStnr(String stnr) {
		this.stnr = stnr;
	}
	public String getStxh() {
		return stxh;
	}
	public void setStxh(String stxh) {
		this.stxh = stxh;
	}
	/**
	 * Returns the stored list itself, which is null until setKsstxxList is called, so changes made
	 * through it change this question's options.
	 */
	public List<FCExamItem> getKsstxxList() {
		return ksstxxList;
	}
	public void setKsstxxList(List<FCExamItem> ksstxxList) {
		this.ksstxxList = ksstxxList;
	}
}
