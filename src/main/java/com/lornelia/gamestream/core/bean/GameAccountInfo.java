/*
 * Holds one game's account record, with its name, launch path, credentials, images and version
 * counters, plus an optional nested Extra holding region and operator choices. Instances cross
 * Android component boundaries as Parcels. writeToParcel and the Parcel constructor must list the
 * fields in exactly the same order, and Extra is written last as a nested Parcelable. Both CREATOR
 * objects simply delegate to their Parcel constructors. Setters store values as given, with no
 * checks, so any field can be null or zero when it is written out.
 */
package com.lornelia.gamestream.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GameAccountInfo implements Parcelable, INoProguard {

    /**
     * The Android Parcel machinery looks up this static field by name to rebuild instances, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<GameAccountInfo> CREATOR = new Creator<GameAccountInfo>() {
        @Override
        public GameAccountInfo createFromParcel(Parcel in) {
            return new GameAccountInfo(in);
        }

        @Override
        public GameAccountInfo[] newArray(int size) {
            return new GameAccountInfo[size];
        }
    };
    /**
     * Defaults to 0 for objects built with either the no-argument or the seven-argument
     * constructor; only a setter or a Parcel read changes it.
     */
    private int updateversion = 0;
    private int is_region;
    /**
     * The seven-argument constructor stores whatever Extra it is given, including null, and
     * writeToParcel passes it on unchanged.
     */
    private Extra extra;
    private int gid;
    /**
     * 游戏id
     */
    private int gcode;
    /**
     * 游戏名称
     */
    private String gamename;
    /**
     * 路径地址
     */
    private String gexec;
    /**
     * 账号
     */
    private String gaccount;
    /**
     * 密码
     */
    private String gpasswd;
    private String keyboard;
    /**
     * 背景区域
     */
    private String imgbg;
    /**
     * 图标资源
     */
    private String imgicon;

    public GameAccountInfo() {
    }

    /**
     * Sets seven fields only; gid, updateversion, is_region, imgbg and imgicon keep their defaults
     * of 0, 0, 0, null and null until their setters are called.
     */
    public GameAccountInfo(int gcode, String gamename, String gexec, String gaccount, String gpasswd, String keyboard, Extra extra) {
        this.gcode = gcode;
        this.gamename = gamename;
        this.gexec = gexec;
        this.gaccount = gaccount;
        this.gpasswd = gpasswd;
        this.keyboard = keyboard;
        this.extra = extra;
    }

    /**
     * Reads the values in the order writeToParcel writes them: gid, gcode, five strings,
     * updateversion, imgbg, imgicon, is_region, extra. Moving or dropping any read shifts every
     * later value onto the wrong field.
     */
    public GameAccountInfo(Parcel in) {
        gid = in.readInt();
        gcode = in.readInt();
        gamename = in.readString();
        gexec = in.readString();
        gaccount = in.readString();
        gpasswd = in.readString();
        keyboard = in.readString();
        updateversion = in.readInt();
        imgbg = in.readString();
        imgicon = in.readString();
        is_region = in.readInt();
        // Uses the current thread's context class loader so that readParcelable can find Extra's
        // CREATOR; the nested object is read last because it is written last.
        extra = in.readParcelable(Thread.currentThread().getContextClassLoader());
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getGcode() {
        return gcode;
    }

    public void setGcode(int gcode) {
        this.gcode = gcode;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getGexec() {
        return gexec;
    }

    public void setGexec(String gexec) {
        this.gexec = gexec;
    }

    public String getGaccount() {
        return gaccount;
    }

    public void setGaccount(String gaccount) {
        this.gaccount = gaccount;
    }

    public String getGpasswd() {
        return gpasswd;
    }

    public void setGpasswd(String gpasswd) {
        this.gpasswd = gpasswd;
    }

    public String getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
    }

    public String getImgbg() {
        return imgbg;
    }

    public void setImgbg(String imgbg) {
        this.imgbg = imgbg;
    }

    public String getImgicon() {
        return imgicon;
    }

    public void setImgicon(String imgicon) {
        this.imgicon = imgicon;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public int getIs_region() {
        return is_region;
    }

    public void setIs_region(int is_region) {
        this.is_region = is_region;
    }

    public int getUpdateversion() {
        return updateversion;
    }

    public void setUpdateversion(int updateversion) {
        this.updateversion = updateversion;
    }

    /**
     * Returns 0 because neither this class nor Extra writes file descriptors into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gid);
        dest.writeInt(gcode);
        dest.writeString(gamename);
        dest.writeString(gexec);
        dest.writeString(gaccount);
        dest.writeString(gpasswd);
        dest.writeString(keyboard);
        dest.writeInt(updateversion);
        dest.writeString(imgbg);
        dest.writeString(imgicon);
        dest.writeInt(is_region);
        // Passing flags 0 means Extra.writeToParcel receives 0 whatever flags the outer call got.
        dest.writeParcelable(extra, 0);
    }

    /**
     * Pairs three strings with three ints (operator, district, sub) and parcels them on its own;
     * its fields are package-private, so code in this package can also reach them without the
     * accessors.
     */
    public static class Extra implements Parcelable, INoProguard {

        String operator;
        int operator_idx;
        String districtname;
        String subname;
        int district_idx;
        int sub_idx;

        public Extra() {
        }

        /**
         * The mirror of writeToParcel below: string, int, string, string, int, int. Both methods
         * have to be changed together.
         */
        public Extra(Parcel in) {
            operator = in.readString();
            operator_idx = in.readInt();
            districtname = in.readString();
            subname = in.readString();
            district_idx = in.readInt();
            sub_idx = in.readInt();
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public int getOperator_idx() {
            return operator_idx;
        }

        public void setOperator_idx(int operator_idx) {
            this.operator_idx = operator_idx;
        }

        public String getDistrictname() {
            return districtname;
        }

        public void setDistrictname(String districtname) {
            this.districtname = districtname;
        }

        public String getSubname() {
            return subname;
        }

        public void setSubname(String subname) {
            this.subname = subname;
        }

        public int getDistrict_idx() {
            return district_idx;
        }

        public void setDistrict_idx(int district_idx) {
            this.district_idx = district_idx;
        }

        public int getSub_idx() {
            return sub_idx;
        }

        public void setSub_idx(int sub_idx) {
            this.sub_idx = sub_idx;
        }

        /**
         * Lets the outer Parcel constructor rebuild Extra through readParcelable.
         */
        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel in) {
                return new Extra(in);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(operator);
            dest.writeInt(operator_idx);
            dest.writeString(districtname);
            dest.writeString(subname);
            dest.writeInt(district_idx);
            dest.writeInt(sub_idx);
        }
    }

}
