/*
 * Mutable holder for twenty-one string values describing one account and machine record, with a
 * getter and setter for each. Every value is a String, including the ports, times and flag-like
 * fields, so callers parse and compare the text themselves. The class adds no validation, defaults
 * or equality methods, so two instances with the same values are still different objects.
 */
package com.lornelia.entities;

public class VOIPackage {

	/**
	 * All fields are private, so unlike VDIPackage every access goes through the accessors below.
	 */
	private String strCid;
	private String strUseName;
	private String strPassword;
	private String strEmail;
	private String strPhone;
	private String strRegTime;
	private String strEndTime;
	private String strRegCloudTime;
	private String strState;
	private String strVip;
	/**
	 * Stored as whatever string was supplied, with no boolean conversion, so its meaning depends
	 * on the values callers agree on.
	 */
	private String strDeleted;
	/**
	 * Several names here match VDIPackage fields, but the two classes are unrelated types and
	 * values are not shared between them.
	 */
	private String strProductCode;
	private String strSerIP;
	/**
	 * Both port numbers are kept as text; turning one into an int, and handling text that does not
	 * parse, is up to the caller.
	 */
	private String strWebPort;
	private String strRdpPort;
	private String strRegion;
	private String strConfig;
	private String strVipVersionName;
	private String strCaption;
	private String strUseTime;
	private String strIsDemoset;
	
	/**
	 * Accessor pair for the demo-set flag, stored as text like the other flags.
	 */
	public String getStrIsDemoset() {
		return strIsDemoset;
	}
	public void setStrIsDemoset(String strIsDemoset) {
		this.strIsDemoset = strIsDemoset;
	}
	public String getStrCid() {
		return strCid;
	}
	public void setStrCid(String strCid) {
		this.strCid = strCid;
	}
	public String getStrUseTime() {
		return strUseTime;
	}
	public void setStrUseTime(String strUseTime) {
		this.strUseTime = strUseTime;
	}
	public String getStrUseName() {
		return strUseName;
	}
	public void setStrUseName(String strUseName) {
		this.strUseName = strUseName;
	}
	public String getStrPassword() {
		return strPassword;
	}
	/**
	 * The password is held and returned as a plain string with no transformation.
	 */
	public void setStrPassword(String strPassword) {
		this.strPassword = strPassword;
	}
	public String getStrEmail() {
		return strEmail;
	}
	public void setStrEmail(String strEmail) {
		this.strEmail = strEmail;
	}
	public String getStrPhone() {
		return strPhone;
	}
	public void setStrPhone(String strPhone) {
		this.strPhone = strPhone;
	}
	public String getStrRegTime() {
		return strRegTime;
	}
	public void setStrRegTime(String strRegTime) {
		this.strRegTime = strRegTime;
	}
	public String getStrEndTime() {
		return strEndTime;
	}
	public void setStrEndTime(String strEndTime) {
		this.strEndTime = strEndTime;
	}
	public String getStrRegCloudTime() {
		return strRegCloudTime;
	}
	public void setStrRegCloudTime(String strRegCloudTime) {
		this.strRegCloudTime = strRegCloudTime;
	}
	public String getStrState() {
		return strState;
	}
	public void setStrState(String strState) {
		this.strState = strState;
	}
	public String getStrVip() {
		return strVip;
	}
	public void setStrVip(String strVip) {
		this.strVip = strVip;
	}
	public String getStrDeleted() {
		return strDeleted;
	}
	public void setStrDeleted(String strDeleted) {
		this.strDeleted = strDeleted;
	}
	public String getStrProductCode() {
		return strProductCode;
	}
	public void setStrProductCode(String strProductCode) {
		this.strProductCode = strProductCode;
	}
	public String getStrSerIP() {
		return strSerIP;
	}
	public void setStrSerIP(String strSerIP) {
		this.strSerIP = strSerIP;
	}
	public String getStrWebPort() {
		return strWebPort;
	}
	public void setStrWebPort(String strWebPort) {
		this.strWebPort = strWebPort;
	}
	public String getStrRdpPort() {
		return strRdpPort;
	}
	public void setStrRdpPort(String strRdpPort) {
		this.strRdpPort = strRdpPort;
	}
	public String getStrRegion() {
		return strRegion;
	}
	public void setStrRegion(String strRegion) {
		this.strRegion = strRegion;
	}
	public String getStrConfig() {
		return strConfig;
	}
	public void setStrConfig(String strConfig) {
		this.strConfig = strConfig;
	}
	public String getStrVipVersionName() {
		return strVipVersionName;
	}
	public void setStrVipVersionName(String strVipVersionName) {
		this.strVipVersionName = strVipVersionName;
	}
	public String getStrCaption() {
		return strCaption;
	}
	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}
}
