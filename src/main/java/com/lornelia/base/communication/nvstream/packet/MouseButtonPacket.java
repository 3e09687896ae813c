/*
 * Encodes a mouse press or release with its absolute position. The body is an action byte, a mode,
 * the button and x/y, all big-endian. InputSender reads getX and getY when enqueuing to remember
 * the last pointer position for later presses given (-1, -1).
 */
package com.lornelia.base.communication.nvstream.packet;

import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MouseButtonPacket extends Packet {
    public static final byte BUTTON_LEFT = (byte) 1;
    public static final byte BUTTON_MIDDLE = (byte) 2;
    public static final byte BUTTON_RIGHT = (byte) 3;
    private static final byte ACTION_DOWN = (byte) 7;
    private static final byte ACTION_UP = (byte) 8;
    /**
     * The body is 9 bytes (one action byte and four shorts). Adding the 8-byte header gives
     * PAYLOAD_LENGTH of 17.
     */
    private static final int EXTENDED_SIZE = 9;
    private static final short MODE_3D = (short) 3;
    private static final short MODE_NORMAL = (short) 2;
    private static final int PACKET_TYPE = 5;
    private static final int PAYLOAD_LENGTH = 17;

    byte action;
    byte button;
    private short mode;
    private short x;
    private short y;

    public MouseButtonPacket(boolean isDown, byte button, short x, short y) {
        super(PACKET_TYPE);
        this.button = button;
        this.action = isDown ? ACTION_DOWN : ACTION_UP;
        this.x = x;
        this.y = y;
        // The flag is read once, at construction, so packets already queued keep the mode they
        // were built with.
        if (GameStreamActivity.ENABLE_MOUSE_3D_MODE) {
            this.mode = MODE_3D;
        } else {
            this.mode = MODE_NORMAL;
        }
    }

    @Override
    public void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put(this.action);
        byteBuffer.putShort(this.mode);
        // The button byte is widened to a short, so BUTTON_RIGHT (3) goes out as the two bytes 00
        // 03.
        byteBuffer.putShort(this.button);
        byteBuffer.putShort(this.x);
        byteBuffer.putShort(this.y);
    }

    public short getX() {
        return this.x;
    }

    public short getY() {
        return this.y;
    }

    @Override
    public int getLength() {
        return PAYLOAD_LENGTH;
    }
}
