package com.lornelia.gamestream.core.ui.gamestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.gamestream.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The stream screen started as the app starts it: a complete GStreamApp gets a session on the
 * stand-in host whose frames reach the decoder; a port 0 or an empty cid is refused with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStreamActivityTest {
    private final StreamFixture f = new StreamFixture();

    @Before
    public void start() throws Exception {
        f.start();
    }

    @After
    public void stop() {
        f.stop();
    }

    @Test
    public void launchStartsTheStreamAndFramesReachTheDecoder() throws Exception {
        f.launch(f.app().build());
        // launch waits for a new session and three more decoded frames but does not fail on
        // timeout; these assertions do.
        assertEquals(1, f.host.getSessions());
        assertTrue("frames decoded: " + f.decoded.get(), f.decoded.get() >= 3);
    }

    @Test
    public void portZeroOrEmptyCidIsRefusedWithoutConnecting() throws Exception {
        Activity context = Robolectric.setupActivity(Activity.class);
        GameStreamActivity.launchForGameStreamActivity(context, f.app().setAudioPort(0).build());
        // Idling lets the launcher's toast be shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("缺少连接参数，无法启动", toastText());
        ShadowToast.reset();
        GameStreamActivity.launchForGameStreamActivity(context, f.app().setCid("").build());
        ShadowLooper.idleMainLooper();
        assertEquals("缺少连接参数，无法启动", toastText());

        // No activity was started, and after 300 ms the host still has no session, so neither
        // refused launch connected.
        assertNull(shadowOf(context).getNextStartedActivity());
        Thread.sleep(300);
        assertEquals(0, f.host.getSessions());
    }

    /**
     * Reads the message view inside the custom toast layout; null when no toast was shown.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
