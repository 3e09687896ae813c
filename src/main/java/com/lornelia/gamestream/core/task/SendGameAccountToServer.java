/*
 * Sends one JSON request over a plain TCP socket and relays the server's progress replies to a
 * Handler. start launches TaskThread, which connects and frames the JSON behind a six-byte
 * little-endian header (int length, short type 0xA01). It then starts ReadThread, sends the frame
 * and starts HeardBeatThread, which sends an empty header each second. Connect or send failures
 * retry through start up to three consecutive times. A final reply state, a heartbeat write error
 * or a STOP_CYCLE event ends the session; all threads share the socket streams and the volatile
 * isRunning flag.
 */
package com.lornelia.gamestream.core.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.dlbaselib.util.LogUtil;
import com.lornelia.gamestream.core.bean.FastStartReplay;
import com.lornelia.gamestream.core.bean.LifeCycleBean;
import com.lornelia.gamestream.core.ui.gamestream.GameAccountHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SendGameAccountToServer {

    public static final String TAG = "BY000";

    /**
     * This class posts only ST_CLOSE and ST_CANNOT_CONNECT on its own; every other what value is
     * the state field of a parsed server reply.
     */
    public static final int ST_SUCCESS = 0; //成功
    public static final int ST_TIMEOUT = 1;
    public static final int ST_FAILURE = 2; //失败
    public static final int ST_LAUNCH = 3;//启动中
    public static final int ST_FIN_PREPARE = 4;//启动成功，游戏准备
    public static final int ST_FIN_INPUT = 5;//游戏准备完成，游戏登陆前情况输入
    public static final int ST_FIN_LAUNCH = 6; //游戏登陆交互完成，url加载


    public static final int ST_UNFINISHED_TASK = 10;//上一次登陆未完成
    public static final int ERR_EMPTY_ACCOUNT = 11; //账号为空
    public static final int ERR_CREATE_PROCESS = 12;
    public static final int ERR_WINDOW_NOTFOUND = 13;
    public static final int ERR_GETRECT_FAIL = 14;
    public static final int ERR_IMAGE_NOTFOUND = 15;
    public static final int ERR_OUTOFBOUND = 16;
    public static final int ERR_LOSE_FOCUS = 17;
    public static final int ERR_INVALID_EXTRA = 18;
    public static final int ERR_INVALID_GCODE = 19;
    public static final int ERR_INIT_IMGMATCH = 20;
    public static final int ERR_PARSE_JSON = 21;

    //多次重连或重发失败，当前环境下无法连接
    public static final int ST_CANNOT_CONNECT = 101;
    //发送心跳时连接断开
    public static final int ST_CLOSE = 100;

    /**
     * Written after the length in every outgoing frame, and required on an incoming frame before
     * its payload is read.
     */
    private static final short GAME_ACCOUNT_TYPE = 0xA01;

    private Socket taskSocket;
    private Thread readThread;
    private BufferedInputStream bis;
    private BufferedOutputStream bos;
    /**
     * Six-byte frame built once in initHeardBeatData and written unchanged by every heartbeat.
     */
    private ByteBuffer heardBeatData;
    private Thread heartThread;
    private Thread taskThread;
    private Handler mHandler;
    private String host;
    private int port;
    private int contentLength;
    private ByteBuffer sendData;
    private ByteBuffer sendContent;
    /**
     * Consecutive connect and send failures; each counter is reset on its next success, and start
     * gives up once either reaches MAX_RECONNECT_COUNT.
     */
    private int reconnectCount = 0;
    private int resendCount = 0;
    private final int MAX_RECONNECT_COUNT = 3;
    /**
     * Read by all three threads; closeSocket and interruptThread clear it, and TaskThread sets it
     * again after each successful connect.
     */
    private volatile boolean isRunning = true;


    public SendGameAccountToServer(String host, int port, String json, Handler handler) {
        LogUtil.log(TAG, "SendGameAccountToServer new host = " +
                host + " ,port = " + port);
        this.host = host;
        this.port = port;
        // add 1 avoid miss last \0
        this.contentLength = json.length() + 1;
        this.sendContent =
                ByteBuffer.wrap(
                        json.getBytes()).order(ByteOrder.LITTLE_ENDIAN);
        this.mHandler = handler;
        // Sets the shared GameAccountHandler flag; nothing in this class clears it.
        GameAccountHandler.isGameLoging = true;
        initHeardBeatData();
        // Registration lets STOP_CYCLE events reach getLiftCycle; closeSocket unregisters, and
        // start registers again when needed.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化心跳数据
     */
    private void initHeardBeatData() {
        heardBeatData =
                ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);
        // A length of 0 means each heartbeat is a bare header with no payload.
        heardBeatData.putInt(0);
        heardBeatData.putShort(GAME_ACCOUNT_TYPE);
    }

    /**
     *同服务器建立连接起始方法
     */
    public void start() {
        // Each failed attempt increments a counter and calls start again. With a limit of 3,
        // attempts run at counts 0, 1 and 2, and the call at count 3 tears down and posts
        // ST_CANNOT_CONNECT.
        if (reconnectCount < MAX_RECONNECT_COUNT && resendCount < MAX_RECONNECT_COUNT) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Every call starts a fresh TaskThread, so a retry runs on a new thread started from
            // the one that failed.
            taskThread = new Thread(new TaskThread());
            taskThread.start();
        } else {
            disconnect();
            interruptThread();
            sendMsg(ST_CANNOT_CONNECT);
        }
    }

    /**
     * hand发送FastStartReplay消息
     *
     * @param obj
     */
    private void sendMsg(FastStartReplay obj) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            // The reply's state becomes what, so the Handler switches on the codes above and finds
            // the parsed reply in obj.
            message.what = obj.getState();
            message.obj = obj;
            mHandler.sendMessage(message);
        }
    }

    /**
     * hand发送普通int消息，用来标识状态
     *
     * @param what
     */
    private void sendMsg(int what) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = what;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 断开连接
     */
    private void disconnect() {
        // closeSocket also clears isRunning and unregisters from EventBus, which lets the read and
        // heartbeat loops stop at their next check.
        closeSocket();
        if (taskThread != null) {
            taskThread.interrupt();
            taskThread = null;
        }
    }

    private void interruptReadThread() {
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
    }

    private void interruptHeartThread() {
        if (heartThread != null) {
            heartThread.interrupt();
            heartThread = null;
        }
    }

    /**
     * 关闭连接
     */
    public void closeSocket() {
        if (taskSocket != null) {
            try {
                taskSocket.close();
                // The field is set to null only when close succeeds.
                taskSocket = null;
            } catch (IOException e) {
                LogUtil.log(TAG, "SendGameAccountToServer socket close IOException = " + e.getMessage());
            }
        }
        isRunning = false;
        LogUtil.log(TAG, "closeSocket isRunning false");
        EventBus.getDefault().unregister(this);
    }

    public void interruptThread() {
        interruptHeartThread();
        interruptReadThread();
        isRunning = false;
        LogUtil.log(TAG, "interruptThread isRunning false");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLiftCycle(LifeCycleBean cycleBean) {
        // Runs on the main thread; a STOP_CYCLE event ends the session without posting any message
        // to the Handler.
        if (LifeCycleBean.STOP_CYCLE.equals(cycleBean.getCycleType())) {
            closeSocket();
            interruptThread();
        }
    }


    /**
     * 建立连接
     */
    private class TaskThread implements Runnable {
        @Override
        public void run() {
            try {
                taskSocket = new Socket(host, port);
            } catch (IOException e) {
                // The retry is started before the error is logged, and this thread then returns.
                reconnectCount++;
                disconnect();
                start();
                LogUtil.log(TAG, "SendGameAccountToServer connect error : " + e.getMessage());
                return;
            }
            // Only the connect counter is reset here; isRunning is set again because an earlier
            // teardown may have cleared it.
            reconnectCount = 0;
            isRunning = true;

            //发送合并数据
            sendContent.rewind();
            try {
                sendData =
                        ByteBuffer.allocate(contentLength + 6).order(ByteOrder.LITTLE_ENDIAN);
                sendData.putInt(contentLength);
                sendData.putShort(GAME_ACCOUNT_TYPE);
                sendData.put(sendContent);
            } catch (BufferOverflowException e) {
                sendData.clear();
                sendData =
                        ByteBuffer.allocate(contentLength + 7).order(ByteOrder.LITTLE_ENDIAN);
                sendData.putInt(contentLength);
                sendData.putShort(GAME_ACCOUNT_TYPE);
                sendData.put(sendContent);
            }


            try {
                bis = new BufferedInputStream(taskSocket.getInputStream());
                bos = new BufferedOutputStream(taskSocket.getOutputStream());

                //读取信息
                readThread = new ReadThread();
                readThread.start();

                //发送合并好的数据
                bos.write(sendData.array());
                bos.flush();
                resendCount = 0;
                LogUtil.log(TAG, "SendGameAccountToServer send success ");
                // Heartbeats start only after the request is flushed, so the request is the first
                // frame written to the socket.
                heartThread = new HeardBeatThread(bos);
                heartThread.start();
            } catch (IOException e) {
                // A write failure counts against resendCount and restarts the whole connection
                // through start.
                resendCount++;
                disconnect();
                start();
                LogUtil.log(TAG, "SendGameAccountToServer Exception = " + e.getMessage());
            }
        }
    }

    /**
     * 读取数据
     */
    private class ReadThread extends Thread {

        @Override
        public void run() {

            // Incoming frames use the same six-byte header as outgoing ones.
            byte[] header = new byte[6];
            byte[] content;
            int deltaLen;
            try {
                // The loop stops when isRunning is cleared, bis is null or the stream ends. A read
                // error ends the thread and is only logged.
                while (bis != null && isRunning) {
                    //读取头文件 数据总长度+类型 6
                    int got = 0;
                    // read may return fewer bytes than asked, so it loops until six are gathered;
                    // end of stream breaks out and ends the thread.
                    while (got < header.length) {
                        int n = bis.read(header, got, header.length - got);
                        if (n < 0) {
                            break;
                        }
                        got += n;
                    }
                    if (got < header.length) {
                        break;
                    }
                    //获取数据
                    ByteBuffer buff = ByteBuffer.allocate(header.length).order(ByteOrder.LITTLE_ENDIAN);
                    buff.put(header);
                    buff.position(0);
                    deltaLen = buff.getInt();
                    // A negative length ends the thread through the IOException handler below.
                    if (deltaLen < 0) {
                        throw new IOException("Invalid packet length: " + deltaLen);
                    }
                    boolean isGAT = buff.getShort() == GAME_ACCOUNT_TYPE;
                    if (isGAT) {
                        // For example, a header with length 40 and type 0xA01 reads 40 more bytes,
                        // decrypts them as a string with CryptoUtil and hands the result to
                        // doReadResult.
                        content = readContent(deltaLen);
                        // decrypt
                        doReadResult(CryptoUtil.decrypt(new String(content), "type_drive_secret"));
                    }
                }
            } catch (IOException e) {
                LogUtil.log(TAG, "SendGameAccountToServer ReadThread IOException = " + e.getMessage() + " , " + e.toString());
            }
        }

        private byte[] readContent(int length) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in chunks of up to 4096 bytes. A length of 0 skips the loop and returns an
            // empty array. A stream that ends early returns the shorter array read so far.
            byte[] chunk = new byte[Math.min(length, 4096)];
            int remaining = length;
            while (remaining > 0) {
                int n = bis.read(chunk, 0, Math.min(remaining, chunk.length));
                if (n < 0) {
                    break;
                }
                out.write(chunk, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        }

        /**
         * 处理数据状态
         *
         * @param res
         */
        private void doReadResult(String res) {
            if (TextUtils.isEmpty(res)) {
                return;
            }
            // Empty or unparseable replies are dropped without posting a message.
            FastStartReplay replay = JsonUtil.fromJson(res, FastStartReplay.class);
            if (replay == null) {
                return;
            }
            int state = replay.getState();
            //发送状态
            if (state == ST_SUCCESS || state == ST_FAILURE) {
                disconnect();
                interruptThread();
            }
            sendMsg(replay);
        }
    }

    /**
     * 发送心跳数据
     */
    private class HeardBeatThread extends Thread {

        private BufferedOutputStream bos = null;

        private HeardBeatThread(BufferedOutputStream bos) {
            this.bos = bos;
        }

        @Override
        public void run() {
            try {
                // Writes the six-byte heartbeat, then sleeps one second, until isRunning is
                // cleared or the thread is interrupted.
                while (isRunning) {
                    bos.write(heardBeatData.array());
                    bos.flush();
                    Thread.sleep(1000);
                    LogUtil.log(TAG, "heard... ");
                }
            } catch (IOException e) {
                // A failed heartbeat write is treated as a dropped connection: everything is shut
                // down and ST_CLOSE is posted.
                closeSocket();
                interruptThread();
                sendMsg(ST_CLOSE);
                LogUtil.log(TAG, "SendGameAccountToServer heart Exception = " + e.getMessage());
            } catch (InterruptedException e) {
                LogUtil.log(TAG, "SendGameAccountToServer heart InterruptedException = " + e.getMessage());
            } finally {
                // Both shared streams are closed however the loop ends, including after an
                // interrupt.
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                    LogUtil.log(TAG, "SendGameAccountToServer heart IOException = " + e.getMessage());
                }
            }
        }
    }
}
