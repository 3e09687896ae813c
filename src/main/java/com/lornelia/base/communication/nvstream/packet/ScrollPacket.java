/*
 * Encodes a wheel step. The byte amount is scaled by 120 and written twice, big-endian, after a
 * little-endian id, followed by a zero short.
 */
package com.lornelia.base.communication.nvstream.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ScrollPacket extends Packet {
    private static final int PACKET_LENGTH = 10;
    private static final int PACKET_TYPE = 9;
    private static final int PAYLOAD_SIZE = 10;
    /**
     * The body is 4 + 2 + 2 + 2 = 10 bytes. Adding the 8-byte header gives 18.
     */
    private static final int TOTAL_LENGTH = 18;
    private int packetId = PACKET_TYPE;
    private short scrollAmount;

    public ScrollPacket(byte amount) {
        // The header's type field gets 10 here, while the id written into the body is 9.
        super(PAYLOAD_SIZE);
        // The multiply runs in int. The byte range -128 to 127 maps to -15360 to 15240, which fits
        // a short; for example, 1 gives 120 and -2 gives -240.
        this.scrollAmount = (short) (((int) amount) * 120);
    }

    @Override
    public void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putInt(this.packetId);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.putShort(this.scrollAmount);
        byteBuffer.putShort(this.scrollAmount);
        byteBuffer.putShort((short) 0);
    }

    @Override
    public int getLength() {
        return TOTAL_LENGTH;
    }
}
