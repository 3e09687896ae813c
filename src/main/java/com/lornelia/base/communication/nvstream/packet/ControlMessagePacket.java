/*
 * Builds a generic control message: a short type code, four int arguments and an optional byte
 * payload, all little-endian after the big-endian header. InputSender sends every instance on its
 * priority path.
 */
package com.lornelia.base.communication.nvstream.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ControlMessagePacket extends Packet {
    /**
     * The TYPE_ constants are values for messageType. Nothing in this class checks that
     * messageType is one of them.
     */
    public static final short TYPE_1 = 1;
    public static final short TYPE_10 = 10;
    public static final short TYPE_11 = 11;
    public static final short TYPE_12 = 12;
    public static final short TYPE_13 = 13;
    public static final short TYPE_14 = 14;
    public static final short TYPE_17 = 17;
    public static final short TYPE_2 = 2;
    public static final short TYPE_3 = 3;
    public static final short TYPE_4 = 4;
    public static final short TYPE_8 = 8;
    private static final int PACKET_TYPE = 5;
    private byte[] payload;
    private int argument1;
    private int argument2;
    private int argument3;
    private int argument4;
    private short messageType;

    public ControlMessagePacket(short messageType, int argument1, int argument2, int argument3, int argument4, byte[] payload) {
        super(PACKET_TYPE);
        this.messageType = messageType;
        this.argument1 = argument1;
        this.argument2 = argument2;
        this.argument3 = argument3;
        this.argument4 = argument4;
        this.payload = payload;
    }

    /**
     * getLength adds this to the payload size. A 12-byte payload gives 40, and that number goes
     * into the header and is the byte count handed to the transport.
     */
    private static final int HEADER_LENGTH = 28;

    public ControlMessagePacket(short messageType, int argument1, int argument2, int argument3, int argument4) {
        super(PACKET_TYPE);
        this.messageType = messageType;
        this.argument1 = argument1;
        this.argument2 = argument2;
        this.argument3 = argument3;
        this.argument4 = argument4;
        // A null payload means a message with no payload. getLength and writeBody both test for
        // null, so null and an empty array give the same length and bytes.
        this.payload = null;
    }

    @Override
    public int getLength() {
        return (this.payload != null ? this.payload.length : 0 ) + HEADER_LENGTH;
    }

    @Override
    public void writeBody(ByteBuffer byteBuffer) {
        // The order is set explicitly because the buffer keeps the big-endian order that
        // writeHeader left on it.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putShort(this.messageType);
        byteBuffer.putInt(this.argument1);
        byteBuffer.putInt(this.argument2);
        byteBuffer.putInt(this.argument3);
        byteBuffer.putInt(this.argument4);
        if (this.payload != null) {
            byteBuffer.put(this.payload);
        }
    }
}
