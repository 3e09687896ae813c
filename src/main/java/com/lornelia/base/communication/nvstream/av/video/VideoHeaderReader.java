/*
 * Reads a fixed little-endian video header from a byte array into fields, keeps them editable
 * through setters, and tracks a simple reference count. The constructor wraps the same array
 * twice, once as a DataBuffer for handing the raw bytes back and once as a ByteBuffer for
 * decoding. parse() must be called after construction and before the getters return anything but
 * zeros. It reads fields in order from the buffer's current position.
 */
package com.lornelia.base.communication.nvstream.av.video;

import com.lornelia.base.communication.nvstream.av.DataBuffer;
import com.lornelia.base.communication.nvstream.av.RefCounted;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VideoHeaderReader implements RefCounted {
    private short width;

    private short height;

    private short fps;

    private byte format;

    private byte codec;

    private long timestamp;

    private final ByteBuffer byteBuffer;

    private final DataBuffer payloadBuffer;

    private int refCount;

    /**
     * A null payload fails here on payload.length. ByteBuffer.wrap shares the array rather than
     * copying it, so later writes to the array show through the buffer.
     */
    public VideoHeaderReader(byte payload[]) {
        this.payloadBuffer = new DataBuffer(payload, 0, payload.length);
        this.byteBuffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Consumes 24 bytes in order: 2+2+2 for the size and rate fields, 1+1 for format and codec, 8
     * for the timestamp and 2×4 for the rectangle. A payload shorter than 24 bytes throws
     * BufferUnderflowException partway, with earlier fields already set. The position is never
     * reset, so a second call reads from byte 24 onward.
     */
    public void parse() {
        this.width = this.byteBuffer.getShort();
        this.height = this.byteBuffer.getShort();
        this.fps = this.byteBuffer.getShort();
        this.format = this.byteBuffer.get();
        this.codec = this.byteBuffer.get();
        this.timestamp = this.byteBuffer.getLong();
        this.rectLeft = this.byteBuffer.getShort();
        this.rectTop = this.byteBuffer.getShort();
        this.rectRight = this.byteBuffer.getShort();
        this.rectBottom = this.byteBuffer.getShort();
    }

    private short rectLeft;

    private short rectTop;

    private short rectRight;

    private short rectBottom;

    public short getWidth() {
        return width;
    }

    public void setWidth(short width) {
        this.width = width;
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(short height) {
        this.height = height;
    }

    public short getFps() {
        return fps;
    }

    public void setFps(short fps) {
        this.fps = fps;
    }

    public byte getFormat() {
        return format;
    }

    public void setFormat(byte format) {
        this.format = format;
    }

    public byte getCodec() {
        return codec;
    }

    public void setCodec(byte codec) {
        this.codec = codec;
    }

    /**
     * The int is widened to long, so a negative argument stays negative.
     */
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getIntTimestamp() {
        // The cast keeps only the low 32 bits: a stored 0x1_0000_0005 returns 5.
        return (int) this.timestamp;
    }

    public short getRectLeft() {
        return rectLeft;
    }

    public void setRectLeft(short rectLeft) {
        this.rectLeft = rectLeft;
    }

    public short getRectTop() {
        return rectTop;
    }

    public void setRectTop(short rectTop) {
        this.rectTop = rectTop;
    }

    public short getRectRight() {
        return rectRight;
    }

    public void setRectRight(short rectRight) {
        this.rectRight = rectRight;
    }

    public short getRectBottom() {
        return rectBottom;
    }

    public void setRectBottom(short rectBottom) {
        this.rectBottom = rectBottom;
    }

    public byte[] getPayloadBytes() {
        return this.payloadBuffer.array;
    }

    @Override
    public int getOffset() {
        // The header always starts at the beginning of the wrapped array.
        return 0;
    }

    @Override
    public int release() {
        // A plain, unsynchronized counter starting at 0, so the first retain() returns 1 and a
        // matching release() returns 0.
        return --this.refCount;
    }

    @Override
    public int retain() {
        return ++this.refCount;
    }
}
