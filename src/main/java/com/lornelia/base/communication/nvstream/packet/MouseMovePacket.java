/*
 * Encodes a relative pointer move: a little-endian mode int, then big-endian x and y deltas.
 * InputSender sets timestamp on enqueue and drops the move if it is more than 45 ms old when taken
 * from the queue.
 */
package com.lornelia.base.communication.nvstream.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MouseMovePacket extends Packet {
    private static final int MODE_ENABLED = 7;
    private static final int MODE_DISABLED = 8;
    private static final int PACKET_TYPE = 14;
    private static final int HEADER_SIZE3 = 8;
    /**
     * The body is 4 + 2 + 2 = 8 bytes. Adding the 8-byte header gives 16.
     */
    private static final int PAYLOAD_LENGTH = 16;

    private int mode;
    long timestamp;
    short x;
    short y;

    /**
     * Always uses the enabled mode. InputSender calls this constructor when 3D mouse mode is on.
     */
    MouseMovePacket(short x, short y) {
        super(PACKET_TYPE);
        this.mode = MODE_ENABLED;
        this.x = x;
        this.y = y;
    }

    MouseMovePacket(short x, short y, boolean isEnabled) {
        super(PACKET_TYPE);
        this.mode = isEnabled ? MODE_ENABLED : MODE_DISABLED;
        this.x = x;
        this.y = y;
    }

    @Override
    public void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putInt(this.mode);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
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
