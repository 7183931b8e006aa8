/*
 * Holds one course record as plain fields with matching getters and setters. All fields are
 * strings except wcbs and xzzt, which are ints. No method parses, checks or converts a value, so
 * callers get exactly what was set.
 */
package com.evriza.entitys;

/**
 * 课程实体
 */
public class FCKCInfo_enty {
	
	//结果比例
	private String jgbl;
	
	//讲师ID
	private String jsid;
	
	//课程范围
	private String kcfw;
	
	//课程费用
	private String kcfy;
	
	//课程ID
	private String kcid;
	
	//课程进度
	private String kcjd;
	
	//课程介绍	
	private String kcjs;
	
	//课程类型
	private String kclx;
	
	//课程名称	
	private String kcmc;
	
	//课程描述	
	private String kcms;
	
	//课程评估
	private String kcpd;
	
	//课程图片
	private String kctx;
	
	//课程学分	
	private String kcxf;
	
	//课程学期	
	private String kcxq;
	
	//课程学时	
	private String kcxs;
	
	//课程有效期起	
	private String kcyxqq;
	
	//课程有效期止	
	private String kcyxqz;
	
	//评价方式	
	private String pjfs;
	
	//是否可试	
	private String sfks;

	//完成比数	
	private int wcbs;

	//学习状态
	private int xzzt;
	
	public String getJgbl() {
		return jgbl;
	}
	public void setJgbl(String jgbl) {
		this.jgbl = jgbl;
	}
	public String getJsid() {
		return jsid;
	}
	public void setJsid(String jsid) {
		this.jsid = jsid;
	}
	public String getKcfw() {
		return kcfw;
	}
	public void setKcfw(String kcfw) {
		this.kcfw = kcfw;
	}
	public String getKcfy() {
		return kcfy;
	}
	public void setKcfy(String kcfy) {
		this.kcfy = kcfy;
	}
	public String getKcid() {
		return kcid;
	}
	public void setKcid(String kcid) {
		this.kcid = kcid;
	}
	public String getKcjd() {
		return kcjd;
	}
	public void setKcjd(String kcjd) {
		this.kcjd = kcjd;
	}
	public String getKcjs() {
		return kcjs;
	}
	public void setKcjs(String kcjs) {
		this.kcjs = kcjs;
	}
	public String getKclx() {
		return kclx;
	}
	public void setKclx(String kclx) {
		this.kclx = kclx;
	}
	public String getKcmc() {
		return kcmc;
	}
	public void setKcmc(String kcmc) {
		this.kcmc = kcmc;
	}
	public String getKcms() {
		return kcms;
	}
	public void setKcms(String kcms) {
		this.kcms = kcms;
	}
	public String getKcpd() {
		return kcpd;
	}
	public void setKcpd(String kcpd) {
		this.kcpd = kcpd;
	}
	/**
	 * kctx is stored and returned as a plain string; nothing here builds or checks it.
	 */
	public String getKctx() {
		return kctx;
	}
	public void setKctx(String kctx) {
		this.kctx = kctx;
	}
	public String getKcxf() {
		return kcxf;
	}
	public void setKcxf(String kcxf) {
		this.kcxf = kcxf;
	}
	public String getKcxq() {
		return kcxq;
	}
	public void setKcxq(String kcxq) {
		this.kcxq = kcxq;
	}
	/**
	 * kcxs and kcxf are strings, so any arithmetic on them needs parsing by the caller.
	 */
	public String getKcxs() {
		return kcxs;
	}
	public void setKcxs(String kcxs) {
		this.kcxs = kcxs;
	}
	/**
	 * The validity start and end values are strings, and nothing here parses them or compares one
	 * with the other.
	 */
	public String getKcyxqq() {
		return kcyxqq;
	}
	public void setKcyxqq(String kcyxqq) {
		this.kcyxqq = kcyxqq;
	}
	public String getKcyxqz() {
		return kcyxqz;
	}
	public void setKcyxqz(String kcyxqz) {
		this.kcyxqz = kcyxqz;
	}
	public String getPjfs() {
		return pjfs;
	}
	public void setPjfs(String pjfs) {
		this.pjfs = pjfs;
	}
	public String getSfks() {
		return sfks;
	}
	public void setSfks(String sfks) {
		this.sfks = sfks;
	}
	/**
	 * wcbs is an int and reads 0 until set, unlike FCCredit, which keeps its wcbs as a string.
	 */
	public int getWcbs() {
		return wcbs;
	}
	public void setWcbs(int wcbs) {
		this.wcbs = wcbs;
	}
	/**
	 * xzzt is an int and reads 0 until set; this class gives no meaning to any value.
	 */
	public int getXzzt() {
		return xzzt;
	}
	public void setXzzt(int xzzt) {
		this.xzzt = xzzt;
	}
}
