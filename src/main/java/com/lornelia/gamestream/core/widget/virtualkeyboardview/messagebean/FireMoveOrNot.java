/*
 * Holds one mutable flag, moved, that is set in the constructor and can be read or replaced
 * through its accessors.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean;

/**
 * EventBus 消息：开火键按下后手指是否移动过（移动过则不再把触摸转给视角转动）。
 */
public class FireMoveOrNot {
    private boolean moved;

    public FireMoveOrNot(boolean moved) {
        this.moved = moved;
    }

    public boolean isMoved() {
        return moved;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }
}
