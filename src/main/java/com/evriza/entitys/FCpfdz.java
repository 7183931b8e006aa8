/*
 * Holds one scoring-reference entry with an int id, a type, text fields, a display order and a
 * list of FCpfdzxx options. Each field has a plain getter and setter.
 */
package com.evriza.entitys;

import java.util.List;

/**
 * 评分对照实体
 */
public class FCpfdz {
	
	//评分对照ID
	private int pfdzid;
	
	//创建时间
	private String cjsj;
	
	//评分类型
	private int pflx;
	
	//评分内容
	private String pfnr;
	
	//评分选项
	private String rpfnr;
	
	//显示顺序
	private int xssx;
	
	//附属评分选项列表
	private List<FCpfdzxx> pfdzxxList;
	
	public int getPfdzid() {
		return pfdzid;
	}

	public void setPfdzid(int pfdzid) {
		this.pfdzid = pfdzid;
	}


	public String getCjsj() {
		return cjsj;
	}


	public void setCjsj(String cjsj) {
		this.cjsj = cjsj;
	}


	public int getPflx() {
		return pflx;
	}


	public void setPflx(int pflx) {
		this.pflx = pflx;
	}


	public String getPfnr() {
		return pfnr;
	}


	public void setPfnr(String pfnr) {
		this.pfnr = pfnr;
	}


	/**
	 * xssx is stored as given; nothing here sorts entries by it.
	 */
	public int getXssx() {
		return xssx;
	}


	public void setXssx(int xssx) {
		this.xssx = xssx;
	}


	/**
	 * Returns the stored list itself, which is null until set, so changes made through it change
	 * this entry's options.
	 */
	public List<FCpfdzxx> getPfdzxxList() {
		return pfdzxxList;
	}


	public void setPfdzxxList(List<FCpfdzxx> pfdzxxList) {
		this.pfdzxxList = pfdzxxList;
	}

	public String getRpfnr() {
		return rpfnr;
	}

	public void setRpfnr(String rpfnr) {
		this.rpfnr = rpfnr;
	}



}
