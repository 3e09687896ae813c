/*
 * Measures latency and jitter for a list of nodes. startTest queues the nodes, cancels the tasks
 * of any earlier run, and starts one PingTask per node. Each task opens an ENet connection and
 * sends timestamped pings until 55 matching replies are recorded. It then stores a trimmed average
 * delay and a relative jitter on the node object itself. On completion it closes the connection
 * and passes the node to the callback, and any failure leaves the delay as an empty string.
 */
package com.lornelia.cloud.app.testserver.delay;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.lornelia.base.communication.nvstream.enet.EnetConnection;
import com.lornelia.base.communication.nvstream.exception.ConnectionException;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.testserver.bean.TestServerInfoNew.IdcListBean;
import com.sunmoon.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

public class DelayTestRunner {
    private static final String TAG = "TestNetDelay";
    private Long startTime;
    private int finishedCount;
    private int totalCount;
    /* 序列执行器 */
    private boolean useSerialExecutor = false;

    private LinkedList<IdcListBean> pending = new LinkedList<>();
    private List<PingTask> runningTasks = new ArrayList<>();

    private DelayCallback callback;

    /**
     * loadQueue cancels the previous run before startAll launches new tasks, so runningTasks holds
     * only the current run.
     */
    public void startTest(List<IdcListBean> list) {
        loadQueue(list);
        startAll();
    }

    private void loadQueue(List<IdcListBean> list) {
        pending.clear();
        pending.addAll(list);
        cancelAll();
    }

    /**
     * Drains pending completely, so each node gets its own task and connection.
     */
    public void startAll() {
        startTime = System.currentTimeMillis();
        finishedCount = 0;
        totalCount = pending.size();
        // The flag is false, so all nodes are pinged in parallel on the shared pool, within its
        // limits.
        Executor exe = useSerialExecutor ? AsyncTask.SERIAL_EXECUTOR : AsyncTask.THREAD_POOL_EXECUTOR;
        for (; ; ) {
            final IdcListBean target = pending.poll();
            if (target == null) {
                break;
            }
            PingTask task = new PingTask();
            runningTasks.add(task);
            task.executeOnExecutor(exe, target);
        }
    }

    /**
     * Clearing the list forgets the tasks, so a second call does nothing.
     */
    public void cancelAll() {
        if (runningTasks == null) {
            return;
        }

        for (PingTask t : runningTasks) {
            if (t == null) {
                continue;
            }
            t.cancelTask();
        }

        runningTasks.clear();
    }

    /**
     * An AsyncTask runs only once. Its connection, sample buffer and index belong to this task, so
     * parallel tasks never share them.
     */
    class PingTask extends AsyncTask<IdcListBean, Integer, IdcListBean> {

        private static final int CONNECT_TIMEOUT_MS = 2000;
        private static final int PING_COUNT = 55;
        private static final int INTERVAL_MS = 50;
        private static final int GROUP_SIZE = 5;

        private EnetConnection connection;

        private long sendTime = 0;
        private boolean cancelled = false;
        private int sampleIndex = 0;
        /**
         * Only a matching reply fills a slot, so a completed measurement has all 55 slots filled.
         */
        private int[] samples = new int[PING_COUNT];

        @Override
        protected IdcListBean doInBackground(IdcListBean... targets) {
            return measure(targets);
        }

        @Override
        protected void onPostExecute(IdcListBean target) {
            onFinished(target);
        }

        @Override
        protected void onCancelled(IdcListBean target) {
            try {
                // connection is null when the connect failed or never ran. The catch absorbs that case.
                connection.close();
            } catch (Exception ignore) { }
        }

        /**
         * The flag is checked between pings. cancel(true) also interrupts the sleep, and a
         * cancelled AsyncTask gets onCancelled instead of onPostExecute, so onFinished is skipped
         * and onCancelled closes the connection.
         */
        public void cancelTask() {
            this.cancel(true);
            cancelled = true;
        }


        /**
         * Throws ConnectionException when no connection exists yet. The lock keeps pumping the
         * socket and writing one packet together.
         */
        public void sendPacket(PingPacket packet) throws IOException {
            if (connection == null) {
                throw new ConnectionException(103);
            }

            synchronized (this) {
                connection.pumpSocket();
                packet.send(connection);
            }
        }

