/*
 * Encodes an absolute pointer position with a sequence number and a down flag: the sequence as a
 * little-endian int, then big-endian x and y, then one flag byte. InputSender stamps timestamp on
 * enqueue and drops the packet if it is more than 25 ms old when taken.
 */
package com.lornelia.base.communication.nvstream.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MousePositionPacket extends Packet {
    public static final byte FLAG_DOWN = (byte) 1;
    public static final byte FLAG_UP = (byte) 0;
    private static final int PACKET_TYPE = 8;
    /**
     * The body is 4 + 2 + 2 + 1 = 9 bytes (EXTENDED_SIZE). Adding the 8-byte header gives 17.
     */
    private static final int PAYLOAD_LENGTH = 17;
    private static final int EXTENDED_SIZE = 9;
    public static final int TYPE_MOVE_ABS = 6;
    public static final int TYPE_MOVE_REL = 7;

    private byte down;
    int sequence;
    long timestamp;
    short x;
    short y;

    public MousePositionPacket(short x, short y, int sequence, boolean isDown) {
        super(PACKET_TYPE);
        this.sequence = sequence;
        this.x = x;
        this.y = y;
        this.down = isDown ? FLAG_DOWN : FLAG_UP;
    }

    @Override
    public int getLength() {
        return PAYLOAD_LENGTH;
    }

    @Override
    public void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putInt(this.sequence);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.putShort(this.x);
        byteBuffer.putShort(this.y);
        byteBuffer.put(this.down);
    }

    public short getX() {
        return this.x;
    }

    public short getY() {
        return this.y;
    }
}
