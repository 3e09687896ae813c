/*
 * Holds a set of video stream properties as mutable fields that start at zero and are changed only
 * through plain getters and setters. It does no parsing or checking of its own, so any value a
 * caller sets is stored as is.
 */
package com.lornelia.base.communication.nvstream.av.video;

public class VideoHeader {
    public static final byte SIZE = 10;

    private short width = 0;

    private short height = 0;

    private short fps = 0;

    private byte codec = 0;

    private byte format = 0;

    /**
     * Held as a full 64-bit value, and the setter takes a long, so nothing is narrowed on the way
     * in.
     */
    private long timestamp = 0;

    private byte flags = 0;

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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte getCodec() {
        return codec;
    }

    public void setCodec(byte codec) {
        this.codec = codec;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }
}
