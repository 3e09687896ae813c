/*
 * Frames messages over one TCP socket as a big-endian int length followed by the bytes. readPacket
 * and writePacket lock separate streams, so reading and writing proceed together while frames from
 * concurrent callers never interleave. Errors become ConnectionIOException codes: 103 on connect,
 * 104 for lengths, 105 on read, 106 on write.
 */
package com.lornelia.base.communication.nvstream.enet;

import com.lornelia.base.communication.nvstream.exception.ConnectionIOException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/**
 * 可靠、按消息分帧的连接。每条消息在 TCP 上为 [大端 int 长度][消息字节]，
 * 收到的一条消息整体交给调用方，不拆不并。
 */
public class EnetConnection {
    /** 单条消息的上限，超过视为协议错误 */
    public static final int MAX_MESSAGE = 1 << 20;

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private volatile boolean closed;

    private EnetConnection(Socket socket) throws IOException {
        this.socket = socket;
        // Small frames go out at once instead of waiting for Nagle coalescing.
        this.socket.setTcpNoDelay(true);
        this.in = new DataInputStream(socket.getInputStream());
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    /**
     * 连接主机；timeoutMs 内连不上则抛出 ConnectionIOException(103)。
     */
    public static EnetConnection connect(String host, int port, int timeoutMs) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
        } catch (IOException e) {
            // The unconnected socket is closed before rethrowing, so its descriptor is not left
            // open.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            throw new ConnectionIOException(e.getMessage(), 103);
        }
        return new EnetConnection(socket);
    }

    /**
     * 处理排队的发送：把缓冲的数据推到网络上。
     */
    public void pumpSocket() throws IOException {
        if (closed) {
            throw new ConnectionIOException(106);
        }
        // Because writePacket already flushes each message, a call here chiefly reports a closed
        // connection with code 106.
        out.flush();
    }

    /**
     * 读一条消息，字节从数组下标 0 开始，limit 为消息长度。
     * 超时抛出 ConnectionIOException(105)，连接断开抛出 ConnectionIOException(105)，
     * 消息超过 maxLen 抛出 ConnectionIOException(104)。
     */
    public ByteBuffer readPacket(int maxLen, int timeoutMs) throws IOException {
        if (closed) {
            throw new ConnectionIOException(105);
        }
        try {
            // The timeout covers every blocking read in this call; 0 waits without limit.
            socket.setSoTimeout(timeoutMs);
            int length;
            synchronized (in) {
                length = in.readInt();
                // Checked before allocating, so a corrupt header cannot request more than 1 << 20
                // = 1,048,576 bytes.
                if (length < 0 || length > MAX_MESSAGE) {
                    throw new ConnectionIOException("bad length " + length, 104);
                }
                byte[] data = new byte[length];
                // The body is consumed before the maxLen check so the stream stays on the next
                // header; with maxLen 1500, a 2000-byte message is read fully and then fails with
                // 104.
                in.readFully(data);
                if (length > maxLen) {
                    throw new ConnectionIOException("packet " + length + " > " + maxLen, 104);
                }
                ByteBuffer buffer = ByteBuffer.wrap(data);
                buffer.limit(length);
                return buffer;
            }
        } catch (SocketTimeoutException e) {
            throw new ConnectionIOException("timeout", 105);
        } catch (EOFException e) {
            throw new ConnectionIOException("closed", 105);
        } catch (ConnectionIOException e) {
            throw e;
        } catch (IOException e) {
            throw new ConnectionIOException(e.getMessage(), 105);
        }
    }

    /**
     * 发送数组中 [0, limit) 的字节，与 position 无关。
     */
    public void writePacket(ByteBuffer buffer) throws IOException {
        if (closed) {
            throw new ConnectionIOException(106);
        }
        // The length comes from limit and the bytes from the backing array at arrayOffset, so
        // position is ignored and the buffer must be array-backed.
        int length = buffer.limit();
        try {
            synchronized (out) {
                out.writeInt(length);
                out.write(buffer.array(), buffer.arrayOffset(), length);
                out.flush();
            }
        } catch (IOException e) {
            throw new ConnectionIOException(e.getMessage(), 106);
        }
    }

    public void close() {
        // Setting closed first makes later calls fail at once; closing the socket also ends a read
        // blocked in readPacket with an IOException, reported as 105.
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
