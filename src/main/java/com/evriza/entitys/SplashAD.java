/*
 * Read-only advert that pairs an image address with the page it links to. The class has no
 * setters.
 */
package com.evriza.entitys;

/**
 * 广告实体（启动页、首页和行业资讯的轮播图）
 */
public class SplashAD {

	//广告id
	private String id;

	//标题
	private String title;

	//图片地址
	private String imgUrl;

	//链接地址
	private String linkUrl;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
