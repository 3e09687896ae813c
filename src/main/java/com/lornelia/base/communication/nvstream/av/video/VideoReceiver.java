/*
 * Starts the video side of a session and pulls frames off a TCP stream into the decoder. start()
 * configures the session's decoder and a VideoFrameSink. Then, if a decoder exists, it launches a
 * receive thread that connects to the session host on port 5801. That thread alternates between
 * reading a 12-byte header and reading the payload it announces, submits each complete frame to
 * the decoder, and tells the sink when the decoder returns 1. Socket and stream failures go to
 * session.listener.connectionTerminated with code 701, while decoder setup failure throws code
 * 301. stop() can be called repeatedly and tears everything down.
 */
package com.lornelia.base.communication.nvstream.av.video;

import com.lornelia.base.communication.nvstream.NvConnection;
import com.lornelia.base.communication.nvstream.av.BufferPool;
import com.lornelia.base.communication.nvstream.av.StreamCallbacks;
import com.lornelia.base.communication.nvstream.exception.ConnectionException;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;

public class VideoReceiver {

    private NvConnection session;
    private StreamCallbacks callbacks;

    private static final int RECEIVE_BUFFER_SIZE = 256*1024;
    private static final int POOL_SIZE = 10;
    private static final int MAX_PACKETS = 384;

    public VideoReceiver(NvConnection session, StreamCallbacks callbacks) {
        this.session = session;
        this.callbacks = callbacks;
    }

    private LinkedList<Thread> threads = new LinkedList<Thread>();
    private VideoDecoder decoder;
    private VideoFrameSink frameSink;
    private boolean decoderStarted;
    private boolean stopped = false;
    private Socket socket;
    private InputStream inputStream;

    /**
     * Shared between loop iterations of the receive thread. True means the next read is a header
     * and false means a payload. It flips after each of the two.
     */
    private boolean readingHeader = true;

