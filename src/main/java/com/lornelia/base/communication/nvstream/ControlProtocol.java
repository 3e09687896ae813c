/*
 * Defines the control channel's message type codes and the helpers that write and read its
 * little-endian fields. A sender calls allocate, writes the type short and its fields (strings
 * through putString), then calls finish so EnetConnection.writePacket sends exactly the written
 * bytes. A receiver must set little-endian order on the buffer that readPacket returns, because
 * ByteBuffer.wrap defaults to big-endian.
 */
package com.lornelia.base.communication.nvstream;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 控制通道的消息类型与字符串编码。每条消息是一帧（见 EnetConnection），
 * 以小端 short 类型开头，其后为小端字段；字符串为 [小端 short 字节数][UTF-8]。
 * 客户端发往主机：HELLO、PING、INPUT_HELLO、AUDIO_HELLO；主机发往客户端：其余类型。
 */
public final class ControlProtocol {
    public static final short HELLO = 0x0001;
    public static final short PING = 0x0002;
    public static final short INPUT_HELLO = 0x0003;
    public static final short AUDIO_HELLO = 0x0004;

    public static final short WELCOME = 0x0081;
    public static final short PONG = 0x0082;
    public static final short NOTIFY = 0x0083;
    public static final short DELAY = 0x0084;
    public static final short DISCOUNT_PERIOD = 0x0085;
    public static final short YOUTH_MODE = 0x0086;
    public static final short WORD_KEYBOARD = 0x0087;
    public static final short MOUSE_MODE = 0x0088;
    public static final short POOR_NETWORK = 0x0089;
    public static final short MESSAGE = 0x008A;
    public static final short PACKET_LOSS = 0x008B;

    /** WELCOME 中的编码 */
    public static final short CODEC_H264 = 1;
    public static final short CODEC_H265 = 2;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private ControlProtocol() {
    }

    /**
     * Fixing the order here makes every putShort, putInt and string length prefix little-endian,
     * as the format requires.
     */
    public static ByteBuffer allocate(int capacity) {
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static void putString(ByteBuffer buffer, String value) {
        // A null value is written as an empty string: a zero length and no bytes.
        byte[] bytes = (value == null ? "" : value).getBytes(UTF8);
        buffer.putShort((short) bytes.length);
        buffer.put(bytes);
    }

    public static String getString(ByteBuffer buffer) {
        // Masking reads the prefix as unsigned, so the stored bytes 0x00 0x80 give 32768, not
        // -32768.
        int length = buffer.getShort() & 0xFFFF;
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, UTF8);
    }

    /**
     * 把写好的缓冲区收尾成可发送的一帧：limit 设为已写长度。
     */
    public static ByteBuffer finish(ByteBuffer buffer) {
        // Position stays where it is, which is fine because writePacket sends [0, limit) and
        // ignores position; a 10-byte message gets limit 10.
        buffer.limit(buffer.position());
        return buffer;
    }
}
