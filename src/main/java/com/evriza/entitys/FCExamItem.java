/*
 * Holds one answer option for a question, with the question id, its own id, the sfda and sfksda
 * values, the option text and a selection flag.
 */
package com.evriza.entitys;

/**
 * 考试试题选项实体
 */
public class FCExamItem {

	//所属题目
	private String ksstid;
	
	//考试实体ID
	private String ksstxxid;
	
	//是否答案
	private int sfda;
	
	//考生是否答案
	private String sfksda;
	
	//题项内容
	private String xxnr;
	
	//选择状态
	private boolean chked = false;
	
	public String getKsstid() {
		return ksstid;
	}
	public void setKsstid(String ksstid) {
		this.ksstid = ksstid;
	}
	public String getKsstxxid() {
		return ksstxxid;
	}
	public void setKsstxxid(String ksstxxid) {
		this.ksstxxid = ksstxxid;
	}
	public int getSfda() {
		return sfda;
	}
	public void setSfda(int sfda) {
		this.sfda = sfda;
	}
	public String getSfksda() {
		return sfksda;
	}
	public void setSfksda(String sfksda) {
		this.sfksda = sfksda;
	}
	public String getXxnr() {
		return xxnr;
	}
	public void setXxnr(String xxnr) {
		this.xxnr = xxnr;
	}
	public boolean isChked() {
		return chked;
	}
	public void setChked(boolean chked) {
		this.chked = chked;
	}
}
