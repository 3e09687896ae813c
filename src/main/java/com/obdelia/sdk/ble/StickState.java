/*
 * Holds one stick's two axis values and four direction ButtonStates that all share its code;
 * setAxes sets the axes and derives the four directions from them.
 */
package com.obdelia.sdk.ble;

/**
 * 一个摇杆（或十字键）的当前状态：两个轴的位置和四个方向。
 * 十字键的四个方向由按键报告直接设置；摇杆的四个方向由 {@link #setAxes(float, float)}
 * 按 {@link #DIRECTION_THRESHOLD} 推算。
 */
public class StickState {
    /**
     * 轴偏移超过该值时认为该方向按下
     */
    public static final float DIRECTION_THRESHOLD = 0.5F;

    public final GamepadInput.ButtonCode code;
    public final ButtonState up;
    public final ButtonState down;
    public final ButtonState left;
    public final ButtonState right;
    /**
     * 横轴，-1（左）到 1（右）
     */
    public float x;
    /**
     * 纵轴，-1（上）到 1（下）
     */
    public float y;

    public StickState(GamepadInput.ButtonCode code) {
        this.code = code;
        this.up = new ButtonState(code);
        this.down = new ButtonState(code);
        this.left = new ButtonState(code);
        this.right = new ButtonState(code);
    }

    /**
     * Each direction gets the axis component pointing its way, so a negative x feeds left, a
     * positive x feeds right, and the opposite direction gets zero.
     */
    public void setAxes(float x, float y) {
        this.x = x;
        this.y = y;
        setDirection(left, -x);
        setDirection(right, x);
        setDirection(up, -y);
        setDirection(down, y);
    }

    /**
     * Negative amounts become 0 and values above 1 are clamped, while pressed needs strictly more
     * than 0.5: x = 0.7 gives right 0.7 pressed, x = 0.5 gives 0.5 not pressed, and x = 1.3 gives
     * 1.0 pressed.
     */
    private static void setDirection(ButtonState state, float amount) {
        float value = amount > 0 ? Math.min(amount, 1F) : 0F;
        state.setValue(value, amount > DIRECTION_THRESHOLD);
    }

    @Override
    public String toString() {
        return code + " (" + x + ", " + y + ")";
    }
}
