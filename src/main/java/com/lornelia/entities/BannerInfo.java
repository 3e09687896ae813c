package com.lornelia.entities;

/**
 * One banner of the cloud-computer page, as answered by the banner request and kept by
 * PhonePcPrefs.saveBanners. Every field is a string and starts empty, never null.
 */
public class BannerInfo {

	// 轮播图编号
	private String strId = "";
	// 标题
	private String strTitle = "";
	// 简述
	private String strDesc = "";
	// 图片地址
	private String strPicPath = "";
	// 链接类型："1" 打开网页，"2" 下载安装包
	private String strClickType = "";
	// 跳转链接
	private String strUrl = "";

	public BannerInfo() {
	}

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrDesc() {
		return strDesc;
	}

	public void setStrDesc(String strDesc) {
		this.strDesc = strDesc;
	}

	public String getStrPicPath() {
		return strPicPath;
	}

	public void setStrPicPath(String strPicPath) {
		this.strPicPath = strPicPath;
	}

	public String getStrClickType() {
		return strClickType;
	}

	public void setStrClickType(String strClickType) {
		this.strClickType = strClickType;
	}

	public String getStrUrl() {
		return strUrl;
	}

	public void setStrUrl(String strUrl) {
		this.strUrl = strUrl;
	}

}
