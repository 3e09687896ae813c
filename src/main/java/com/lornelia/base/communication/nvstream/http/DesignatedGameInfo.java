/*
 * Holds three optional strings for a game (a path, a process name and a background image
 * reference) so they can be passed between Android components inside a Parcel, and is also nested
 * inside GStreamApp's parcel. Values are set either through the setters or through the Builder,
 * and writeToParcel and the private Parcel constructor must handle the fields in the same order.
 */
package com.lornelia.base.communication.nvstream.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DesignatedGameInfo implements Parcelable {
    private String gamePath;
    private String gameProcessName;
    private String gameBackgroundImage;

    public String getGamePath() {
        return gamePath;
    }

    public void setGamePath(String gamePath) {
        this.gamePath = gamePath;
    }

    public String getGameProcessName() {
        return gameProcessName;
    }

    public void setGameProcessName(String gameProcessName) {
        this.gameProcessName = gameProcessName;
    }

    public String getGameBackgroundImage() {
        return gameBackgroundImage;
    }

    public void setGameBackgroundImage(String gameBackgroundImage) {
        this.gameBackgroundImage = gameBackgroundImage;
    }

    public DesignatedGameInfo() {

    }

    /**
     * Reads the three strings in exactly the order writeToParcel writes them; swapping either side
     * alone would put each value into the wrong field without any error.
     */
    private DesignatedGameInfo(Parcel in) {
        gamePath = in.readString();
        gameProcessName = in.readString();
        gameBackgroundImage = in.readString();
    }

    /**
     * The Parcel framework calls createFromParcel to rebuild an instance, while newArray only
     * allocates an array whose slots are all null.
     */
    public static final Creator<DesignatedGameInfo> CREATOR = new Creator<DesignatedGameInfo>() {
        @Override
        public DesignatedGameInfo createFromParcel(Parcel in) {
            return new DesignatedGameInfo(in);
        }

        @Override
        public DesignatedGameInfo[] newArray(int size) {
            return new DesignatedGameInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gamePath);
        dest.writeString(gameProcessName);
        dest.writeString(gameBackgroundImage);
    }

    /**
     * The builder fills the single instance made in its constructor, and build hands back that
     * same object rather than a copy, so setters called on the builder after build still change
     * the returned instance.
     */
    public static class Builder {
        private DesignatedGameInfo designatedGameInfo;

        public Builder() {
            designatedGameInfo = new DesignatedGameInfo();
        }

        public Builder setGamePath(String gamePath) {
            designatedGameInfo.gamePath = gamePath;
            return this;
        }

        public Builder setGameProcessName(String gameProcessName) {
            designatedGameInfo.gameProcessName = gameProcessName;
            return this;
        }

        public Builder setGameBackgroundImage(String gameBackgroundImage) {
            designatedGameInfo.gameBackgroundImage = gameBackgroundImage;
            return this;
        }

        public DesignatedGameInfo build() {
            return designatedGameInfo;
        }
    }
}
