/*
 * A single Robolectric test that registers the GyroscopeManager singleton against a shadow sensor
 * manager holding a gyroscope and a gravity sensor, feeds it gyroscope events, and checks the
 * moves its listener receives. The screen size constants are set before registering, and the test
 * ends by unregistering and setting SENSOR_MODE_NONE, because the singleton keeps its mode and
 * listener after the test.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lornelia.gamestream.core.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

/** Gyroscope moves: the drift threshold and the reverse mode (on and off are VirtualKeyboardStreamTest's). */
@RunWith(RobolectricTestRunner.class)
public class GyroscopeManagerTest {

    @Test
    public void gyroscopeMovesTheMouseAboveTheDriftThresholdAndReverseModeTurnsTheMoveAround() {
        // Screen size and sensitivity 6 together fix the sizes of the moves expected below.
        Constant.DL_SCREEN_WIDTH = 1920;
        Constant.DL_SCREEN_HEIGHT = 1080;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadow.addSensor(gyro);
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));

        final List<float[]> moves = new ArrayList<>();
        // A shared instance, so the listener, sensitivity and mode set here stay on it until they
        // are changed again.
        GyroscopeManager gm = GyroscopeManager.getInstance();
        gm.setOnGyroscopeMoveListener((x, y) -> moves.add(new float[]{x, y}));
        gm.setSensorSensitivity(6);
        gm.register(activity);

        gm.setSensorMode(GyroscopeManager.SENSOR_MODE_RELATIVE);
        // Below the drift threshold nothing moves.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[]{0.01f, 0.01f, 0f}).build());
        assertEquals(0, moves.size());
        // An input of 0.2 on both axes is expected to give one move of x 10 and y -6; the y sign
        // is the opposite of the input's sign.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[]{0.2f, 0.2f, 0f}).build());
        assertEquals(1, moves.size());
        assertEquals(10f, moves.get(0)[0], 0f);
        assertEquals(-6f, moves.get(0)[1], 0f);

        // Reverse mode flips both signs of the same input, giving x -10 and y 6 as the second
        // recorded move.
        gm.setSensorMode(GyroscopeManager.SENSOR_MODE_RELATIVE_REVERSE);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[]{0.2f, 0.2f, 0f}).build());
        assertEquals(-10f, moves.get(1)[0], 0f);
        assertEquals(6f, moves.get(1)[1], 0f);

        gm.unregister(activity);
        gm.setSensorMode(GyroscopeManager.SENSOR_MODE_NONE);
    }
}
