/*
 * The signed-in user. Requests send loginname as loginID. un and up have setters only, and nothing
 * in this class reads them.
 */
package com.evriza.entitys;

/**
 * 登录用户
 */
public class UserInfo {

	//登录名
	private String loginname;

	//用户角色，1 可查看合作房源
	private int userRole;

	//执业证号，有则可继续教育
	private String zyzh;

	//是否可模拟考试（1 可以）
	private String yxjg;

	//输入的用户名
	private String un;

	//输入的密码
	private String up;

	public String getLoginname() {
		return loginname;
	}

	public int getUserRole() {
		return userRole;
	}

	public String getZyzh() {
		return zyzh;
	}

	public String getYxjg() {
		return yxjg;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public void setUp(String up) {
		this.up = up;
	}
}
