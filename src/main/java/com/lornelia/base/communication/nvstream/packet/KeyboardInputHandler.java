/*
 * Base for keyboard handlers. Subclasses supply translate, and sendKeyDown and sendKeyUp forward a
 * key code and modifier byte to the ControlConnection as KEY_DOWN or KEY_UP events.
 */
package com.lornelia.base.communication.nvstream.packet;

import com.lornelia.base.communication.nvstream.ControlConnection;

public abstract class KeyboardInputHandler {
    protected ControlConnection conn;

    public abstract short translate(int i);

    public KeyboardInputHandler(ControlConnection conn) {
        this.conn = conn;
    }

    public void sendKeyDown(short key, byte modifyer) {
        this.conn.sendKeyEvent(key, KeyboardPacket.KEY_DOWN, modifyer);
    }

    public void sendKeyUp(short key, byte modifyer) {
        this.conn.sendKeyEvent(key, KeyboardPacket.KEY_UP, modifyer);
    }
}
