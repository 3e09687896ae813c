/*
 * Encodes one pen sample: the pointer id as a little-endian int, then big-endian x, y, a down byte
 * and tilt x and y. InputSender stamps timestamp on enqueue and drops samples more than 25 ms old
 * when taken.
 */
package com.lornelia.base.communication.nvstream.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PenPacket extends Packet {
    public static final byte PEN_DOWN = (byte) 1;
    public static final byte PEN_UP = (byte) 0;
    private static final int PACKET_SIZE = 13;
    private static final int PACKET_TYPE = 9;
    /**
     * The body is 4 + 2 + 2 + 1 + 2 + 2 = 13 bytes (PACKET_SIZE). Adding the 8-byte header gives
     * 21.
     */
    private static final int PAYLOAD_LENGTH = 21;
    public static final int HEADER_SIZE2 = 8;
    short tiltX;
    short tiltY;
    private byte down;
    int pointerId;

    long timestamp;
    short x;
    short y;

    /**
     * InputSender rounds all float inputs, tilt included, to whole shorts before building the
     * packet, so fractional tilt is lost.
     */
    public PenPacket(short x, short y, int pointerId, boolean isDown, short tiltX, short tiltY) {
        super(PACKET_TYPE);
        this.pointerId = pointerId;
        this.x = x;
        this.y = y;
        this.down = isDown ? PEN_DOWN : PEN_UP;
        this.tiltX = tiltX;
        this.tiltY = tiltY;
    }

    @Override
    public int getLength() {
        return PAYLOAD_LENGTH;
    }

    @Override
    public void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putInt(this.pointerId);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.putShort(this.x);
        byteBuffer.putShort(this.y);
        byteBuffer.put(this.down);
        byteBuffer.putShort(this.tiltX);
        byteBuffer.putShort(this.tiltY);
    }

    public short getX() {
        return this.x;
    }

    public short getY() {
        return this.y;
    }
}
