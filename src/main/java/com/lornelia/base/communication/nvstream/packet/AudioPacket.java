/*
 * Serializes an audio frame: after the common header it writes a reserved short, a little-endian
 * fixed sample rate, channel count and flags, then the caller's channel config, stream id and raw
 * payload. InputSender sends these on its audio path.
 */
package com.lornelia.base.communication.nvstream.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioPacket extends Packet {
    private static final int PACKET_TYPE = 44304;
    private static final short RESERVED= 0;
    private static final int SAMPLE_RATE = 48000;
    private static final byte CHANNEL_COUNT = 2;
    private static final byte STREAM_FLAGS = 4;
    private final String name;
    byte[] payload;
    private int packetLength;
    private int streamId;
    private int channelConfig;

    /**
     * The payload array is stored by reference, so its contents at the time the queue thread
     * serializes the packet are what gets sent.
     */
    public AudioPacket (int channelConfig, int streamId, byte[] payload) {
        super(PACKET_TYPE);
        this.name = "Audio";
        this.channelConfig = channelConfig;
        this.streamId = streamId;
        this.payload = payload;
    }

    @Override
    public void writeBody(ByteBuffer byteBuffer) {
        // This short is written before the order switch. It therefore goes out big-endian, the
        // order writeHeader left on the buffer.
        byteBuffer.putShort(RESERVED);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(SAMPLE_RATE);
        byteBuffer.put(CHANNEL_COUNT);
        byteBuffer.put(STREAM_FLAGS);
        byteBuffer.putInt(this.channelConfig);
        byteBuffer.putInt(this.streamId);
        // The fixed part is 24 bytes: an 8-byte header and 16 body bytes. InputSender serializes
        // into a 1024-byte buffer, so a payload over 1000 bytes makes put throw
        // BufferOverflowException.
        byteBuffer.put(this.payload);
    }

    @Override
    public int getLength() {
        this.packetLength = this.streamId + 24;
        return this.packetLength;
    }
}
