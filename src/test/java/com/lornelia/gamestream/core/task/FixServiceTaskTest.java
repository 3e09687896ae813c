package com.lornelia.gamestream.core.task;

import static org.junit.Assert.assertEquals;

import com.lornelia.base.communication.nvstream.http.GStreamApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.streamhost.StreamHost;

/**
 * The repair packet on the delay port with nothing listening: the task reports failure (the host's
 * answer is ServiceActionsJobsTest's repair).
 */
@RunWith(RobolectricTestRunner.class)
public class FixServiceTaskTest {
    private StreamHost host;
    private String result;

    @Before
    public void startHost() throws Exception {
        // Only the fixed video port is given; the test takes its delay port from the running host.
        host = new StreamHost(null).start(0, 0, 0, 0, StreamHost.VIDEO_PORT);
    }

    @After
    public void stopHost() {
        host.stop();
    }

    private void repair(int port) throws InterruptedException {
        GStreamApp app = new GStreamApp.Builder().setHost("127.0.0.1").setTestDelayPort(port).build();
        new FixServiceTask(new FixServiceTask.OnFixServiceListener() {
            public void onFixServiceFailed() {
                result = "failed";
            }

            public void onFixServiceSuccess() {
                result = "success";
            }
        }).execute(app);
        // Idling the main looper lets callbacks posted to it run; if neither runs within 15 s,
        // result stays null and the assertion fails instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (result == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void nothingListeningIsAFailure() throws Exception {
        int port = host.getDelayPort();
        // Stopping the host before the task runs leaves nothing listening on that port, the case
        // under test.
        host.stop();
        repair(port);
        assertEquals("failed", result);
    }
}
