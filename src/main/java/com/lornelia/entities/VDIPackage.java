/*
 * Mutable holder for fourteen string values describing one package record, with a getter and
 * setter for each. Nothing is validated or converted: setters store whatever reference they
 * receive, null included, and getters hand it back unchanged.
 */
package com.lornelia.entities;

public class VDIPackage {

	/**
	 * Fields have package-private access, so code in the same package can read or assign them
	 * directly and bypass the accessors.
	 */
	String strIndiesId;
	String strCaption;
	String strProductCode;
	String strLoginName;
	/**
	 * The login name and password travel in this object as plain strings, alongside the server
	 * address in strSerip.
	 */
	String strLoginPwd;
	String strSerip;
	/**
	 * The creation and end times are kept as raw strings, so any date parsing or comparison is
	 * left to callers.
	 */
	String strCtime;
	String strEtime;
	String strVip;
	String strRegion;
	String strState;
	String strVipVersionName;
	String strConfig;
	String strUseTime;

	public String getStrProductCode() {
		return strProductCode;
	}

	public void setStrProductCode(String strProductCode) {
		this.strProductCode = strProductCode;
	}

	public String getStrCaption() {
		return strCaption;
	}

	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	public String getStrIndiesId() {
		return strIndiesId;
	}

	public void setStrIndiesId(String strIndiesId) {
		this.strIndiesId = strIndiesId;
	}

	public String getStrLoginName() {
		return strLoginName;
	}

	public void setStrLoginName(String strLoginName) {
		this.strLoginName = strLoginName;
	}

	public String getStrLoginPwd() {
		return strLoginPwd;
	}

	public void setStrLoginPwd(String strLoginPwd) {
		this.strLoginPwd = strLoginPwd;
	}

	public String getStrSerip() {
		return strSerip;
	}

	public void setStrSerip(String strSerip) {
		this.strSerip = strSerip;
	}

	public String getStrCtime() {
		return strCtime;
	}

	public void setStrCtime(String strCtime) {
		this.strCtime = strCtime;
	}

	public String getStrEtime() {
		return strEtime;
	}

	public void setStrEtime(String strEtime) {
		this.strEtime = strEtime;
	}

	public String getStrVip() {
		return strVip;
	}

	public void setStrVip(String strVip) {
		this.strVip = strVip;
	}

	public String getStrRegion() {
		return strRegion;
	}

	public void setStrRegion(String strRegion) {
		this.strRegion = strRegion;
	}

	public String getStrState() {
		return strState;
	}

	public void setStrState(String strState) {
		this.strState = strState;
	}

	public String getStrVipVersionName() {
		return strVipVersionName;
	}

	public void setStrVipVersionName(String strVipVersionName) {
		this.strVipVersionName = strVipVersionName;
	}

	public String getStrConfig() {
		return strConfig;
	}

	public void setStrConfig(String strConfig) {
		this.strConfig = strConfig;
	}

	public String getStrUseTime() {
		return strUseTime;
	}

	public void setStrUseTime(String strUseTime) {
		this.strUseTime = strUseTime;
	}

}
