/*
 * Two read-only page counters, each 0 when never set.
 */
package com.evriza.entitys;

/**
 * 分页信息
 */
public class FCPageInfo {

	//当前页
	private int currentPage;

	//总页数
	private int totalPage;

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
