/*
 * A Robolectric test that lays out a 200 by 200 CustomRockerView, connects it through
 * BaseRockerEvent to a Host that records the held direction key codes, and then dispatches touch
 * events at chosen points. Each assertion compares the held set after one touch with the keys that
 * the touch's direction should press.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** A direction rocker presses the WASD keys of its direction and releases them. */
@RunWith(RobolectricTestRunner.class)
public class RockerKeysTest {

    /** Keys the host would see held down. */
    static class Host implements VirtualKeyboardCall {
        /**
         * Only onDiection changes this set; equality with the expected sets does not depend on
         * order.
         */
        final Set<Integer> held = new LinkedHashSet<>();

        public void onKey(boolean down, Integer keyCode, boolean isSpecial) {
        }

        public void onDiection(boolean down, Integer keyCode) {
            // A repeated down leaves one entry and releasing a key that is not held changes
            // nothing, so the set always shows what is held right now.
            if (down) held.add(keyCode); else held.remove(keyCode);
        }

        public void onMouse(boolean down, Byte button, boolean isRightClick) {
        }

        public void onMouseScroll(byte sign) {
        }

        public void onMouseMove(boolean right, float diffX, float diffY) {
        }
    }

    private static void touch(CustomRockerView v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Uses the same time for down and event, a single pointer, and no meta state; the event is
        // recycled once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void directionsPressTheirKeysAndCenterOrReleaseLetsThemGo() {
        // The global edit flag is cleared so the rocker is tested outside edit mode.
        Constant.DL_VIRTUAL_KEYBOARD_EDIT = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomRockerView rocker = new CustomRockerView(activity);
        activity.setContentView(rocker);
        // Fixed bounds put the rocker's centre at (100, 100), which is what the touch coordinates
        // below are measured from.
        rocker.layout(0, 0, 200, 200);
        BaseRockerEvent event = new BaseRockerEvent(activity);
        Host host = new Host();
        event.setVirtualKeyboardCall(host);
        // State-change callbacks with eight directions in key mode, so a diagonal presses two keys
        // and only changes of direction are reported.
        rocker.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, event);
        // The expected key codes come from the same integer resources the rocker uses, not from
        // fixed numbers.
        int w = activity.getResources().getInteger(R.integer.dl_keycode_w);
        int d = activity.getResources().getInteger(R.integer.dl_keycode_d);
        int s = activity.getResources().getInteger(R.integer.dl_keycode_s);

        // A press at the centre has no direction, so nothing is held yet.
        touch(rocker, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(0, host.held.size());
        // 90 px right of centre is due right, which holds only d.
        touch(rocker, MotionEvent.ACTION_MOVE, 190, 100);
        assertEquals(new LinkedHashSet<>(Arrays.asList(d)), host.held);
        // 70 px right and 70 px up is the up-right diagonal, which holds w and d.
        touch(rocker, MotionEvent.ACTION_MOVE, 170, 30);
        assertEquals(new LinkedHashSet<>(Arrays.asList(w, d)), host.held);
        // Moving back to the centre releases both keys without lifting the finger.
        touch(rocker, MotionEvent.ACTION_MOVE, 100, 100);
        assertEquals(0, host.held.size());
        touch(rocker, MotionEvent.ACTION_MOVE, 100, 190);
        assertEquals(new LinkedHashSet<>(Arrays.asList(s)), host.held);
        // Lifting releases s, leaving nothing held.
        touch(rocker, MotionEvent.ACTION_UP, 100, 190);
        assertEquals(0, host.held.size());
    }
}
