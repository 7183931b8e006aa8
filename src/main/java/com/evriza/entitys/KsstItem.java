/*
 * Holds one exam question with its answer, counts and options. stfs, stlx and stxh are ints here,
 * whereas FCExam keeps stfs and stxh as strings, so moving values between the two needs a
 * conversion. Each field has a plain getter and setter.
 */
package com.evriza.entitys;

import java.util.List;

/**
 * 考试试题实体
 */

public class KsstItem {

	//正确答案
	private String answer;
	
	//统计
	private String count;
	
	//所属考试
	private String ksstid;
	
	//考试选项
	private List<FCExamItem> ksstxxList;
	
	//评分方式
	private int stfs;
	
	//评分类型
	private int stlx;
	
	//评分内容
	private String stnr;
	
	//评分选项
	private int stxh;
	
	//未回答统计
	private String unanswer;
	
	//指数来源
	private String zsly;
	
	
	public String getAnswer() {
		return answer;
	}


	public void setAnswer(String answer) {
		this.answer = answer;
	}


	/**
	 * count and unanswer are strings, so a caller has to parse them before doing arithmetic.
	 */
	public String getCount() {
		return count;
	}


	public void setCount(String count) {
		this.count = count;
	}


	public String getKsstid() {
		return ksstid;
	}


	public void setKsstid(String ksstid) {
		this.ksstid = ksstid;
	}


	public int getStfs() {
		return stfs;
	}


	public void setStfs(int stfs) {
		this.stfs = stfs;
	}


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


	/**
	 * stxh reads 0 until set.
	 */
	public int getStxh() {
		return stxh;
	}


	public void setStxh(int stxh) {
		this.stxh = stxh;
	}


	public String getUnanswer() {
		return unanswer;
	}


	public void setUnanswer(String unanswer) {
		this.unanswer = unanswer;
	}


	public String getZsly() {
		return zsly;
	}


	public void setZsly(String zsly) {
		this.zsly = zsly;
	}


	/**
	 * Returns the stored option list itself, which is null until setKsstxxList is called.
	 */
	public List<FCExamItem> getKsstxxList() {
		return ksstxxList;
	}


	public void setKsstxxList(List<FCExamItem> ksstxxList) {
		this.ksstxxList = ksstxxList;
	}
	
	
}
