/*
 * Base for every packet in this package. serialize rewinds the buffer and writes an 8-byte
 * big-endian header (getLength, then packetType) followed by the subclass body. Subclasses must
 * count the header in getLength, because senders transmit that many bytes from the start of the
 * buffer.
 */
package com.lornelia.base.communication.nvstream.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class Packet {
    public static final int HEADER_SIZE = 8;

    protected int packetType;

    public Packet(int packetType) {
        this.packetType = packetType;
    }

    public abstract int getLength();

    public abstract void writeBody(ByteBuffer byteBuffer);

    public void writeHeader(ByteBuffer byteBuffer) {
        // The order is reset each time because the previous packet's writeBody may have left the
        // buffer little-endian.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.putInt(getLength());
        byteBuffer.putInt(this.packetType);
    }

    public void serialize(ByteBuffer buffer) {
        ((Buffer) buffer).rewind();
        writeHeader(buffer);
        writeBody(buffer);
    }
}
