/*
 * Asks a streaming host to restart a service over an ENet control connection and reports the
 * outcome to OnFixServiceListener on the main thread. doInBackground connects to the app's host on
 * its test-net-delay port and fills a ten-byte restart request. It then passes the request to
 * sendSpecialPacket wrapped in an NvCtlPacket. sendSpecialPacket writes the packet, reads one
 * reply and closes the connection; if the reply echoes the restart code, it waits five seconds
 * before returning success. onPostExecute turns any result code other than success into the
 * failure callback.
 */
package com.lornelia.gamestream.core.task;

import android.os.AsyncTask;

import com.lornelia.base.communication.nvstream.enet.EnetConnection;
import com.lornelia.base.communication.nvstream.exception.ConnectionException;
import com.lornelia.base.communication.nvstream.http.GStreamApp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FixServiceTask extends AsyncTask<GStreamApp, Integer, Integer> {

    /**
     * 128 zero-filled bytes, of which only the first ten are written and sent as the payload.
     */
    private ByteBuffer mSendBuffer;
    private OnFixServiceListener mListener;

    /**
     * Used both as the connect timeout and as the wait for the reply packet, in milliseconds.
     */
    private static final int CONTROL_TIMEOUT = 5 * 1000;
    /**
     * Pause in milliseconds after a confirmed restart, before success is returned.
     */
    private final static int FIX_SERVICE_WAIT_TIME = 5 * 1000;
    private static final int DATA_TYPE_SERVICE_OPT = 6;
    private static final short SPECIAL_OPERATE_TYPE = 0x211;
    private static final short SPEICAIL_OPERATE_TYPE_RESTART = 0xf;

    private final static int FIX_RESULT_ERROR_ILLEGALARGUMENT = 1; //参数无效
    private final static int FIX_RESULT_ERROR_CONNECECT = 2; //连接失败
    private final static int FIX_RESULT_SUCCESS = 3; //修复成功

    /**
     * Assigned by doInBackground once the connect succeeds, then used and closed by
     * sendSpecialPacket.
     */
    private EnetConnection enetConnection;

    public FixServiceTask(OnFixServiceListener listener) {
        mSendBuffer = ByteBuffer.allocate(128);
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(GStreamApp... params) {
        GStreamApp app = params[0];
        if (app == null) {
            return FIX_RESULT_ERROR_ILLEGALARGUMENT;
        }
        try {
            enetConnection = EnetConnection.connect(app.getHost(), app.getTestNetDelayPort(), CONTROL_TIMEOUT);
        } catch (IOException e) {
            return FIX_RESULT_ERROR_CONNECECT;
        }
        // The payload mixes byte orders: length 10 and type 6 as big-endian ints take eight bytes,
        // and the restart code follows as a little-endian short, ten bytes in all, matching the
        // paylen passed below.
        mSendBuffer.order(ByteOrder.BIG_ENDIAN);
        mSendBuffer.putInt(10);//datalen
        mSendBuffer.putInt(DATA_TYPE_SERVICE_OPT);//类型 6

        mSendBuffer.order(ByteOrder.LITTLE_ENDIAN);
        mSendBuffer.putShort(SPEICAIL_OPERATE_TYPE_RESTART);

        try {
            // write puts the packet type 0x211 ahead of the ten payload bytes, so twelve bytes go
            // out; an IOException from the send or the read closes the connection and gives a
            // connection error.
            return sendSpecialPacket(new NvCtlPacket(SPECIAL_OPERATE_TYPE, (short) 10, mSendBuffer.array()));
        } catch (IOException e) {
            try {
                enetConnection.close();
            } catch (Exception closeError) {
            }
            return FIX_RESULT_ERROR_CONNECECT;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (mListener != null) {
            // An invalid argument and a connection error both lead to the same failure callback.
            if (FIX_RESULT_SUCCESS == integer) {
                mListener.onFixServiceSuccess();
            } else {
                mListener.onFixServiceFailed();
            }
        }
    }

    private int sendSpecialPacket(NvCtlPacket packet) throws IOException {
        int response = 0;

        ByteBuffer returnBuffer;

        if (enetConnection == null)
            throw new ConnectionException(103);

        synchronized (this) {
            enetConnection.pumpSocket();

            packet.write(enetConnection);
        }
        // Waits up to CONTROL_TIMEOUT for one reply of at most 128 bytes. It is read little-endian
        // as a short message type, two ints and a short return type, twelve bytes in all.
        returnBuffer = enetConnection.readPacket(128, CONTROL_TIMEOUT);
        byte[] buffer = returnBuffer.array();

        ByteBuffer message =
                ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);

        short msgType = message.getShort();
        response = message.getInt();

        int returnInfo = message.getInt();
        short retType = message.getShort();

        // The connection is closed after the single reply whatever it contains, so every task
        // opens its own connection.
        try {
            enetConnection.close();
        } catch (Exception e) {
        }

        // Only the final short decides the result. A reply whose bytes end in 0x0f 0x00 reads as
        // 0xf and gives success after the pause; any other value gives a connection error.
        if (retType == SPEICAIL_OPERATE_TYPE_RESTART) {
            try {
                // An interrupted sleep is only logged, and success is still returned.
                Thread.sleep(FIX_SERVICE_WAIT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return FIX_RESULT_SUCCESS;
        }

        return FIX_RESULT_ERROR_CONNECECT;


    }

    /*
         * an NvCtlPacket represents a packet received via ENet
         */
    class NvCtlPacket {
        /*
         * the following ByteBuffers are allocated as instance variables
         * in order to avoid reallocation
         */

        // used to access type and paylen from raw enet readPacket
        private final ByteBuffer headerBuffer;
        // used to contain serialzied version of NvCtlPacket
        private final ByteBuffer serializationBuffer;
        /*
		 * type of the packet
		 */
        public short type;

        /*
         * size of payload in bytes
         */
        public short paylen;

        /*
         * payload or message of this packet
         */
        public byte[] payload;

        public NvCtlPacket(short type, short paylen) {
            headerBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            serializationBuffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);

            this.type = type;
            this.paylen = paylen;
        }

        /**
         * Used by the task to wrap its prepared payload; the header buffer stays unused on this
         * path.
         */
        private NvCtlPacket(short type, short paylen, byte[] payload) {
            headerBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            serializationBuffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);

            this.type = type;
            this.paylen = paylen;
            this.payload = payload;
        }

        /**
         * Construct a Control Packet instance based upon the input byte array
         */
        public NvCtlPacket(byte[] data) {
            headerBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            serializationBuffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);

            // Reads a four-byte little-endian header, type then payload length, and copies that
            // many following bytes; data must hold at least 4 + paylen bytes.
            synchronized (headerBuffer) {
                headerBuffer.rewind();
                headerBuffer.put(data, 0, 4);
                headerBuffer.rewind();
                type = headerBuffer.getShort();
                paylen = headerBuffer.getShort();
            }

            if (paylen != 0) {
                payload = new byte[paylen];
                System.arraycopy(data, 4, payload, 0, paylen);
            }
        }

        public short getType() {
            return type;
        }

        public short getPaylen() {
            return paylen;
        }

        public void setType(short type) {
            this.type = type;
        }

        public void setPaylen(short paylen) {
            this.paylen = paylen;
        }

        /**
         * Writes this packet to the given connection
         */
        public void write(EnetConnection enetConnection) throws IOException {
            // The limit is reset before writing and then cut to the written position, so
            // writePacket sees exactly the type plus paylen payload bytes; that total must fit in
            // 256.
            synchronized (serializationBuffer) {
                serializationBuffer.rewind();
                serializationBuffer.limit(serializationBuffer.capacity());
                serializationBuffer.putShort(type);
                serializationBuffer.put(payload, 0, paylen);
                serializationBuffer.limit(serializationBuffer.position());
                enetConnection.writePacket(serializationBuffer);
            }
        }
    }

    public interface OnFixServiceListener {
        /**
         * 修复服务失败
         */
        void onFixServiceFailed();

        /**
         * 修复服务成功
         */
        void onFixServiceSuccess();
    }

}
