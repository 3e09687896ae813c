/*
 * A plain data holder for one recommended application: nine string fields, each read and written
 * through its own getter and setter pair, with no checks, conversions or links between fields.
 */
package com.lornelia.entities;

/**
 * One recommended application (random app dialog, about-us list), kept by
 * PhonePcPrefs.saveRandomApps and saveAboutUsApps. Every field is a string and starts empty, never null.
 */
public class RecommendApp {

	// 应用编号
	private String strId = "";
	// 应用名称
	private String strTitle = "";
	// 图标地址
	private String strPicPath = "";
	// 应用简介
	private String strDesc = "";
	// 了解更多的链接
	private String strMoreUrl = "";
	// 版本号
	private String strVersion = "";
	// 包名
	private String strPagName = "";
	// 安装包下载地址
	private String strAppPath = "";
	// 链接类型
	private String strClickType = "";

	/**
	 * Leaves every field at its empty-string start value until the setters fill it.
	 */
	public RecommendApp() {
	}

	public String getStrId() {
		return strId;
	}

	/**
	 * Like every setter here, stores the argument exactly as given; a null passed in is what the
	 * matching getter returns from then on, so the empty start value only holds for fields never
	 * set.
	 */
	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrPicPath() {
		return strPicPath;
	}

	public void setStrPicPath(String strPicPath) {
		this.strPicPath = strPicPath;
	}

	public String getStrDesc() {
		return strDesc;
	}

	public void setStrDesc(String strDesc) {
		this.strDesc = strDesc;
	}

	public String getStrMoreUrl() {
		return strMoreUrl;
	}

	public void setStrMoreUrl(String strMoreUrl) {
		this.strMoreUrl = strMoreUrl;
	}

	public String getStrVersion() {
		return strVersion;
	}

	public void setStrVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	public String getStrPagName() {
		return strPagName;
	}

	public void setStrPagName(String strPagName) {
		this.strPagName = strPagName;
	}

	public String getStrAppPath() {
		return strAppPath;
	}

	public void setStrAppPath(String strAppPath) {
		this.strAppPath = strAppPath;
	}

	public String getStrClickType() {
		return strClickType;
	}

	public void setStrClickType(String strClickType) {
		this.strClickType = strClickType;
	}

}
