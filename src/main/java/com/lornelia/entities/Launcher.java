package com.lornelia.entities;

/**
 * One slide of the start-up advertisement, as read from the ad package's info.xml and kept by
 * PhonePcPrefs.saveLaunchers. Every field is a string and starts empty, never null.
 */
public class Launcher {

	// 广告编号
	private String strId = "";
	// 广告显示的开始时间
	private String strRtime = "";
	// 广告显示的结束时间
	private String strEtime = "";
	// 点击行为："1" 打开网页，"2" 下载安装包
	private String strAction = "";
	// 点击行为的链接
	private String strActionUrl = "";
	// 文件类型："jpg" 或 "mp4"
	private String strTpye = "";
	// 显示秒数
	private String strShowTime = "";
	// 是否可跳过："1" 可以跳过，"0" 不可跳过
	private String strSkip = "";
	// 广告文件名
	private String strName = "";

	public Launcher() {
	}

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getStrRtime() {
		return strRtime;
	}

	public void setStrRtime(String strRtime) {
		this.strRtime = strRtime;
	}

	public String getStrEtime() {
		return strEtime;
	}

	public void setStrEtime(String strEtime) {
		this.strEtime = strEtime;
	}

	public String getStrAction() {
		return strAction;
	}

	public void setStrAction(String strAction) {
		this.strAction = strAction;
	}

	public String getStrActionUrl() {
		return strActionUrl;
	}

	public void setStrActionUrl(String strActionUrl) {
		this.strActionUrl = strActionUrl;
	}

	public String getStrTpye() {
		return strTpye;
	}

	public void setStrTpye(String strTpye) {
		this.strTpye = strTpye;
	}

	public String getStrShowTime() {
		return strShowTime;
	}

	public void setStrShowTime(String strShowTime) {
		this.strShowTime = strShowTime;
	}

	public String getStrSkip() {
		return strSkip;
	}

	public void setStrSkip(String strSkip) {
		this.strSkip = strSkip;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

}
