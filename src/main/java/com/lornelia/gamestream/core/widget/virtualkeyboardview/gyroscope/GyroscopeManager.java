/*
 * Converts Android gyroscope and gravity sensor readings into mouse-move deltas and delivers them
 * through OnGyroscopeMoveListener.mouseMoved. Callers share one instance from getInstance, attach
 * the sensors with register and detach them with unregister. The mode, sensitivity and default
 * angle set through the setters decide how onSensorChanged handles each event. The two relative
 * modes turn gyroscope rates straight into scaled integer deltas. Absolute mode uses gravity
 * readings: it subtracts a rest offset captured while gravity lies almost entirely on the Z axis,
 * then reduces the remaining tilt to a small unit-direction step.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lornelia.dlbaselib.util.LogUtil;
import com.lornelia.gamestream.core.constant.Constant;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GyroscopeManager implements SensorEventListener {

    private static final String TAG = "BY000";
    /**
     * These mode values 1 to 4 are the same ints the settings dialog saves and restores. NONE
     * makes onSensorChanged return at once for every event.
     */
    public static final int SENSOR_MODE_NONE = 1;
    public static final int SENSOR_MODE_RELATIVE = 2;
    public static final int SENSOR_MODE_RELATIVE_REVERSE = 3;
    public static final int SENSOR_MODE_ABSOLUTE = 4;
    private int mSensorMode = SENSOR_MODE_NONE;
    private int mSensorSensitivity = 6;// 默认是中间档
    private SensorManager sensorManager;
    private List<Activity> mActivityList = new ArrayList<>();
    /**
     * The default angle is in degrees. In absolute mode it is compared with zTheta so that small Y
     * changes near this tilt are ignored.
     */
    private int mAngle = 0;

    private static GyroscopeManager gyroscopeManager;

    /**
     * Creates the instance lazily on first use. The null check is repeated under the class lock so
     * that a thread which waited for the lock does not build a second instance.
     */
    public static GyroscopeManager getInstance() {
        if (gyroscopeManager == null) {
            synchronized (GyroscopeManager.class) {
                if (gyroscopeManager == null) {
                    gyroscopeManager = new GyroscopeManager();
                }
            }
        }
        return gyroscopeManager;
    }

    private boolean isSkillCircle = false;


    private OnGyroscopeMoveListener mMovelistener;

    private DirectionMode mDirectionMode = DirectionMode.DIRECTION_4;
    private OnDirectionListener mDirectionListener;
    private Direction mPreDirection = Direction.DIRECTION_CENTER;
    private Direction mCurDirection = Direction.DIRECTION_CENTER;
    private float gravityMagnitude;
    /**
     * Angle in degrees between the gravity vector and the device's X-Y plane, ranging from -90 to
     * 90. It is refreshed on every gravity event in absolute mode.
     */
    private double zTheta;

    /**
     * Field initializers run before this body, so mRatio already holds width/height here. If that
     * is below 1, it becomes height/width, so it ends as the larger side over the smaller. For
     * example, 1080 by 1920 gives 0.5625 first and then about 1.78.
     */
    private GyroscopeManager() {
        if (mRatio < 1) {
            mRatio = (float) Constant.DL_SCREEN_HEIGHT / Constant.DL_SCREEN_WIDTH;
        }
        LogUtil.log(TAG, "mRatio = " + mRatio);
    }

    /**
     * Only the first activity's system service is used to obtain the sensor manager. Both the
     * gyroscope and the gravity sensor are registered to this same listener at game rate, and
     * onSensorChanged later tells them apart by sensor type.
     */
    public void register(Activity activity) {
        mActivityList.add(activity);
        if (sensorManager == null) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            sensorManager.registerListener(this, gravity, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * unregisterListener(this) drops both sensors together, whatever is left in the activity list.
     * Clearing the manager makes the next register fetch it again.
     */
    public void unregister(Activity activity) {
        mActivityList.remove(activity);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    public void setDefautAngle(int angle) {
        mAngle = angle;
    }

    public void setSensorSensitivity(int sensitivity) {
        mSensorSensitivity = sensitivity;
    }

    public void setSensorMode(int mode) {
        mSensorMode = mode;
    }

    private float dX;
    private float dY;
    private float tempX, tempY;
    private int detaX, detaY;

    private int xFirstPoint, yFirstPoint;
    /**
     * Used only to shorten values in log output to at most four decimals.
     */
    private DecimalFormat format = new DecimalFormat("###.####");
    private float dZ;

    // 屏幕长边与短边之比
    private float mRatio = (float) Constant.DL_SCREEN_WIDTH / Constant.DL_SCREEN_HEIGHT;
    /**
     * Rest offsets captured during calibration. They are subtracted from every later absolute
     * reading until calibration runs again.
     */
    private float startX = 0f;
    private float startY = 0f;

    /**
     * Set by calibration when either axis has a nonzero first decimal digit. The reading is then
     * scaled down by the gravity magnitude.
     */
    private boolean needDivided = false;


    /**
     * Each event goes to at most one branch, chosen by sensor type and mode. Gravity events are
     * acted on only in absolute mode, and gyroscope events only in the two relative modes.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 第一种模式为无操作模式，所以直接返回
        if (mSensorMode == SENSOR_MODE_NONE) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY
                && mSensorMode == GyroscopeManager.SENSOR_MODE_ABSOLUTE) {
            // 通过重力加速度来计算zTheta的值
            gravityMagnitude = (float)Math.sqrt(event.values[0] * event.values[0]
                    + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
            // This is the elevation of the gravity vector. For example, (0, 0, 9.81) gives 90
            // degrees, and (3, 4, 0) gives magnitude 5 and 0 degrees.
            zTheta = Math.toDegrees(Math.atan2(event.values[2],
                    Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1])));
            LogUtil.log(TAG, "absolutea = " + format.format(event.values[0]) + " , "
                    + format.format(event.values[1]) + " , "
                    + format.format(event.values[2]) + " , "
                    + gravityMagnitude + " , "
                    + zTheta
            );
            dX = event.values[0];
            dY = event.values[1];
            dZ = event.values[2];
            // 重力几乎全部落在Z轴上（接近水平）时，重新计算X、Y的起始偏移
            if (Math.abs(Math.abs(dZ) - Math.abs(gravityMagnitude)) < 0.003) {
                // Finds the position of the first nonzero decimal digit of each axis. For example,
                // 0.2 gives 1 and 0.03 gives 2.
                xFirstPoint = getFirstPointNoZero(Math.abs(dX));
                yFirstPoint = getFirstPointNoZero(Math.abs(dY));
                if (xFirstPoint == 1 || yFirstPoint == 1) {
                    needDivided = true;
                } else {
                    needDivided = false;
                }
                // The sign-restoring lines below simply reproduce dX and dY. So when both axes
                // share the same nonzero digit position, the current reading becomes the offset
                // and the next subtraction yields zero. For example, (0.03, -0.05) both give
                // position 2, so startX and startY become (0.03, -0.05).
                if (xFirstPoint == yFirstPoint && xFirstPoint != 0) {
                    startX = Math.abs(dX);
                    startY = Math.abs(dY);
                    startX = dX < 0 ? -startX : startX;
                    startY = dY < 0 ? -startY : startY;
                } else {
                    startX = 0;
                    startY = 0;
                }
            }
            dX = dX - startX;
            dY = dY - startY;

            if (needDivided) {
                // Divides by the gravity magnitude, which is near 9.81 m/s² for a gravity sensor.
                // An X of 0.2 therefore becomes about 0.02.
                dX /= gravityMagnitude;
                dY /= gravityMagnitude;
                dZ /= gravityMagnitude;
            }

            LogUtil.log(TAG, "absolute0 : " + format.format(dX) + " , "
                    + format.format(dY) + " , "
                    + format.format(dZ) + " , "
                    + zTheta + " , "
                    + gravityMagnitude
            );


            // 在默认角度正负5度范围内且Y方向变化很小时不处理
            if (zTheta > mAngle - 5 && zTheta < mAngle + 5 && Math.abs(dY) < 0.02) {
                return;
            }

            // tempY works out to |dY| over the hypotenuse, and tempX to |dX| over it, so the two
            // form a unit vector carrying the signs of dX and dY. For example, dX = 0.3 and dY =
            // 0.4 give 0.6 and 0.8.
            tempY = (float)Math.sqrt((dY * dY) / (dX * dX + dY * dY));
            tempX = Math.abs(tempY * dX / dY);
            tempX = dX < 0 ? -tempX : tempX;
            tempY = dY < 0 ? -tempY : tempY;
            // The cast truncates toward zero, so each step is -2 to 2, and 2 appears only when a
            // component is exactly 1. With 0.6 and 0.8 both steps become 1.
            detaX = (int) (tempX * 2);
            detaY = (int) (tempY * 2);

            if (detaX != 0 || detaY != 0) {
                // The axes are swapped here: sensor Y feeds the first argument. With a step of 1
                // and sensitivity 6, each argument is 1 × 6 × 1.5 = 9.
                mMovelistener.mouseMoved(detaY * mSensorSensitivity * 1.5f, detaX * mSensorSensitivity * 1.5f);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE
                && mSensorMode == GyroscopeManager.SENSOR_MODE_RELATIVE) {

            dX = event.values[0];
            dY = event.values[1];
            // Rates at or below 0.015 on both axes are ignored. For example, with values[0] = 0.1,
            // sensitivity 6 and mRatio 1.78, X is 0.1 × 6 × 5 × 1.78 = 5.34, truncated to 5. Y for
            // 0.1 is 3, so mouseMoved(5, -3) is sent.
            if (mMovelistener != null
                    && (Math.abs(dX) > 0.015 || Math.abs(dY) > 0.015)) {
                detaX = (int) (event.values[0] * mSensorSensitivity * 5f * mRatio);
                detaY = (int) (event.values[1] * mSensorSensitivity * 5f);
                if (detaX != 0 || detaY != 0) {
                    mMovelistener.mouseMoved(detaX, -detaY);
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE
                && mSensorMode == GyroscopeManager.SENSOR_MODE_RELATIVE_REVERSE) {
            dX = event.values[0];
            dY = event.values[1];
            if (mMovelistener != null
                    && (Math.abs(dX) > 0.015 || Math.abs(dY) > 0.015)) {
                detaX = (int) (event.values[0] * mSensorSensitivity * 5f * mRatio);
                detaY = (int) (event.values[1] * mSensorSensitivity * 5f);
                if (detaX != 0 || detaY != 0) {
                    // The same deltas as the relative mode, but both signs are flipped: the same
                    // readings send (-5, 3).
                    mMovelistener.mouseMoved(-detaX, detaY);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnGyroscopeMoveListener {
        void mouseMoved(float x, float y);
    }

    public void setOnGyroscopeMoveListener(OnGyroscopeMoveListener listener) {
        this.mMovelistener = listener;
    }


    public void setIsSkillCircle(boolean isSkillCircle) {
        this.isSkillCircle = isSkillCircle;
    }

    public void setDirectionMode(DirectionMode directionMode) {
        this.mDirectionMode = directionMode;
    }

    /**
     * Replaces the direction mode and the listener in one call.
     */
    public void setOnDirectionListener(DirectionMode directionMode, OnDirectionListener listener) {
        this.mDirectionMode = directionMode;
        this.mDirectionListener = listener;
    }

    public interface OnDirectionListener {
        void direction(Direction preDirection, Direction curDirection);
    }

    public enum DirectionMode {
        DIRECTION_2_HORIZONTAL,
        DIRECTION_2_VERTICAL,
        DIRECTION_4,
        DIRECTION_8
    }

    public enum Direction {
        DIRECTION_LEFT,
        DIRECTION_RIGHT,
        DIRECTION_UP,
        DIRECTION_DOWN,
        DIRECTION_UP_LEFT,
        DIRECTION_UP_RIGHT,
        DIRECTION_DOWN_LEFT,
        DIRECTION_DOWN_RIGHT,
        DIRECTION_CENTER
    }


    // 返回小数部分第一个非零数字的位置（1~5），没有则返回0
    private int getFirstPointNoZero(float data) {
        if (data <= 0) {
            return 0;
        }
        // The integer part is dropped first, so 2.5 and 0.5 both give 1. For 0.0034 the digits
        // come out as 0, 0 and then 3, so the result is 3. Zero or negative input returns 0 before
        // the loop.
        float zhengshu = (int) data;
        float tempData = data - zhengshu;
        for (int i = 0; i < 5; i++) {
            tempData *= 10;
            int tempIn = (int) tempData;
            if (tempIn != 0) {
                return i + 1;
            }
        }
        return 0;
    }
}
