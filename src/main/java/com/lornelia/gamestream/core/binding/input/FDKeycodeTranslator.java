/*
 * Converts HID keyboard usage codes into Windows virtual-key codes for the ControlConnection
 * handed to the KeyboardTranslator base. translate first checks four contiguous HID ranges and
 * maps each one by offset arithmetic. All other codes go through a switch of one-to-one mappings.
 * Codes that are not mapped, and several that are listed on purpose, yield 0; two codes yield
 * negative values.
 */
package com.lornelia.gamestream.core.binding.input;

import com.lornelia.base.communication.nvstream.ControlConnection;

/**
 * Translates HID keyboard usage codes to Windows virtual key codes.
 */

public class FDKeycodeTranslator extends KeyboardTranslator {

    /**
     * The KEYBOARD_ and KEYCODE_ constants are HID usage IDs; VK_NUMPAD1 and VK_1 below are target
     * virtual-key values in a separate code space.
     */
    private static final int KEYBOARD_MINUS = 45;  // HID Keyboard Minus
    private static final int KEYBOARD_PLUS = 46;
    /**
     * Numpad 0 (98) comes after Numpad 9 (97) in HID order, so it lies outside the 89–97 range and
     * is handled in the switch.
     */
    private static final int KEYCODE_NUM_0 = 98;
    private static final int KEYCODE_NUM_1 = 89;
    private static final int KEYCODE_NUM_9 = 97;
    /**
     * The same holds for the top-row 0 (39), which follows 9 (38), while virtual-key '0' (0x30)
     * comes before '1'; the switch covers it.
     */
    private static final int KEYCODE_0 = 39;
    private static final int KEYCODE_1 = 30;
    private static final int KEYCODE_9 = 38;
    private static final int KEYCODE_A = 4;
    private static final int KEYCODE_Z = 29;
    private static final int KEYCODE_F1 = 58;
    private static final int KEYCODE_F12 = 69;
    private static final int KEYCODE_ENTER = 40;
    private static final int KEYCODE_ESC = 41;
    private static final int KEYCODE_BACKSPACE = 42;
    private static final int KEYCODE_TAB = 43;
    private static final int KEYCODE_SPACE = 44;

    private static final int VK_NUMPAD1 = 97;
    private static final int VK_1 = 49;

    public FDKeycodeTranslator(ControlConnection controller) {
        super(controller);
    }

