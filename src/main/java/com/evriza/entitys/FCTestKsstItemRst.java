/*
 * Holds the same three result fields as FCKsstItemRst, plus a KsstItem in stinfo that carries the
 * question's details.
 */
package com.evriza.entitys;

public class FCTestKsstItemRst {
	
	//考试情况
	private int ksqk;
	
	//考试方式
	private int ksfs;
	
	//考试实体id
	private String ksstid;
	
	//考试实体情况
	private KsstItem stinfo;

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

	/**
	 * Returns the stored KsstItem itself, which is null until setStinfo is called.
	 */
	public KsstItem getStinfo() {
		return stinfo;
	}

	public void setStinfo(KsstItem stinfo) {
		this.stinfo = stinfo;
	}

	
}