    /**
     * The socket is closed after interrupting, because a blocking socket read does not return on
     * interrupt. Closing it makes the read throw so the thread can exit before join(). The decoder
     * is stopped only if start() succeeded, but it is released whenever it exists.
     */
    public void stop() {
        if (this.stopped) {
            return;
        }
        this.stopped = true;

        for (Thread t : threads) {
            t.interrupt();
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (Thread t : threads) {
            try {
                t.join();
            } catch (InterruptedException e) {
                GSLog.info(TAG + " e: " + e.getMessage());
            }
        }

        // Stop and destroy the active decoder
        if (decoder != null) {
            if (decoderStarted) {
                decoder.stop();
            }
            decoder.release();
        }

        threads.clear();
    }


    /**
     * The frame sink is created even when no decoder is supplied, in which case this returns true
     * without setup. A failed setup returns false without calling stop(). A failed start calls
     * stop(), which marks the receiver stopped so later stop() calls return early. Any exception
     * is reported as false.
     */
    private boolean setupDecoder(VideoDecoder decoder,Object renderTarget, int drFlags) {
        this.decoder = decoder;
        frameSink = new VideoFrameSink(this.session, this.callbacks, this.session.streamConfig.getPacketSize());
        if (decoder != null){
            try {
                // Use H.264 if there is no codec set
                if (!session.videoCodecSet) {
                    session.videoCodec = VideoDecoder.VideoCodec.H264;
                }

                if (!decoder.setup(this.session.videoCodec,session.width, session.height, session.fps, renderTarget, drFlags)) {
                    return false;
                }
                if (!decoder.start(frameSink)) {
                    stop();
                    return false;
                }
                decoderStarted = true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true or throws. With no decoder nothing is received, but it still succeeds.
     */
    public boolean start(Object renderTarget, int drFlags) throws IOException {
        if (!setupDecoder(session.videoDecoder, renderTarget, drFlags)) {
            throw new ConnectionException(301);
        }
        onStart();
        if (decoder != null) {
            startReceiveThread();
        }
        return true;
    }

    private void onStart(){

    }
    private static final String TAG = "VideoPacket";

    private void startReceiveThread() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // The socket is assigned on this thread. If stop() interrupted the thread
                    // while it was connecting, the check below closes the new socket and returns.
                    socket = new Socket(session.host, 5801);
                } catch (IOException e) {
                    GSLog.info("heheda------000------>" + e.getMessage());
                    e.printStackTrace();
                    session.listener.connectionTerminated(new ConnectionException(701));
                    return;
                }
                if (isInterrupted()) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                try {
                    socket.setReceiveBufferSize(RECEIVE_BUFFER_SIZE);
                } catch (SocketException e) {
                    e.printStackTrace();
                    GSLog.info("heheda------0------>" );
                    session.listener.connectionTerminated(new ConnectionException(701));
                    return;
                }
                try {
                    inputStream = socket.getInputStream();
                } catch (IOException e) {
                    GSLog.info("heheda------1------>" );
                    session.listener.connectionTerminated(new ConnectionException(701));
                    return;
                }

                int pktBufferSize = RECEIVE_BUFFER_SIZE;
                VideoPacket packets[] = new VideoPacket[pktBufferSize];
                new BufferPool(16, POOL_SIZE);
                // Bit 2 of the decoder's capabilities picks the counter type: when it is set,
                // packets use the plain counter, otherwise the atomic one.
                boolean hasReferenceDecoder = decoder != null && (decoder.getCapabilities() & 2) != 0;

                // Each packet buffer gets 16 bytes beyond the configured packet size.
                int bufSize = session.streamConfig.getPacketSize() + VideoPacket.FLAG_16;
                // Only the first MAX_PACKETS (384) slots of the array are filled.
                for (int i = 0; i < MAX_PACKETS; i++) {
                    byte packetBuffer[] = new byte[bufSize];
                    packets[i] = new VideoPacket(packetBuffer, !hasReferenceDecoder);
                }

                // Header layout, little-endian: a 4-byte payload length, a 2-byte data type, a
                // 4-byte frame index and a 2-byte frame type, which adds up to 12 bytes.
                byte[] headerBuf = new byte[12];
                byte[] videoBuffer = new byte[0];
                int length = 0;
                short dataType = 0;
                int frameIndex = 0;
                short frameType = 0;
                // Frames arrive as a 12-byte header followed by the frame payload, read alternately
                try {
                    while (!isInterrupted()) {
                        if(readingHeader){
                            int readHead = 0;
                            // read() may return fewer bytes than asked for, so it loops until all
                            // 12 are in. A return of -1 means the stream closed mid-header.
                            while (readHead < headerBuf.length) {
                                int n = inputStream.read(headerBuf, readHead, headerBuf.length - readHead);
                                if (n < 0) {
                                    throw new EOFException("Stream ended inside a header");
                                }
                                readHead += n;
                            }
                            ByteBuffer buffer = ByteBuffer.wrap(headerBuf).order(ByteOrder.LITTLE_ENDIAN);
                            length = buffer.getInt();
                            dataType = buffer.getShort();
                            frameIndex = buffer.getInt();
                            frameType = buffer.getShort();
                            GSLog.info("-----readHead-----> " + readHead);
                            GSLog.info("heheda length = " + length
                                    + " dataType = " + dataType
                                    + " frameIndex = " + frameIndex
                                    + " frameType = " + frameType);
                            // A negative length is rejected. A length of 0 gives an empty buffer,
                            // and that empty frame is still submitted.
                            if (length < 0) {
                                throw new IOException("Invalid frame length: " + length);
                            }
                            // The first allocation is capped at 256 KiB and grows by doubling as
                            // bytes arrive. For length 600000: it starts at 262144, grows to
                            // 524288 at index 262144, then to min(600000, 1048576) = 600000. So
                            // the final array is always exactly length bytes.
                            videoBuffer = new byte[Math.min(length, RECEIVE_BUFFER_SIZE)];
                        }else{
                            byte[] b = new byte[1];
                            // Reads one byte per call, and a -1 return ends the loop with an
                            // EOFException.
                            for(int i = 0 ; i < length; i ++){
                                if (inputStream.read(b) < 0) {
                                    throw new EOFException("Stream ended inside a frame");
                                }
                                if (i == videoBuffer.length) {
                                    videoBuffer = Arrays.copyOf(videoBuffer,
                                            (int) Math.min((long) length, videoBuffer.length * 2L));
                                }
                                videoBuffer[i] = b[0];
                            }
                            GSLog.info("-----readContent-----> " + videoBuffer.length);
                            videoBuffer = ByteBuffer.wrap(videoBuffer).order(ByteOrder.LITTLE_ENDIAN).array();
                        }
                        // After a payload this turns true again, so the submit below runs once per
                        // complete frame and never after a bare header.
                        readingHeader = !readingHeader;
                        GSLog.info("heheda---receive---> ");
                        if(readingHeader){
                            // The decode timestamp is always passed as 0.
                            if (decoder.submitDecodeUnit(videoBuffer, videoBuffer.length, frameType, frameIndex, 0L) == 1) {
                                frameSink.onFrameReady();
                            }
                        }
                    }
                } catch (IOException e) {
                    GSLog.info("heheda------3------>" + e.getMessage());
                    session.listener.connectionTerminated(new ConnectionException(e.getMessage(),701));
                }
            }
        };
        threads.add(t);
        t.setName("Video - Receive");
        // One step below the highest thread priority.
        t.setPriority(Thread.MAX_PRIORITY - 1); // 增了优先级
        t.start();
    }
}