    @Override
    public short translate(int keyCode) {
        // The four ranges do not overlap (30–38, 4–29, 58–69, 89–97), so the order of the checks
        // does not change any result.
        short standardCode;

        // Example: HID 33 gives 33 - 30 + 49 = 52, which is '4'.
        if (keyCode >= KEYCODE_1 && keyCode <= KEYCODE_9) {
            // Numbers 1-9
            standardCode = (short) ((keyCode - KEYCODE_1) + VK_1);
        } else if (keyCode >= KEYCODE_A && keyCode <= KEYCODE_Z) {
            // Letters map onto 0x41 upward, so HID 5 gives 5 - 4 + 0x41 = 0x42, 'B'.
            standardCode = (short) ((keyCode - KEYCODE_A) + 0x41);
        } else if (keyCode >= KEYCODE_F1 && keyCode <= KEYCODE_F12) {
            // F5 (HID 62) gives 62 - 58 + 0x70 = 0x74.
            standardCode = (short) ((keyCode - KEYCODE_F1) + 0x70);
        } else if (keyCode >= KEYCODE_NUM_1 && keyCode <= KEYCODE_NUM_9) {
            // Numpad 3 (HID 91) gives 91 - 89 + 97 = 99.
            standardCode = (short) ((keyCode - KEYCODE_NUM_1) + VK_NUMPAD1);
        } else {
            // Every remaining code maps directly to a fixed value with no arithmetic; each case
            // sets standardCode and falls through to the single return at the end.
            switch (keyCode) {
                case KEYCODE_0:
                    standardCode = 0x30;
                    break;
                case KEYCODE_ENTER:
                    standardCode = 0x0D;
                    break;
                case KEYCODE_ESC:
                    standardCode = 0x1B;
                    break;
                case KEYCODE_BACKSPACE:
                    standardCode = 0x08;
                    break;
                case KEYCODE_TAB:
                    standardCode = 0x09;
                    break;
                case KEYCODE_SPACE:
                    standardCode = 0x20;
                    break;
                case KEYBOARD_MINUS:
                    standardCode = 0xBD;
                    break;
                case KEYBOARD_PLUS:
                    standardCode = 0xBB;
                    break;
                case 0x2F:       //Left Bracket
                    standardCode = 0xDB;
                    break;
                case 0x30:       // Right Bracket
                    standardCode = 0xDD;
                    break;
                case 0x31:       //Backslash
                    standardCode = 0xDC;
                    break;
                // Returning 0 here matches the result for an unknown key, but without the log
                // line.
                case 0x32:       //Hash, not sent
                    standardCode = 0;
                    break;
                case 0x33:       //Semicolon
                    standardCode = 0xBA;
                    break;
                case 0x34:       //Apostrophe
                    standardCode = 0xDE;
                    break;
                case 0x35:       //Grave
                    standardCode = 0xC0;
                    break;
                case 0x36:       //Comma
                    standardCode = 0xBC;
                    break;
                case 0x37:       //Dot
                    standardCode = 0xBE;
                    break;
                case 0x38:       //Slash
                    standardCode = 0xBF;
                    break;
                case 0x39:       //Caps Lock
                    standardCode = 0x14;
                    break;
                case 0x46:       //Sys Rq
                    standardCode = (short) 0x9A;
                    break;
                // Codes 0x47 to 0x51 are mapped one to one with no offset; all the targets fit in
                // a short, so the casts do not change the value.
                case 0x47:
                    standardCode = (short) 0x91;
                    break;
                case 0x48:
                    standardCode = (short) 0x13;
                    break;
                case 0x49:
                    standardCode = (short) 0x9B;
                    break;
                case 0x4A:
                    standardCode = (short) 0x24;
                    break;
                case 0x4B:
                    standardCode = (short) 0x21;
                    break;
                case 0x4C:
                    standardCode = (short) 0x2E;
                    break;
                case 0x4D:
                    standardCode = (short) 0x23;
                    break;
                case 0x4E:
                    standardCode = (short) 0x22;
                    break;
                case 0x4F:
                    standardCode = (short) 0x27;
                    break;
                case 0x50:
                    standardCode = (short) 0x25;
                    break;
                case 0x51:
                    standardCode = (short) 0x28;
                    break;
                case 0x52:       //Arrow up
                    standardCode = (short) 0x26;
                    break;
                case 0x53:       //Num Lock
                    standardCode = (short) 0x90;
                    break;
                case 0x54:       // Divide
                    standardCode = 0x6F;
                    break;
                case 0x55:       // Multiply
                    standardCode = 0x6A;
                    break;
                case 0x56:       // Subtract
                    standardCode = 0x6D;
                    break;
                case 0x57:       // Add
                    standardCode = 0x6B;
                    break;
                case 0x58:       // Keypad Enter
                    standardCode = 0x6C;
                    break;
                case KEYCODE_NUM_0:       //Numpad zero
                    standardCode = 0x60;
                    break;
                case 0x63:       //Numpad '.'
                    standardCode = 0x6E;
                    break;
                case 0x64:      //Numpad left <>
                    standardCode = 0x01;
                    break;
                case 0x65:      //Context menu
                    standardCode = 0x03;
                    break;
                case 0x66:      //Power
                    standardCode = 0x02;
                    break;
                // These codes, like 0x32, 0x74 and 0xF0, return 0 on purpose and without logging.
                case 0x67:
                case 0x68:
                    standardCode = 0;
                    break;
                // The only negative results translate produces come from 0x69 (-1) and 0x6A (-2),
                // so callers must treat values below zero as separate from real key codes.
                case 0x69:
                    standardCode = -1;
                    break;
                case 0x6A:
                    standardCode = -2;
                    break;
                // Left and right modifier keys keep separate virtual-key codes (0xA0 to 0xA5, 0x5B
                // and 0x5C) rather than one shared code.
                case 0x6C:      //Left Shift
                    standardCode = (short) 0xA0;
                    break;
                case 0x6D:      //Left Control
                    standardCode = (short) 0xA2;
                    break;
                case 0x6E:      //Win Left
                    standardCode = (short) 0x5B;
                    break;
                case 0x6F:      //Left Alt
                    standardCode = (short) 0xA4;
                    break;
                case 0x70:      //Right Shift
                    standardCode = (short) 0xA1;
                    break;
                case 0x71:      //Right Control
                    standardCode = (short) 0xA3;
                    break;
                case 0x72:      //Win Right
                    standardCode = (short) 0x5C;
                    break;
                case 0x73:      //Right Alt
                    standardCode = (short) 0xA5;
                    break;
                case 0x74:
                case 0xF0:
                    standardCode = 0;
                    break;
                // An unknown code is printed to standard output and returns 0, the same value the
                // unsent keys above return.
                default:
                    System.out.println("BY No key for " + keyCode);
                    return 0;
            }
        }

        // The result is 0 for an unsent or unknown key, negative for the two special codes, and
        // otherwise a positive virtual-key value no larger than 0xDE.
        return standardCode;
    }
}
