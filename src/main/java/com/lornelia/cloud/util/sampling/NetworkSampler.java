/*
 * Starts each measurement off the main thread: the delay test on a DelayTestRunner, and ping,
 * packet loss and route on a cached thread pool. Results reach the main thread through post, which
 * drops them once the volatile stopped flag is set. stop() sets that flag, cancels each recorded
 * runner, destroys any ping process still running and shuts the pool down. After that the instance
 * cannot be reused, because the pool no longer accepts tasks.
 */
package com.lornelia.cloud.util.sampling;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lornelia.cloud.api.setting.SettingApi;
import com.lornelia.cloud.app.testserver.bean.TestServerInfoNew.IdcListBean;
import com.lornelia.cloud.app.testserver.delay.DelayTestRunner;
import com.lornelia.cloud.bean.UploadSamplingNetworkInfo;
import com.lornelia.cloud.core.DualResultCallback;
import com.lornelia.cloud.core.ResultCallback;
import com.lornelia.cloud.util.NetworkUtil;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Measures the network to a service in use: delay to its speed port (the ENet ping of the server
 * delay test), ping and packet loss (echo probes), the route to it, and uploads the result. Every
 * result is handed back on the main thread; after stop() nothing more is handed back.
 */
public class NetworkSampler {
    /**
     * Wait limit for one reachability probe; with the 200 ms pause between probes, the ten loss
     * probes take between 2 s and 12 s.
     */
    private static final int PROBE_TIMEOUT_MS = 1000;
    private static final int PROBE_INTERVAL_MS = 200;
    private static final int LOSS_PROBES = 10;
    /**
     * Upper bound on the time-to-live values tried by traceRoute.
     */
    private static final int MAX_HOPS = 30;
    /**
     * Finds the "From <address>" part of a reply from an intermediate router. The class also
     * matches ':' so that IPv6 addresses fit; a trailing colon is removed by trimColon.
     */
    private static final Pattern HOP = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");
    /**
     * Takes the number from "time=12.3" or "time<1".
     */
    private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+)");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Copy-on-write lists, because workers add and remove entries while stop() iterates them from
     * another thread.
     */
    private final List<DelayTestRunner> runners = new CopyOnWriteArrayList<>();
    private final List<Process> processes = new CopyOnWriteArrayList<>();
    /**
     * Written by stop() on the caller's thread and read by the pool threads and the runner
     * callback, hence volatile.
     */
    private volatile boolean stopped;

    /** The delay to the server's speed port, e.g. "12ms"; "" when it cannot be measured. */
    public void testServerDelay(NetworkUtil.SpeedTestConfig config, final ResultCallback<String> callback) {
        // A one-entry server list built from the config, so the existing delay runner can measure
        // a single address.
        IdcListBean node = new IdcListBean();
        node.setIp(config.getIp());
        node.setPort(config.getPort());
        node.setTitle(config.getIp());
        DelayTestRunner runner = new DelayTestRunner();
        runner.setCallback(new DelayTestRunner.DelayCallback() {
            @Override
            public void onItemDone(IdcListBean target) {
                // The runner may report after stop(), so the stopped flag is checked here as well.
                if (!stopped) {
                    // An empty delay means no reply and is passed on as ""; otherwise "ms" is
                    // appended.
                    callback.onResult(TextUtils.isEmpty(target.getDelay()) ? "" : target.getDelay() + "ms");
                }
            }
        });
        // Recorded so that stop() can cancel the runner.
        runners.add(runner);
        runner.startTest(Collections.singletonList(node));
    }

    /**
     * count echo probes to host: the mean round trip (e.g. "3ms", "" when none came back) and the
     * share lost (e.g. "20%").
     */
    public void ping(final String host, final String count, final DualResultCallback<String, String> callback) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // A null or non-numeric count gives 4 probes, and anything below 1 gives 1.
                int n = parseCount(count);
                long total = 0;
                int received = 0;
                // The loop ends early once stopped is set; such partial results are then dropped
                // by post.
                for (int i = 0; i < n && !stopped; i++) {
                    long rtt = probe(host);
                    if (rtt >= 0) {
                        total += rtt;
                        received++;
                    }
                    pause();
                }
                // Whole-millisecond mean, e.g. 4 probes with 10, 12 and 15 ms replies give 37 / 3
                // = "12ms", and lossText gives (4 - 3) * 100 / 4 = "25%".
                final String avg = received == 0 ? "" : (total / received) + "ms";
                final String loss = lossText(n, received);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResults(avg, loss);
                    }
                });
            }
        });
    }

    /** The share of LOSS_PROBES echo probes to host that got no answer, e.g. "0%". */
    public void testPacketLoss(final String host, final ResultCallback<String> callback) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                int received = 0;
                for (int i = 0; i < LOSS_PROBES && !stopped; i++) {
                    if (probe(host) >= 0) {
                        received++;
                    }
                    pause();
                }
                final String loss = lossText(LOSS_PROBES, received);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(loss);
                    }
                });
            }
        });
    }

    /**
     * The hops to host, one line each ("ttl  address  time"), found with the system ping and a
     * growing time-to-live. Where no ping program can be run, the one line tells whether host
     * answers directly.
     */
    public void traceRoute(final String host, final LDNetDiagnoListener listener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final StringBuilder route = new StringBuilder();
                try {
                    // The time-to-live rises from 1 until the target itself replies or MAX_HOPS is
                    // reached.
                    for (int ttl = 1; ttl <= MAX_HOPS && !stopped; ttl++) {
                        String[] hop = hop(host, ttl);
                        final String line = String.format(Locale.US, "%d  %s  %s", ttl,
                                hop[0] == null ? "*" : hop[0], hop[1] == null ? "" : hop[1] + "ms").trim();
                        route.append(line).append('\n');
                        // Each hop is delivered as soon as it is known, before the full route is
                        // finished.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.OnNetDiagnoUpdated(line);
                            }
                        });
                        if ("reached".equals(hop[2])) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    // The catch is reached when the ping program cannot be started or read. The
                    // hops gathered so far are dropped and replaced by one direct probe, although
                    // lines already sent through OnNetDiagnoUpdated stay with the listener.
                    long rtt = probe(host);
                    route.setLength(0);
                    route.append(rtt >= 0 ? "1  " + host + "  " + rtt + "ms" : "1  *").append('\n');
                }
                final String result = route.toString().trim();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnNetDiagnoFinished(result);
                    }
                });
            }
        });
    }

    /** Sends a finished sampling to the server. */
    public void uploadResult(UploadSamplingNetworkInfo.SamplingResult result, String type) {
        // Fire and forget: this method returns nothing and reports no success or failure to the
        // caller.
        new SettingApi().uploadSamplingResult(result, type);
    }

    public void stop() {
        // The flag is set first, so results that race with the cleanup below are already dropped
        // by post.
        stopped = true;
        for (DelayTestRunner runner : runners) {
            runner.cancelAll();
        }
        for (Process p : processes) {
            // Destroying a process ends its output, which releases a worker blocked in readLine.
            p.destroy();
        }
        // shutdownNow interrupts the workers; pause and hop restore the interrupt status instead
        // of swallowing it.
        pool.shutdownNow();
    }

    /** One ping with the given time-to-live: {address that answered, time, "reached" or null}. */
    private String[] hop(String host, int ttl) throws IOException {
        // "-c 1" sends one packet, "-W 1" waits one second and "-t" sets the time-to-live. The
        // error stream is merged so that error lines are consumed from the same reader.
        Process p = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host)
                .redirectErrorStream(true).start();
        // Registered until the finally block, so that stop() can destroy it while it runs.
        processes.add(p);
        String[] hop = new String[3];
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                Matcher from = HOP.matcher(line);
                // A "bytes from" line means the target itself answered. Its address (or host when
                // none can be parsed), its time and "reached" are stored.
                if (line.contains("bytes from")) {
                    Matcher at = Pattern.compile("bytes from ([0-9a-fA-F.:]+)").matcher(line);
                    hop[0] = at.find() ? trimColon(at.group(1)) : host;
                    Matcher time = TIME.matcher(line);
                    hop[1] = time.find() ? time.group(1) : null;
                    hop[2] = "reached";
                } else if (from.find() && hop[0] == null) {
                    hop[0] = trimColon(from.group(1));
                }
            }
            // Waited for only after the output is drained, so a full pipe cannot block the
            // process.
            p.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            processes.remove(p);
            p.destroy();
        }
        return hop;
    }

    private static String trimColon(String address) {
        return address.endsWith(":") ? address.substring(0, address.length() - 1) : address;
    }

    /** Round trip of one echo probe in ms; -1 when host did not answer in time. */
    private static long probe(String host) {
        try {
            long start = System.nanoTime();
            if (InetAddress.getByName(host).isReachable(PROBE_TIMEOUT_MS)) {
                // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds.
                return (System.nanoTime() - start) / 1000000L;
            }
        } catch (IOException e) {
            // unknown host or no route: counts as lost
        }
        return -1;
    }

    private static int parseCount(String count) {
        try {
            return Math.max(1, Integer.parseInt(count.trim()));
        } catch (RuntimeException e) {
            return 4;
        }
    }

    private static String lossText(int sent, int received) {
        // A zero count is guarded against division by zero; integer division rounds down, e.g. 3
        // sent and 2 received give 33%.
        return sent == 0 ? "0%" : ((sent - received) * 100 / sent) + "%";
    }

    private static void pause() {
        try {
            Thread.sleep(PROBE_INTERVAL_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void post(Runnable r) {
        // Results computed after stop() are not posted here.
        if (!stopped) {
            main.post(r);
        }
    }
}
