/*
 * Holds one result entry for an exam question: two ints, ksqk and ksfs, and the string ksstid.
 */
package com.evriza.entitys;

public class FCKsstItemRst {

	//考试情况
	private int ksqk;
	
	//考试方式
	private int ksfs;
	
	//考试实体id
	private String ksstid;

	/**
	 * ksqk and ksfs both read 0 until set.
	 */
	public int getKsqk() {
		return ksqk;
	}

	public void setKsqk(int ksqk) {
		this.ksqk = ksqk;
	}

	public int getKsfs() {
		return ksfs;
	}

	public void setKsfs(int ksfs) {
		this.ksfs = ksfs;
	}

	public String getKsstid() {
		return ksstid;
	}

	public void setKsstid(String ksstid) {
		this.ksstid = ksstid;
	}
	
	
	
}
