/*
 * Holds the settings for one streamed app session: a host with several port numbers, a session
 * key, user, account, VIP, device and version strings, a nested DesignatedGameInfo and
 * game-account data. Instances are made by the Builder, by the no-arg constructor plus setters, or
 * by CREATOR through the Parcel constructor. writeToParcel and the Parcel constructor move every
 * field across a Parcel in one fixed order, so the two must change together. The only computed
 * value is getAppId, which combines appId with isDesktop; every other getter returns its field
 * unchanged.
 */
package com.lornelia.base.communication.nvstream.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

public class GStreamApp implements Parcelable {
    /**
     * Being public, this field can be read directly, which gives the raw stored value and skips
     * the high-bit rule that getAppId applies.
     */
    public int appId;
    private String host;
    private int videoPort;
    private int audioPort;
    private int controlPort;
    private int mousePort;
    private int toolPort;
    private String sessionKey;
    private String cid;
    private String cType;
    private int rtspTcpPort;
    private int testNetDelayPort;
    private int userType;
    private String useTip;
    private String adUrl;
    private String adPicUrl;
    private String UserName;
    private String nickName;//昵称
    private String tourists;//虚拟账号
    private String account;//虚拟账号
    private String channelCode;//渠道码
    private String token;
    private String handShake;
    private String ProductCode;
    private String OrderId;
    private String VIPLevel;
    private int IsVIP;
    private String signToken;
    private String DeviceName;
    private String PlatformVersion;
    private int NetType;
    private String AppVersion;

    public int getRtspTcpPort() {
        return rtspTcpPort;
    }

    public void setRtspTcpPort(int rtspTcpPort) {
        this.rtspTcpPort = rtspTcpPort;
    }
    /**
     * Only stored, returned and parcelled here; nothing in this class reads it to decide anything.
     */
    private int isGAssistantOpen;//1开启  0关闭 游戏助手接口
    private GameAccountInfo gameAccountInfo;
    private List<GameAccountInfo> gameAccountInfos;

    private String serverIdcId;
    private int gameAssistantEnable;

    // when 0, getAppId() sets the high bit of a non-zero appId
    private byte isDesktop = 1;

    /**
     * May stay null; writeParcelable and readParcelable carry a null across the parcel and give
     * back null.
     */
    private DesignatedGameInfo designatedGameInfo;

    /**
     * Leaves every int at 0 and every reference null, except isDesktop, which starts at 1.
     */
    public GStreamApp() {
    }

    public DesignatedGameInfo getDesignatedGameInfo() {
        return designatedGameInfo;
    }

    public void setDesignatedGameInfo(DesignatedGameInfo designatedGameInfo) {
        this.designatedGameInfo = designatedGameInfo;
    }

    public byte getIsDesktop() {
        return isDesktop;
    }

    public void setIsDesktop(byte isDesktop) {
        this.isDesktop = isDesktop;
    }

    public String getServerIdcId() {
        return serverIdcId;
    }

    public void setServerIdcId(String serverIdcId) {
        this.serverIdcId = serverIdcId;
    }

    public int getGameAssistantEnable() {
        return gameAssistantEnable;
    }

    public void setGameAssistantEnable(int gameAssistantEnable) {
        this.gameAssistantEnable = gameAssistantEnable;
    }

