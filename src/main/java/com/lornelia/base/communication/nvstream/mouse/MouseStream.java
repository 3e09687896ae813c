/*
 * Receives remote cursor images over an ENet connection and passes them to the stream listener,
 * while a heartbeat keeps the session alive. The calls must come in this order: the constructor,
 * connect(), start() and then stop(). start() launches a ping thread that sends a 12-byte
 * heartbeat every 500 ms and a receive thread that handles one cursor packet per loop. The threads
 * share lastPingTime, which the receive thread refreshes and the ping thread checks against a 5
 * second limit. They also share the stopped flag and the connection field, which stop() clears.
 */
package com.lornelia.base.communication.nvstream.mouse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lornelia.base.communication.nvstream.NvConnection;
import com.lornelia.base.communication.nvstream.enet.EnetConnection;
import com.lornelia.base.communication.nvstream.exception.ConnectionIOException;
import com.lornelia.base.communication.nvstream.exception.ConnectionTerminatedException;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MouseStream {

    /**
     * This value serves as the connect timeout, the per-read timeout, and the longest gap without
     * received data before the ping thread ends the session.
     */
    private static final int TIMEOUT_MS = 5000; // 5秒超时
    private static final int PING_INTERVAL_MS = 500; // 每 0.5 秒发送一次心跳包
    private static final short PING_PACKET_TYPE = 0x0212; // 心跳包类型
    private static final short PING_PAYLOAD_TYPE = 0x000C; // 心跳包载荷长度

    private volatile EnetConnection connection;        // 网络连接
    private Thread pingThread;                // 心跳包发送线程
    private Thread receiveThread;             // 接收鼠标信息线程
    private boolean stopped = false;          // 标记是否停止
    /**
     * The receive thread writes this field and the ping thread reads it.
     */
    private long lastPingTime;                // 上次收到数据（或启动）的时间
    private NvConnection streamConfig;        // 流配置信息
    private int sessionId;                    // 会话 ID

    // 图标相关
    private BmpHeader bmpHeader;              // BMP 文件头生成对象
    /**
     * Starts false; it chooses which branch in receiveMouseCursor() builds the cursor, which slot
     * goes to the listener, and which slot is recycled afterwards.
     */
    private boolean cursorFlipped;            // 图标是否翻转（用于在新旧图标间切换）

    // 图标数据
    private Bitmap primaryCursor;             // 主图标和副图标
    private Bitmap secondaryCursor;

    // 其他数据
    private int counter = 9;
    private byte type;                        // 图标类型
    private short hotspotX;                   // 图标热点 X 坐标
    private short hotspotY;                   // 图标热点 Y 坐标
    private short cursorWidth;                // 图标宽度
    private short cursorHeight;               // 图标高度
    private short reserved;                   // 保留字段
    private short payloadLength;              // 图标数据长度


    public MouseStream(NvConnection streamConfig) {
        this.streamConfig = streamConfig;

        // 生成 BMP 文件头
        bmpHeader = new BmpHeader();
        bmpHeader.write();

        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so in both cases the heartbeat carries session id 0.
            sessionId = Integer.parseInt(streamConfig.sessionId);
        } catch (NumberFormatException e) {
            sessionId = 0;
        }
    }

    public void connect() throws IOException {
        // Must run before start(), because with no connection sendPing() and receiveMouseCursor()
        // throw code 103 and both threads end.
        connection = EnetConnection.connect(streamConfig.serverAddress.getHostAddress(), streamConfig.mousePort, TIMEOUT_MS);
    }

    public boolean start() {
        // Reset here because with the default value 0 the ping thread's first check would see a
        // gap far above 5000 ms and end the session at once.
        lastPingTime = System.currentTimeMillis();
        startPingThread();
        startReceiveThread();
        return true;
    }

    /**
     * 启动心跳包发送线程
     */
    private void startPingThread() {
        pingThread = new Thread() {
            @Override
            public void run() {
                while (!isInterrupted() && !stopped) {
                    try {
                        // Checked before each send. With the last packet at 1000 ms and the time
                        // now 6001 ms, the gap is 5001, which is over 5000, so the listener gets
                        // code 801 and no more pings go out.
                        if (System.currentTimeMillis() - lastPingTime > TIMEOUT_MS) {
                            streamConfig.listener.connectionTerminated(new ConnectionIOException(801));
                            return;
                        }
                        sendPing();
                    } catch (IOException e) {
                        // A send failure ends the heartbeat and is reported as code 802, while the
                        // receive thread keeps looping until stop().
                        streamConfig.listener.connectionTerminated(new ConnectionIOException(802));
                        return;
                    }
                    try {
                        Thread.sleep(PING_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        // stop() interrupts this thread, so a stop that arrives during the sleep
                        // also reaches the listener, as code 8.
                        streamConfig.listener.connectionTerminated(new ConnectionTerminatedException(8));
                        return;
                    }
                }
            }
        };
        pingThread.setName("Mouse Stream - Ping");
        pingThread.setPriority(Thread.MIN_PRIORITY);
        pingThread.start();
    }

    /**
     * 启动鼠标信息接收线程
     */
    private void startReceiveThread() {
        receiveThread = new Thread() {
            @Override
            public void run() {
                while (!isInterrupted() && !stopped) {
                    try {
                        // Each call performs one read. A ConnectionIOException during the read is
                        // swallowed inside the call and the loop retries, while other IOExceptions
                        // go to the listener and end the thread.
                        receiveMouseCursor();
                    } catch (IOException e) {
                        streamConfig.listener.connectionTerminated(e);
                        return;
                    }
                }
            }
        };
        receiveThread.setName("Mouse Stream - Receive");
        receiveThread.setPriority(Thread.NORM_PRIORITY);
        receiveThread.start();
    }

    /**
     * 停止鼠标信息
     */
    public void stop() {
        if (stopped)
            return;
        stopped = true;

        if (pingThread != null) {
            pingThread.interrupt();
            try {
                pingThread.join();
            } catch (InterruptedException ignored) {
            }
        }

        // Both threads are joined before close() runs, so neither one is still reading or sending
        // when the connection shuts.
        if (receiveThread != null) {
            receiveThread.interrupt();

            try {
                receiveThread.join();
            } catch (InterruptedException ignored) {}
        }

        if (connection != null) {
            try {
                connection.close();
            } catch (Exception ignored) {
            } finally {
                connection = null;
            }
        }
    }

    /**
     * 发送心跳包
     * @throws IOException 心跳包异常
     */
    private void sendPing() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).rewind();

        // The ping payload is 12 bytes, little-endian: the value 12, a zero int, then the session
        // id. With session id 5 the bytes are 0C 00 00 00, 00 00 00 00, 05 00 00 00.
        buffer.putInt(12);
        buffer.putInt(0);
        buffer.putInt(sessionId); // 会话 ID

        // On the wire this becomes the 2-byte type 0x0212 followed by these 12 bytes, 14 bytes in
        // all, because MouseMessage.send never writes the length field.
        send(new MouseMessage(PING_PACKET_TYPE, PING_PAYLOAD_TYPE, buffer.array()));
    }

    /**
     * 接收鼠标信息（阻塞）
     * @throws IOException 接收异常
     */
    private void receiveMouseCursor() throws IOException {
        if (connection == null)
            throw new ConnectionIOException(103);

        ByteBuffer inputBuffer = null;

        try {
            if (connection != null) {
                // 16397 is the 13-byte cursor header plus the 16384-byte payload maximum that the
                // code below accepts.
                inputBuffer = connection.readPacket(16397, TIMEOUT_MS);
            }
        } catch (ConnectionIOException ignored) {
            // 读取失败时视为未收到数据
        }

        // With no packet the method returns without touching lastPingTime, so a run of empty reads
        // lets the ping thread's 5 second limit expire.
        if (inputBuffer == null) {
            return;
        }

        // 对数据进行解析
        ByteBuffer buffer = ByteBuffer.wrap(inputBuffer.array()).order(ByteOrder.LITTLE_ENDIAN);
        // wrap starts at position 0 with the limit at the end of the backing array. Any packet,
        // even one too short to parse, counts as a sign of life for the ping thread.
        lastPingTime = System.currentTimeMillis();

        // The header is 13 bytes: a 1-byte type, then six little-endian shorts for hotspot X,
        // hotspot Y, width, height, reserved and payload length.
        if (buffer.remaining() < 13) {
            return;
        }

        type = buffer.get();
        hotspotX = buffer.getShort();
        hotspotY = buffer.getShort();
        cursorWidth = buffer.getShort();
        cursorHeight = buffer.getShort();
        reserved = buffer.getShort();
        payloadLength = buffer.getShort();

        // A declared payload longer than the bytes that remain is dropped, and the listener is not
        // notified.
        if (payloadLength > buffer.remaining()) {
            return;
        }

        // payloadLength is a signed short. Zero, lengths from 16385 to 32767, and lengths of 32768
        // and above (which read as negative) all skip decoding and send the listener a null
        // cursor.
        if (payloadLength > 0 && payloadLength <= 16384) {
            byte[] array = new byte[payloadLength];
            buffer.get(array, 0, payloadLength);
            if (cursorFlipped) {
                if (type == 0x02) {
                    byte[] cursorArray = new byte[32 * 32 * 4];
                    byte[] cursorMask = new byte[32 * 32];
                    byte[] cursorRaw = new byte[128];

                    // Type 0x02 needs at least 256 bytes. Bytes 128 to 255 hold one bit per pixel:
                    // 128 × 8 = 1024 bits, which covers the 32 × 32 grid.
                    if (array.length < 256) {
                        return;
                    }

                    System.arraycopy(array, 128, cursorRaw, 0, 128);

                    int semiTransparency = 0;
                    for (int y = 0; y < 128; y++) {
                        // Bits are read most significant first. Byte 0 bit 7 is pixel 0 at the
                        // top-left, and byte 4 bit 7 is pixel 32, the first pixel of row 1. The
                        // negative height in the BMP header keeps row 0 at the top.
                        for (int x = 7; x >= 0; x--) {
                            cursorMask[semiTransparency] = (byte) ((cursorRaw[y] >> x) & 1);
                            // 默认白色，遮罩位为1时改为黑色
                            cursorArray[semiTransparency * 4] = (byte) 0xFF;
                            cursorArray[semiTransparency * 4 + 1] = (byte) 0xFF;
                            cursorArray[semiTransparency * 4 + 2] = (byte) 0xFF;
                            cursorArray[semiTransparency * 4 + 3] = (byte) 0x00;
                            // Each pixel takes 4 bytes of the 32-bit BMP data. A set bit makes the
                            // pixel black, and a clear bit leaves it white for
                            // convertWhiteToTransparent() to remove.
                            if (((cursorRaw[y] >> x) & 1) == 1) {
                                cursorArray[semiTransparency * 4] = (byte) 0x00;
                                cursorArray[semiTransparency * 4 + 1] = (byte) 0x00;
                                cursorArray[semiTransparency * 4 + 2] = (byte) 0x00;
                            }
                            semiTransparency++;
                        }
                    }

                    byte[] bitmapFileData = new byte[4150];
                    // 54 header bytes plus 4096 pixel bytes make 4150, the same file size the BMP
                    // header declares.
                    System.arraycopy(bmpHeader.getBytes(), 0, bitmapFileData, 0, 54);
                    System.arraycopy(cursorArray, 0, bitmapFileData, 54, 4096);

                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapFileData, 0, bitmapFileData.length);
                    primaryCursor = convertWhiteToTransparent(bitmap);
                } else {
                    // Other types carry an already encoded image. decodeByteArray returns null for
                    // bytes it cannot decode, and that null is stored in the slot.
                    primaryCursor = BitmapFactory.decodeByteArray(array, 0, array.length);
                }
                cursorFlipped = !cursorFlipped;
            } else {
                // Same decoding as the branch above, except the result goes to secondaryCursor and
                // the flag is left as it is.
                if (type == 0x02) {
                    byte[] cursorArray = new byte[32 * 32 * 4];
                    byte[] cursorMask = new byte[32 * 32];
                    byte[] cursorRaw = new byte[128];
                    byte[] cursorAndMask = new byte[128];
                    byte[] cursorXorMask = new byte[32 * 32];

                    if (array.length < 256) {
                        return;
                    }

                    System.arraycopy(array, 0, cursorAndMask, 0, 128);
                    System.arraycopy(array, 128, cursorRaw, 0, 128);

                    int semiTransparency = 0;
                    for (int y = 0; y < 128; y++) {
                        for (int x = 7; x >= 0; x--) {
                            cursorMask[semiTransparency] = (byte) ((cursorRaw[y] >> x) & 1);
                            cursorXorMask[semiTransparency] = (byte) ((cursorRaw[y] >> x) & 1);
                            // 默认白色，遮罩位为1时改为黑色
                            cursorArray[semiTransparency * 4] = (byte) 0xFF;
                            cursorArray[semiTransparency * 4 + 1] = (byte) 0xFF;
                            cursorArray[semiTransparency * 4 + 2] = (byte) 0xFF;
                            cursorArray[semiTransparency * 4 + 3] = (byte) 0x00;
                            if (((cursorRaw[y] >> x) & 1) == 1) {
                                cursorArray[semiTransparency * 4] = (byte) 0x00;
                                cursorArray[semiTransparency * 4 + 1] = (byte) 0x00;
                                cursorArray[semiTransparency * 4 + 2] = (byte) 0x00;
                            }
                            semiTransparency++;
                        }
                    }

                    byte[] bitmapFileData = new byte[4150];
                    System.arraycopy(bmpHeader.getBytes(), 0, bitmapFileData, 0, 54);
                    System.arraycopy(cursorArray, 0, bitmapFileData, 54, 4096);

                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapFileData, 0, bitmapFileData.length);
                    secondaryCursor = convertWhiteToTransparent(bitmap);
                } else {
                    secondaryCursor = BitmapFactory.decodeByteArray(array, 0, array.length);
                }
            }

            // The flag's value, after any toggle above, selects the slot that is sent along with
            // the packet's type and hotspot.
            streamConfig.listener.notifyMouseCursor(cursorFlipped ? primaryCursor : secondaryCursor, type, hotspotX, hotspotY);

            // Recycles the slot that was not sent to free its pixel memory. The checks skip a slot
            // that was never filled or is already recycled.
            if (cursorFlipped) {
                if (secondaryCursor != null && !secondaryCursor.isRecycled()) {
                    secondaryCursor.recycle();
                }
            } else {
                if (primaryCursor != null && !primaryCursor.isRecycled()) {
                    primaryCursor.recycle();
                }
            }
        } else {
            streamConfig.listener.notifyMouseCursor(null, type, hotspotX, hotspotY);
        }
    }

    /**
     * 将图像位图中的白色像素转换为透明
     *
     * @param originalBitmap 输入的位图
     * @return 白色像素透明的新位图
     */
    private Bitmap convertWhiteToTransparent(Bitmap originalBitmap) {
        // Builds a new ARGB_8888 copy pixel by pixel, then recycles the input, so the caller must
        // not use the bitmap it passed in.
        Bitmap bmp = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int color = originalBitmap.getPixel(x, y);
                int g = Color.green(color);
                int r = Color.red(color);
                int b = Color.blue(color);
                int a = Color.alpha(color);

                // 如果RGB值都大于等于250 则认为接近白色，改为透明
                if (g >= 250 && r >= 250 && b >= 250) {
                    a = 0;
                }
                bmp.setPixel(x, y, Color.argb(a, r, g, b));
            }
        }
        originalBitmap.recycle();
        return bmp;
    }

    /**
     * 通过流发送鼠标事件数据。
     *
     * @param message 心跳包
     * @throws IOException 发送数据时发生 IO 异常
     */
    private void send(MouseMessage message) throws IOException {
        if (connection == null) {
            throw new ConnectionIOException(103);
        }
        synchronized (this) {
            // Checked again under the lock because stop() can clear the field at any time; if the
            // field is null here, the message is dropped without error.
            if (connection != null) {
                connection.pumpSocket();
                message.send(connection);
            }
        }
    }

    static class MouseMessage {

        /**
         * Both buffers are static and shared by every instance, so each use synchronizes on the
         * buffer itself.
         */
        static private final ByteBuffer HEADER_BUFFER = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        static private final ByteBuffer SEND_BUFFER = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        public short type;              // 包类型
        public short length;            // 载荷数据长度
        public byte[] payload;          // 载荷数据

        public MouseMessage(byte[] bytes) {
            // Reads type and length as little-endian shorts from bytes 0 to 3; the payload is then
            // copied from offset 4.
            synchronized (HEADER_BUFFER) {
                ((Buffer) HEADER_BUFFER).rewind();
                HEADER_BUFFER.put(bytes, 0, 4);
                ((Buffer) HEADER_BUFFER).rewind();

                this.type = HEADER_BUFFER.getShort();
                this.length = HEADER_BUFFER.getShort();
            }
            // A length of 0 leaves payload null. A length of 32768 or above reads as negative and
            // makes new byte[] throw NegativeArraySizeException. If bytes holds fewer than 4 +
            // length bytes, arraycopy throws.
            if (length != 0) {
                this.payload = new byte[length];
                System.arraycopy(bytes, 4, this.payload, 0, length);
            }
        }

        public MouseMessage(short type, short length) {
            this.type = type;
            this.length = length;
        }

        public MouseMessage(short type, short length, byte[] payload) {
            this.type = type;
            this.length = length;
            this.payload = payload;
        }

        public short getType() {
            return this.type;
        }

        public short getLength() {
            return this.length;
        }

        public void setType(short type) {
            this.type = type;
        }

        public void setLength(short length) {
            this.length = length;
        }

        /**
         * 通过流发送鼠标事件数据。
         *
         * @param connection enet连接
         * @throws IOException 发送数据时发生 IO 异常
         */
        public void send(EnetConnection connection) throws IOException {
            synchronized (SEND_BUFFER) {
                if (connection != null) {
                    ((Buffer) SEND_BUFFER).rewind();
                    ((Buffer) SEND_BUFFER).limit(SEND_BUFFER.capacity());
                    SEND_BUFFER.putShort(this.type);
                    SEND_BUFFER.put(this.payload, 0, this.length);
                    ((Buffer) SEND_BUFFER).limit(SEND_BUFFER.position());

                    connection.writePacket(SEND_BUFFER);
                }
            }
        }
    }
}
