package com.lornelia.gamestream.core.bean;

/**
 * 用户统计信息，以 JSON 形式经 SendStatisticsToServer 发给串流主机（端口 5805）。
 * 字段名即 JSON 键名。
 */
public class StatisticsUser implements INoProguard {
    private String orderId;
    private String userName;
    private String productCode;
    /**
     * 是否会员：1 是，0 否
     */
    private int isVIP;
    private String VIPLevel;
    private String platformVersion;
    private String appVersion;
    private String deviceName;
    /**
     * 网络类型，取值同 ConnectivityHelper.getNetworkType()
     */
    private int netType;
    private String host;

    public StatisticsUser(String orderId, String userName, String productCode, int isVIP,
                          String VIPLevel, String platformVersion, String appVersion,
                          String deviceName, int netType, String host) {
        this.orderId = orderId;
        this.userName = userName;
        this.productCode = productCode;
        this.isVIP = isVIP;
        this.VIPLevel = VIPLevel;
        this.platformVersion = platformVersion;
        this.appVersion = appVersion;
        this.deviceName = deviceName;
        this.netType = netType;
        this.host = host;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserName() {
        return userName;
    }

    public String getProductCode() {
        return productCode;
    }

    public int getNetType() {
        return netType;
    }
}