    /**
     * Each read takes the next value from the parcel, so the sequence must match writeToParcel one
     * for one. The order of writes, not the order of field declarations, is what counts:
     * rtspTcpPort, for instance, comes after AppVersion. Nested objects are found through the
     * current thread's context class loader.
     */
    protected GStreamApp(Parcel in) {
        host = in.readString();
        videoPort = in.readInt();
        audioPort = in.readInt();
        controlPort = in.readInt();
        mousePort = in.readInt();
        toolPort = in.readInt();
        sessionKey = in.readString();
        cid = in.readString();
        cType = in.readString();
        testNetDelayPort = in.readInt();
        userType = in.readByte();
        useTip = in.readString();
        adPicUrl = in.readString();
        adUrl = in.readString();
        UserName = in.readString();
        nickName = in.readString();//昵称
        // The raw appId is restored here; the high bit added by getAppId is never stored, and it
        // comes back on reads because isDesktop is restored further down.
        appId = in.readInt();
        tourists = in.readString();
        account = in.readString();//虚拟账号
        channelCode = in.readString();//渠道码
        token = in.readString();
        handShake = in.readString();
        signToken = in.readString();
        ProductCode = in.readString();
        OrderId = in.readString();
        IsVIP = in.readInt();
        VIPLevel = in.readString();
        DeviceName = in.readString();
        NetType = in.readInt();
        PlatformVersion = in.readString();
        AppVersion = in.readString();
        rtspTcpPort = in.readInt();

        isGAssistantOpen = in.readInt();
        // Returns null when a null was written.
        gameAccountInfo = in.readParcelable(Thread.currentThread().getContextClassLoader());
        // Builds a new ArrayList from the elements writeList recorded, or returns null if the list
        // written was null.
        gameAccountInfos = in.readArrayList(Thread.currentThread().getContextClassLoader());
        serverIdcId = in.readString();
        gameAssistantEnable = in.readInt();
        // Restoring isDesktop means getAppId gives the same result after the parcel round trip as
        // it did before.
        isDesktop = in.readByte();
        designatedGameInfo = in.readParcelable(Thread.currentThread().getContextClassLoader());
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }

    public int getAudioPort() {
        return audioPort;
    }

    public void setAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    public int getMousePort() {
        return mousePort;
    }

    public void setMousePort(int mousePort) {
        this.mousePort = mousePort;
    }

    public int getToolPort() {
        return toolPort;
    }

