package com.lornelia.cloud.bean;

/**
 * User profile as the server sends it.
 */
public class UserInfo {

    private String uname;
    private String nickname;
    private String avatar;
    private String phone;
    /** VIP level "0".."8". */
    private String vipGrade;
    /** 1 = member. */
    private int preSell;
    /** Cloud beans (a number as text). */
    private String ext;
    /** Points (a number as text). */
    private String points;
    /** Growth value (a number as text). */
    private String growUpValue;
    /** Growth still needed for the next level. */
    private String needExt5;
    /** Number of coupons. */
    private String coupon_nums;
    /** 1 = real-name verified. */
    private int is_identify;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVipGrade() {
        return vipGrade;
    }

    public void setVipGrade(String vipGrade) {
        this.vipGrade = vipGrade;
    }

    public int getPreSell() {
        return preSell;
    }

    public void setPreSell(int preSell) {
        this.preSell = preSell;
    }

    public String getExt() {
        return ext;
    }

    public String getPoints() {
        return points;
    }

    public String getGrowUpValue() {
        return growUpValue;
    }

    public String getNeedExt5() {
        return needExt5;
    }

    public String getCoupon_nums() {
        return coupon_nums;
    }

    public int getIs_identify() {
        return is_identify;
    }
}
