/*
 * Read-only news item. MrContext.filterFlashNews drops it when url ends in .swf and keeps it when
 * url is null.
 */
package com.evriza.entitys;

/**
 * 资讯（新闻、培训通知、市场研究、行业资讯）
 */
public class FCxhzx_news {

	//资讯id（数字）
	private String id;

	//标题
	private String title;

	//页面地址
	private String url;

	//类别
	private String type;

	//培训时间
	private String pxsj;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public String getPxsj() {
		return pxsj;
	}
}
