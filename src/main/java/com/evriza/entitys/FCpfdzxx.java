/*
 * Holds one option of a scoring-reference entry, with its own int id, an int pfdzid like FCpfdz's
 * id field, a score value and the option text.
 */
package com.evriza.entitys;

/**
 * 评分对照选项实体
 */
public class FCpfdzxx {

	//选项实体ID
	private int pfdzxxid;
	
	//创建时间
	private String cjsj;
	
	//评分标准
	private int pfbz;
	
	//评分对照ID
	private int pfdzid;
	
	//评分内容
	private String pfnr;
	
	//显示id
	private String rpfnr;
	
	//显式顺序
	private int xssx;

	
	public int getPfdzxxid() {
		return pfdzxxid;
	}

	public void setPfdzxxid(int pfdzxxid) {
		this.pfdzxxid = pfdzxxid;
	}

	public String getCjsj() {
		return cjsj;
	}

	public void setCjsj(String cjsj) {
		this.cjsj = cjsj;
	}

	public int getPfbz() {
		return pfbz;
	}

	public void setPfbz(int pfbz) {
		this.pfbz = pfbz;
	}

	/**
	 * Nothing here checks that pfdzid matches any FCpfdz's id.
	 */
	public int getPfdzid() {
		return pfdzid;
	}

	public void setPfdzid(int pfdzid) {
		this.pfdzid = pfdzid;
	}

	public String getPfnr() {
		return pfnr;
	}

	public void setPfnr(String pfnr) {
		this.pfnr = pfnr;
	}

	/**
	 * xssx is an int and reads 0 until set; no method orders options by it.
	 */
	public int getXssx() {
		return xssx;
	}

	public void setXssx(int xssx) {
		this.xssx = xssx;
	}

	public String getRpfnr() {
		return rpfnr;
	}

	public void setRpfnr(String rpfnr) {
		this.rpfnr = rpfnr;
	}
	
	
}
