/*
 * Carries three switch settings with plain accessors: two booleans that start false and an int
 * button type that starts at 0. It implements the imported INoProguard interface and adds no logic
 * of its own.
 */
package com.lornelia.cloud.bean;

import com.huawei.android.hms.agent.common.INoProguard;

public class SwitchControlBean implements INoProguard {

    private boolean fastStartGame;
    private int commentBtnType;
    private boolean touchModelStatus;

    public boolean isFastStartGame() {
        return fastStartGame;
    }

    public void setFastStartGame(boolean fastStartGame) {
        this.fastStartGame = fastStartGame;
    }

    public int getCommentBtnType() {
        return commentBtnType;
    }

    public void setCommentBtnType(int commentBtnType) {
        this.commentBtnType = commentBtnType;
    }

    public boolean isTouchModelStatus() {
        return touchModelStatus;
    }

    public void setTouchModelStatus(boolean touchModelStatus) {
        this.touchModelStatus = touchModelStatus;
    }
}