    public void setToolPort(int toolPort) {
        this.toolPort = toolPort;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getControlPort() {
        return controlPort;
    }

    public void setControlPort(int controlPort) {
        this.controlPort = controlPort;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

    public int getTestNetDelayPort() {
        return testNetDelayPort;
    }

    public void setTestNetDelayPort(int testNetDelayPort) {
        this.testNetDelayPort = testNetDelayPort;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUseTip() {
        return useTip;
    }

    public void setUseTip(String useTip) {
        this.useTip = useTip;
    }

    public void setAdPicUrl(String adPicUrl) {
        this.adPicUrl = adPicUrl;
    }

    public String getAdPicUrl() {
        return adPicUrl;
    }
    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The high bit is set only when both conditions hold. For example, appId 5 with isDesktop 0
     * gives 0x80000005, which is -2147483643 as an int. With isDesktop 1, or with appId 0, the
     * stored value is returned unchanged, so 0 never becomes 0x80000000.
     */
    public int getAppId() {
        if (appId != 0 && isDesktop == 0) {
            return appId | 0x80000000;
        }
        return appId;
    }

    /**
     * Stores the value as given. If a flagged value from getAppId is passed back in, the high bit
     * becomes part of the stored appId and remains even after isDesktop is later set to a non-zero
     * value.
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getTourists() {
        return tourists;
    }

    public void setTourists(String tourists) {
        this.tourists = tourists;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }


    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHandShake() {
        return handShake;
    }

    public void setHandShake(String handShake) {
        this.handShake = handShake;
    }

    public String getSignToken() {
        return signToken;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public int getIsVIP() {
        return IsVIP;
    }

    public void setIsVIP(int isVIP) {
        IsVIP = isVIP;
    }

    public String getVIPLevel() {
        return VIPLevel;
    }

    public void setVIPLevel(String VIPLevel) {
        this.VIPLevel = VIPLevel;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public int getNetType() {
        return NetType;
    }

    public String getPlatformVersion() {
        return PlatformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        PlatformVersion = platformVersion;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        this.AppVersion = appVersion;
    }

    public void setNetType(int netType) {
        NetType = netType;
    }

    public int getIsGAssistantOpen() {
        return isGAssistantOpen;
    }

    public void setIsGAssistantOpen(int isGAssistantOpen) {
        this.isGAssistantOpen = isGAssistantOpen;
    }

    public GameAccountInfo getGameAccountInfo() {
        return gameAccountInfo;
    }

    public void setGameAccountInfo(GameAccountInfo gameAccountInfo) {
        this.gameAccountInfo = gameAccountInfo;
    }

    public List<GameAccountInfo> getGameAccountInfos() {
        return gameAccountInfos;
    }

    public void setGameAccountInfos(List<GameAccountInfo> gameAccountInfos) {
        this.gameAccountInfos = gameAccountInfos;
    }

    /**
     * The Parcel framework calls createFromParcel to rebuild an instance through the protected
     * constructor, while newArray only allocates an array of nulls.
     */
    public static final Creator<GStreamApp> CREATOR = new Creator<GStreamApp>() {
        @Override
        public GStreamApp createFromParcel(Parcel in) {
            return new GStreamApp(in);
        }

        @Override
        public GStreamApp[] newArray(int size) {
            return new GStreamApp[size];
        }
    };

    /**
     * Prints the raw appId field rather than the getAppId result, and leaves out isGAssistantOpen,
     * gameAssistantEnable, gameAccountInfo, gameAccountInfos and designatedGameInfo, so these
     * never appear in this text. host comes first with no label.
     */
    @Override
    public String toString() {
        return "GStreamApp{" +
                host + '\'' +
                ", videoPort = " + videoPort + '\'' +
                ", audioPort = " + audioPort + '\'' +
                ", controlPort = " + controlPort + '\'' +
                ", mousePort = " + mousePort + '\'' +
                ", toolPort = " + toolPort + '\'' +
                ", sessionKey = " + sessionKey + '\'' +
                ", cid = " + cid + '\'' +
                ", cType = " + cType + '\'' +
                ", testNetDelayPort = " + testNetDelayPort + '\'' +
                ", userType = " + userType + '\'' +
                ", useTip = " + useTip + '\'' +
                ", adPicUrl = " + adPicUrl + '\'' +
                ", adUrl = " + adUrl + '\'' +
                ", UserName = " + UserName + '\'' +
                ", nickName = " + nickName + '\'' +
                ", appId = " + appId + '\'' +
                ", rtspTcpPort = " + rtspTcpPort + '\'' +
                ", tourists = " + tourists + '\'' +
                ", account = " + account + '\'' +
                ", channelCode = " + channelCode + '\'' +
                ", token = " + token + '\'' +
                ", handShake = " + handShake + '\'' +
                ", signToken = " + signToken + '\'' +
                ", ProductCode = " + ProductCode + '\'' +
                ", OrderId = " + OrderId + '\'' +
                ", VIPLevel = " + VIPLevel + '\'' +
                ", IsVIP = " + IsVIP + '\'' +
                ", DeviceName = " + DeviceName + '\'' +
                ", NetType = " + NetType + '\'' +
                " , PlatformVersion = " + PlatformVersion + '\'' +
                " , serverIdcId = " + serverIdcId + '\'' +
                " , isDesktop = " + isDesktop + '\'' +
                " , AppVersion = " + AppVersion +
                '}';
    }


    /**
     * Returns 0 because none of the written fields is flagged as a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the fixed order that the Parcel constructor reads them. A new field has to
     * be appended at the same position on both sides, or every later read picks up the wrong
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeInt(videoPort);
        dest.writeInt(audioPort);
        dest.writeInt(controlPort);
        dest.writeInt(mousePort);
        dest.writeInt(toolPort);
        dest.writeString(sessionKey);
        dest.writeString(cid);
        dest.writeString(cType);
        dest.writeInt(testNetDelayPort);
        dest.writeInt(userType);
        dest.writeString(useTip);
        dest.writeString(adPicUrl);
        dest.writeString(adUrl);
        dest.writeString(UserName);
        dest.writeString(nickName);//昵称
        dest.writeInt(appId);
        dest.writeString(tourists);
        dest.writeString(account);//虚拟账号
        dest.writeString(channelCode);//渠道码
        dest.writeString(token);
        dest.writeString(handShake);
        dest.writeString(signToken);
        dest.writeString(ProductCode);
        dest.writeString(OrderId);
        dest.writeInt(IsVIP);
        dest.writeString(VIPLevel);
        dest.writeString(DeviceName);
        dest.writeInt(NetType);
        dest.writeString(PlatformVersion);
        dest.writeString(AppVersion);
        dest.writeInt(rtspTcpPort);

        dest.writeInt(isGAssistantOpen);
        // Flags of 0 are passed through to the nested object's writeToParcel, and a null is
        // written as a null marker.
        dest.writeParcelable(gameAccountInfo, 0);
        // Writes the list size and then each element together with its type, so readArrayList can
        // rebuild the list.
        dest.writeList(gameAccountInfos);
        dest.writeString(serverIdcId);
        dest.writeInt(gameAssistantEnable);
        dest.writeByte(isDesktop);
        // Written last, so the Parcel constructor reads it last.
        dest.writeParcelable(designatedGameInfo, 0);
    }

    /**
     * Covers only part of the fields; anything it does not set keeps the defaults from the no-arg
     * constructor until it is changed through the object's setters. Each setter returns the
     * builder so calls can be chained.
     */
    public static class Builder {
        private GStreamApp gStreamApp;

        public Builder() {
            gStreamApp = new GStreamApp();
        }

        public Builder setHost(String host) {
            gStreamApp.host = host;
            return this;
        }

        public Builder setVideoPort(int port) {
            gStreamApp.videoPort = port;
            return this;
        }

        public Builder setAudioPort(int port) {
            gStreamApp.audioPort = port;
            return this;
        }

        public Builder setControlPort(int port) {
            gStreamApp.controlPort = port;
            return this;
        }

        /**
         * Stores into testNetDelayPort, the field that getTestNetDelayPort returns.
         */
        public Builder setTestDelayPort(int port) {
            gStreamApp.testNetDelayPort = port;
            return this;
        }

        public Builder setMousePort(int port) {
            gStreamApp.mousePort = port;
            return this;
        }

        public Builder setSessionKey(String sessionKey) {
            gStreamApp.sessionKey = sessionKey;
            return this;
        }

        public Builder setCid(String cid) {
            gStreamApp.cid = cid;
            return this;
        }

        public Builder setCType(String cType) {
            gStreamApp.cType = cType;
            return this;
        }

        public Builder setUseTip(String useTip) {
            gStreamApp.useTip = useTip;
            return this;
        }

        public Builder setUserName(String userName) {
            gStreamApp.UserName = userName;
            return this;
        }

        public Builder setNickName(String nickName) {
            gStreamApp.nickName = nickName;
            return this;
        }

        public Builder setAdUrl(String adUrl) {
            gStreamApp.adUrl = adUrl;
            return this;
        }

        public Builder setAdPicUrl(String adPicUrl) {
            gStreamApp.adPicUrl = adPicUrl;
            return this;
        }

        public Builder setUserType(int userType) {
            gStreamApp.userType = userType;
            return this;
        }

        public Builder setAppId(int appId) {
            gStreamApp.appId = appId;
            return this;
        }


        public Builder setTourists(String tourists) {
            gStreamApp.tourists = tourists;
            return this;
        }

        public Builder setRtspTcpPort(int rtspTcpPort) {
            gStreamApp.rtspTcpPort = rtspTcpPort;
            return this;
        }

        /**
         * Stores into serverIdcId, the field that getServerIdcId returns.
         */
        public Builder setServiceIdcId(String serviceIdcId) {
            gStreamApp.serverIdcId = serviceIdcId;
            return this;
        }

        /**
         * Passing 0 here makes getAppId set the high bit of any non-zero appId.
         */
        public Builder setIsDesktop(byte isDesktop) {
            gStreamApp.isDesktop = isDesktop;
            return this;
        }

        /**
         * Returns the one instance made in the constructor, not a copy, so further setter calls on
         * this builder still change the returned object.
         */
        public GStreamApp build() {
            return gStreamApp;
        }
    }

}
