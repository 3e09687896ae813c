package com.lornelia.gamestream.core.ui.gamestream;

import static com.lornelia.gamestream.core.ui.gamestream.StreamFixture.dialogTexts;
import static com.lornelia.gamestream.core.ui.gamestream.StreamFixture.texts;
import static com.lornelia.gamestream.core.ui.gamestream.StreamFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lornelia.gamestream.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stream between screen and stand-in host: input reaches the host decoded, the host's sound,
 * notices and cursor reach the screen, and a host that keeps dropping the session is reconnected
 * twice before the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamHostJobsTest {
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
    public void tapKeyAndScrollReachTheHostDecoded() throws Exception {
        GameStreamActivity activity = f.launch(f.app().build());
        activity.setMouseMode(false);
        long t = SystemClock.uptimeMillis();
        View stream = activity.getStreamView();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag.
        stream.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 80, 0));
        stream.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 80, 0));
        // The tap is confirmed after the double-tap wait; the button goes down and up after it.
        // The clock moves in small steps: the sender drops position packets older than 25 ms.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(2500, TimeUnit.MICROSECONDS);
            Thread.sleep(20);
        }
        // KEYCODE_A is expected at the host as virtual key 0x41.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.setAxisValue(MotionEvent.AXIS_VSCROLL, 1);
        // A one-pointer scroll from a mouse source with vertical scroll 1, which the host is
        // expected to log as scroll amount 1.
        activity.onGenericMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {p}, new MotionEvent.PointerCoords[] {c},
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));

        assertNotNull(f.host.waitForLog("input mouse-position", 3000));
        assertNotNull(f.host.waitForLog("input mouse-button down button=1", 3000));
        assertNotNull(f.host.waitForLog("input mouse-button up button=1", 3000));
        assertNotNull(f.host.waitForLog("input key down vk=0x41", 3000));
        assertNotNull(f.host.waitForLog("input key up vk=0x41", 3000));
        assertNotNull(f.host.waitForLog("input scroll amount=1", 3000));
    }

    @Test
    public void soundNoticesAndCursorFromTheHostReachTheScreen() throws Exception {
        AtomicInteger audioBytes = new AtomicInteger();
        // Counts bytes written to any AudioTrack; it is removed in finally so it does not stay
        // registered for later tests.
        ShadowAudioTrack.OnAudioDataWrittenListener l = (track, data, format) -> audioBytes.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(l);
        try {
            GameStreamActivity activity = f.launch(f.app().build());
            assertTrue(waitFor(() -> audioBytes.get() > 0, 5000));

            ImageView cursor = activity.findViewById(R.id.iv_mouse_cursor);
            // The host's cursor shows once its bitmap is set; sendCursor(3) is expected to hide
            // it.
            assertTrue(waitFor(() -> cursor.getDrawable() instanceof BitmapDrawable, 5000));
            assertEquals(View.VISIBLE, cursor.getVisibility());
            f.host.sendCursor(3);
            assertTrue(waitFor(() -> cursor.getVisibility() == View.GONE, 5000));

            View notice = activity.findViewById(R.id.notification_message_view);
            // Types 1 and 4 show as text in the notification view, type 1 with 150 giving the
            // remaining-time text; types 2 and 3 open dialogs instead.
            f.host.sendNotify(1, 150);
            assertTrue(waitFor(() -> texts(notice).contains("剩余时长不足 2 分钟"), 5000));
            f.host.sendNotify(4, 0);
            assertTrue(waitFor(() -> texts(notice).contains("您的余额不足，请及时充值"), 5000));
            f.host.sendNotify(2, 0);
            assertTrue(waitFor(() -> dialogTexts().contains(activity.getString(R.string.dl_tip_to_recharge)), 5000));
            f.host.sendNotify(3, 0);
            assertTrue(waitFor(() -> dialogTexts().contains(activity.getString(R.string.dl_tip_to_remind_consumption)), 5000));
        } finally {
            ShadowAudioTrack.removeAudioDataListener(l);
        }
    }

    @Test
    public void hostDroppingTheSessionIsReconnectedTwiceThenTheErrorDialogShows() throws Exception {
        // The first session uses a short drop delay; the longer one set after launch applies to
        // the reconnected sessions.
        f.host.setDropAfterMs(1000);
        GameStreamActivity activity = f.launch(f.app().build());
        // Reconnects closer than 5 s are refused with another dialog, so later sessions last longer.
        f.host.setDropAfterMs(5500);
        // For each of three drops, wait until the host has logged that many drops, then advance
        // the clock 6 s, past the presenter's one-second wait and the 5 s reconnect spacing. After
        // drops 1 and 2, session n+1 must appear.
        for (int session = 1; session <= 3; session++) {
            final int n = session;
            assertTrue(waitFor(() -> f.host.getLog().stream().filter(l -> l.equals("dropping connections")).count() >= n, 10000));
            // The presenter waits a second before acting; reconnects must be 5 s apart.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            if (session < 3) {
                assertTrue(waitFor(() -> f.host.getSessions() == n + 1, 10000));
            }
        }
        // After the third drop no reconnect follows: the out-of-service dialog shows, and half a
        // second later the host still counts three sessions.
        String outOfService = activity.getString(R.string.dl_tip_poor_network_out_of_service);
        assertTrue(waitFor(() -> dialogTexts().contains(outOfService), 5000));
        Thread.sleep(500);
        assertEquals(3, f.host.getSessions());
    }
}