        /**
         * Writes a 16-byte little-endian payload of two ints and the send time. It then reads one
         * reply and skips a short and two ints to reach the echoed time. Only an echo of this
         * ping's time is recorded, as half the round trip in whole milliseconds: a reply 41 ms
         * after sending gives 20.
         */
        private void pingOnce(final ByteBuffer b) throws IOException {
            sendTime = System.currentTimeMillis();
            // Rewinding lets the same buffer be refilled for each ping.
            b.rewind();
            b.putInt(0x10);
            b.putInt(0);
            b.putLong(sendTime);

            PingPacket packet = new PingPacket((short) 0x0210, (short) 0x0010, b.array());
            sendPacket(packet);
            // Any exception here or in the send ends the whole measurement through measure's
            // catch.
            ByteBuffer ret = connection.readPacket(128, CONNECT_TIMEOUT_MS);
            final byte[] bytes = ret.array();
            ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            buf.rewind();
            buf.getShort();
            buf.getInt();
            buf.getInt();
            // 回包携带的发送时间一致时记录单程延时
            if (buf.getLong() == sendTime) {
                long delay = (System.currentTimeMillis() - sendTime) / 2;
                samples[sampleIndex] = (int) delay;
                sampleIndex++;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on the background thread. A cancelled task returns the node unchanged. Any
         * exception, a bad port string included, sets its delay to an empty string, which the
         * managers treat as untested.
         */
        protected IdcListBean measure(final IdcListBean... targets) {
            final IdcListBean target = targets[0];

            try {
                final ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);

                Logger.debug(TAG, "testDelay:" + target.getIp() + "," + target.getPort());
                connection = EnetConnection.connect(target.getIp(), Integer.valueOf(target.getPort()), CONNECT_TIMEOUT_MS);

                do {
                    if (cancelled) {
                        return target;
                    }

                    pingOnce(b);
                    // With this pacing each node takes at least 55 × 50 ms = 2.75 s of sleep plus
                    // the round trips.
                    SystemClock.sleep(INTERVAL_MS);
                } while (sampleIndex < PING_COUNT);

                target.setDelay(calcDelay(target) + "");
                target.setNetFluctuate(calcJitter(target));
            } catch (Exception e) {
                target.setDelay("");
                Logger.debug(TAG, "testDelay:" + target.getTitle() + target.getIp() + "," + target.getPort() + "," + e.getMessage());
            }

            return target;
        }

        /**
         * Runs on the main thread. It resets the sample index, closes the connection if one
         * exists, and reports only when the task was not cancelled.
         */
        protected void onFinished(final IdcListBean target) {
            //clear
            sampleIndex = 0;
            try {
                connection.close();
            } catch (Exception ignore) { }

            if (callback != null && !cancelled) {
                callback.onItemDone(target);
            }

            finishedCount++;
        }

        /**
         * Gives the relative jitter in percent: the standard deviation of the 54 smallest samples
         * around their average, times 100 over that average. average sorts samples in place first,
         * so the sample left out is the largest. An average of 20 with a deviation of 4 gives 20.
         */
        private double calcJitter(IdcListBean target) {
            int avg = average(samples, true);
            double var = 0.0;
            for (int i = 0; i < samples.length - 1; i++) {
                int v = samples[i] - avg;
                var += v * v;
            }

            double stdDev = Math.sqrt(var / (samples.length - 1));
            if (avg == 0) {
                return 0;
            }
            return (stdDev * 100) / avg;
        }

        //获取平均值
        private int calcDelay(IdcListBean target) {

            // Splits the 55 samples, in arrival order, into 11 groups of 5. Each group's value is
            // the mean of its 4 smallest samples, and the result is the mean of the 10 smallest
            // group values. The loop goes to samples.length inclusive so that the last group is
            // flushed at i = 55. A group of 20, 21, 22, 23, 40 gives 86 / 4 = 21.
            int group = PING_COUNT / GROUP_SIZE;
            int[] groupAverage = new int[group];
            int[] items = new int[GROUP_SIZE];

            String s1 = "\n" + target.getTitle() + "(" + target.getIp() + ")" + AppInfo.getContext().getString(R.string.test_net_delay_data) + "(" + samples.length + "):";
            String s2 = AppInfo.getContext().getString(R.string.test_net_average_num);
            int avgIndex = 0;
            for (int i = 0; i <= samples.length; i++) {
                int index = i % GROUP_SIZE;
                if (i != 0 && index == 0) {
                    int v = average(items, true);
                    groupAverage[avgIndex] = v;
                    avgIndex++;
                    s2 += "  " + v;
                }

                if (i < samples.length) {
                    items[index] = samples[i];
                    s1 += "  " + samples[i];
                }
            }

            return average(groupAverage, true);
        }

        /**
         * With isSort the array is sorted in place, reordering the caller's data, and the largest
         * value is left out: 4, 6, 9 gives 10 / 2 = 5. Without sorting it is the plain integer
         * mean. Null or empty input returns 0.
         */
        private int average(int[] value, boolean isSort) {
            if (value == null || value.length == 0) {
                return 0;
            }

            if (isSort) {
                Arrays.sort(value);
            }
            int sum = 0;
            String s = "";
            for (int i = 0; i < value.length; i++) {
                s += value[i] + " ";
                if (isSort && i == value.length - 1) {
                    break;
                }
                sum += value[i];
            }
            int avg = sum / (isSort ? value.length - 1 : value.length);
            Logger.debug(TAG, "calculateAverage:" + s + ",Average:" + avg);
            return avg;
        }
    }

    /**
     * Frames a ping as a command short followed by the first length bytes of the payload,
     * little-endian, in a 256-byte buffer that this packet reuses on each send.
     */
    class PingPacket {
        private final ByteBuffer buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        private short command;
        private short length;
        private byte[] payload;

        PingPacket(short command, short length, byte[] payload) {
            this.command = command;
            this.length = length;
            this.payload = payload;
        }

        public short getCommand() {
            return command;
        }

        public short getLength() {
            return length;
        }

        public void setCommand(short command) {
            this.command = command;
        }

        public void setLength(short length) {
            this.length = length;
        }

        /**
         * Sends 2 + length bytes, 18 for the 16 bytes pingOnce passes. Locking on the buffer keeps
         * two sends of the same packet from interleaving.
         */
        public void send(EnetConnection conn) throws IOException {
            synchronized (buffer) {
                // Populate the stream protocol header
                buffer.rewind();
                // The limit is widened again because the previous send left it at the end of that
                // packet.
                buffer.limit(buffer.capacity());
                buffer.putShort(command);


                // Populate the payload
                buffer.put(payload, 0, length);

                // Send the constructed packet
                buffer.limit(buffer.position());
                conn.writePacket(buffer);
            }
        }
    }

    /**
     * Called on the main thread, once for each task that was not cancelled, with the node object
     * that now holds its delay and jitter.
     */
    public interface DelayCallback {
        void onItemDone(IdcListBean target);
    }

    /**
     * Tasks read this field only when they finish, so a new callback also gets the results of
     * tasks still running.
     */
    public void setCallback(DelayCallback callback) {
        this.callback = callback;
    }
}
