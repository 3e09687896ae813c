package com.lornelia.cloud.bean;

/**
 * User setting of the IDC mode: speed_mode 1 = manual selection, otherwise automatic.
 */
public class UserSettingData {

    private int speed_mode;

    public int getSpeed_mode() {
        return speed_mode;
    }
}
