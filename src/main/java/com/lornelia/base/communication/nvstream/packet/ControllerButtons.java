/*
 * Bit flags for ControllerPacket's buttonFlags, one bit per button, combined with bitwise OR.
 */
package com.lornelia.base.communication.nvstream.packet;

public class ControllerButtons {
    public static final short BUTTON_A = (short) 4096;
    public static final short BUTTON_B = (short) 8192;
    public static final short BUTTON_BACK = (short) 32;
    public static final short BUTTON_DOWN = (short) 2;
    public static final short BUTTON_LB = (short) 256;
    public static final short BUTTON_LEFT = (short) 4;
    public static final short BUTTON_LS = (short) 64;
    public static final short BUTTON_PLAY = (short) 16;
    public static final short BUTTON_RB = (short) 512;
    public static final short BUTTON_RIGHT = (short) 8;
    public static final short BUTTON_RS = (short) 128;
    public static final short BUTTON_SPECIAL = (short) 1024;
    public static final short BUTTON_UP = (short) 1;
    public static final short BUTTON_X = (short) 16384;
    /**
     * Y is bit 15 (0x8000), which is negative as a short. OR-ing shorts yields an int, so cast
     * back: (short) (BUTTON_A | BUTTON_Y) gives 0x9000.
     */
    public static final short BUTTON_Y = Short.MIN_VALUE;
}
