/*
 * Callbacks through which the virtual keyboard reports input: key and direction presses with a
 * down flag, mouse buttons, scroll sign, and pointer movement deltas.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

public interface VirtualKeyboardCall {
    void onKey(final boolean down, final Integer keyCode,final boolean isSpecial);

    void onDiection(final boolean down, final Integer keyCode);

    void onMouse(final boolean down, final Byte button, final boolean isRightClick);

    void onMouseScroll(final byte sign);

    void onMouseMove(final boolean right, float diffX, float diffY);

}
