/*
 * Sends input messages to the host over one EnetConnection, each prefixed with a one-byte channel
 * id. The four public senders differ only in that id, and they share one send buffer.
 */
package com.lornelia.base.communication.nvstream.channel;

import com.lornelia.base.communication.nvstream.enet.EnetConnection;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 输入通道：每条消息前加一个通道字节，经一条可靠、按消息分帧的连接发往主机。
 * 每个方法发送数组的 [0, len) 字节。
 */
public class InputChannel {
    public static final byte CHANNEL_INPUT = 0;
    public static final byte CHANNEL_AUDIO = 1;
    public static final byte CHANNEL_PRIORITY = 2;
    public static final byte CHANNEL_RELIABLE = 3;

    private final EnetConnection connection;
    private final ByteBuffer sendBuffer = ByteBuffer.allocate(4096);

    public InputChannel(EnetConnection connection) {
        this.connection = connection;
    }

    public void sendInputData(byte[] data, short len) throws IOException {
        send(CHANNEL_INPUT, data, len);
    }

    public void sendAudioData(byte[] data, short len) throws IOException {
        send(CHANNEL_AUDIO, data, len);
    }

    public void sendPriorityData(byte[] data, short len) throws IOException {
        send(CHANNEL_PRIORITY, data, len);
    }

    public void sendReliableData(byte[] data, short len) throws IOException {
        send(CHANNEL_RELIABLE, data, len);
    }

    private void send(byte channel, byte[] data, short len) throws IOException {
        // The short length is read as unsigned, so (short) -1 means 65535 bytes; the data plus the
        // channel byte must fit in the 4096-byte buffer, or put throws BufferOverflowException.
        int length = len & 0xFFFF;
        // Locking the shared buffer keeps concurrent senders from overwriting each other's bytes
        // before writePacket has sent them.
        synchronized (sendBuffer) {
            sendBuffer.clear();
            sendBuffer.put(channel);
            sendBuffer.put(data, 0, length);
            // writePacket sends [0, limit), so limit must mark the end of the channel byte plus
            // the data.
            sendBuffer.limit(sendBuffer.position());
            connection.writePacket(sendBuffer);
        }
    }

    public void close() {
        connection.close();
    }
}
