/*
 * Wraps one received packet's byte array, decodes one of two header layouts from it, and exposes
 * the bytes after the header through copyPayload. One of parseGen1Header or parseGen2Header must
 * run before copyPayload, because they set both the header size that is skipped and the payload
 * length. Reference counting uses an atomic or a plain counter, chosen once by the constructor's
 * threadSafe flag. The public next field lets packets be chained into a list.
 */
package com.lornelia.base.communication.nvstream.av.video;

import com.lornelia.base.communication.nvstream.av.DataBuffer;
import com.lornelia.base.communication.nvstream.av.Packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoPacket implements Packet {
    private static final String TAG = VideoPacket.class.getSimpleName();

    private int flags;
    private int packetIndex;
    private int frameIndex;
    private int headerSize;
    private short sequenceNumber;

    /**
     * Only one of these two counters is used per instance, depending on threadSafe.
     */
    private AtomicInteger atomicRefCount = new AtomicInteger();
    private int refCount;

    private final ByteBuffer byteBuffer;


    private final DataBuffer payload;
    private final boolean threadSafe;
    public VideoPacket next;

    public VideoPacket(byte payload[], boolean threadSafe) {
        this.payload = new DataBuffer(payload, 0, payload.length);
        this.byteBuffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        this.threadSafe = threadSafe;
    }

    public static final int FLAG_1 = 0x1;
    public static final int FLAG_2 = 0x2;
    public static final int FLAG_4 = 0x4;
    public static final int FLAG_16 = 0x10;
    public void parseGen1Header(int length) {
        ((Buffer) this.byteBuffer).rewind();
        // Keeps the upper 24 bits of the first little-endian int. The mask strips the sign bits
        // that the arithmetic shift copies in. For example, bytes 00 05 00 00 give 0x00000500, and
        // shifting right by 8 gives 5.
        this.frameIndex = (this.byteBuffer.getInt() >> 8) & 0xFFFFFF;
        // Only the low byte of the second int is kept here, unlike the full int in the second
        // layout.
        this.packetIndex = this.byteBuffer.getInt() & 0xFF;
        this.headerSize = 0x10;
        this.payload.length = length;
    }

    public void parseGen2Header(int length) {
        ((Buffer) this.byteBuffer).position(2);
        this.sequenceNumber = this.byteBuffer.getShort();
        // Swaps the two bytes so the field is read big-endian: bytes 01 02 read as 0x0201, and the
        // swap makes 0x0102, which is 258.
        this.sequenceNumber = (short) ((this.sequenceNumber << 8 & 0xFF00) | (this.sequenceNumber >> 8 & 0xFF));

        ((Buffer) this.byteBuffer).position(16);
        this.frameIndex = (this.byteBuffer.getInt() >> 8) & 0xFFFFFF;
        this.packetIndex = this.byteBuffer.getInt();
        this.flags = this.byteBuffer.getInt() & 0xFF;

        // The second layout has a 32-byte header, twice the 16 bytes of the first.
        this.headerSize = 0x20;
        this.payload.length = length;
    }

    @Override
    public short getSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public int retain() {
        if (this.threadSafe) {
            return this.atomicRefCount.incrementAndGet();
        }
        else {
            return ++this.refCount;
        }
    }

    @Override
    public int release() {
        if (this.threadSafe) {
            return this.atomicRefCount.decrementAndGet();
        }
        else {
            return --this.refCount;
        }
    }

    @Override
    public int getRefCount() {
        if (this.threadSafe) {
            return this.atomicRefCount.get();
        }
        else {
            return this.refCount;
        }
    }

    @Override
    public byte getPacketType() {
        return -1;
    }

    public int getFlags() {
        return flags;
    }

    public int getPacketIndex() {
        return packetIndex;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public byte[] getPayloadBytes() {
        return this.payload.array;
    }

    /**
     * Points the target at the bytes after the header. For example, a second-layout packet parsed
     * with length 1032 yields 1000 bytes starting 32 bytes past the payload offset.
     */
    public void copyPayload(DataBuffer decodeUnitBuffer) {
        decodeUnitBuffer.set(
                this.payload.array,
                this.payload.offset + this.headerSize,
                this.payload.length - this.headerSize
        );
    }
}
