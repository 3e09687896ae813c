/*
 * Builds one static lookup table from the label text of a key to a code string, and answers
 * lookups against it. init must run before any getKeyCode call. It resolves every label through
 * Android string resources, so the keys depend on the resources and locale of the application
 * context at that moment, and the table is never rebuilt afterwards. Values come either from
 * matching integer resources read through the private getstring helper, or from literal strings
 * written inline for mouse buttons, scroll directions, shift and the number pad. getKeyCode then
 * only reads the shared map.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;

import com.lornelia.gamestream.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and static methods, so the map it fills is shared by every caller in the
 * process.
 */
public class KeyCodeUtil {

    /**
     * Stays null until init runs and is then filled once; getKeyCode treats null as "not
     * initialised". Keys are resolved label text and values are code strings. Because this is a
     * HashMap, a label text that is put twice keeps only the value of its last put.
     */
    private static Map<String, String> keyCodeMap;

    /**
     * Fills the table on the first call and does nothing on later calls, whatever context they
     * pass, so labels are resolved against the resources of the first caller's application.
     */
    public static void init(Context context) {
        // The early return keeps the first table, so a locale change after the first call is not
        // reflected in the keys.
        if (keyCodeMap != null) {
            return;
        }
        // Switching to the application context means the lookups below do not depend on the
        // particular Activity or View that called init. The context is only a local here and is
        // not kept after this method returns.
        context = context.getApplicationContext();
        keyCodeMap = new HashMap<>();
        // Mouse buttons get inline values: left "1", middle "2", right "3". The right-key label
        // and the mouse-right label both yield "3", so either text on a key gives the same code.
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_leftkey), "1");
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_rightkey), "3");
        keyCodeMap.put(getstring(context, R.string.dl_keyboard_mouse_right), "3");
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_middlekey), "2");

        // From here, the value for each label is read through getstring from the matching
        // R.integer entry. Changing such a key's code means editing that resource rather than this
        // line.
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_0), getstring(context, R.integer.dl_keycode_0));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_1), getstring(context, R.integer.dl_keycode_1));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_2), getstring(context, R.integer.dl_keycode_2));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_3), getstring(context, R.integer.dl_keycode_3));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_4), getstring(context, R.integer.dl_keycode_4));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_5), getstring(context, R.integer.dl_keycode_5));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_6), getstring(context, R.integer.dl_keycode_6));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_7), getstring(context, R.integer.dl_keycode_7));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_8), getstring(context, R.integer.dl_keycode_8));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_9), getstring(context, R.integer.dl_keycode_9));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f1), getstring(context, R.integer.dl_keycode_f1));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f2), getstring(context, R.integer.dl_keycode_f2));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f3), getstring(context, R.integer.dl_keycode_f3));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f4), getstring(context, R.integer.dl_keycode_f4));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f5), getstring(context, R.integer.dl_keycode_f5));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f6), getstring(context, R.integer.dl_keycode_f6));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f7), getstring(context, R.integer.dl_keycode_f7));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f8), getstring(context, R.integer.dl_keycode_f8));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f9), getstring(context, R.integer.dl_keycode_f9));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f10), getstring(context, R.integer.dl_keycode_f10));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f11), getstring(context, R.integer.dl_keycode_f11));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f12), getstring(context, R.integer.dl_keycode_f12));
        // These are the lower-case letter labels. The upper-case labels further down reuse the
        // very same integer resources, so both forms of a letter label map to one code.
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_a), getstring(context, R.integer.dl_keycode_a));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_b), getstring(context, R.integer.dl_keycode_b));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_c), getstring(context, R.integer.dl_keycode_c));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_d), getstring(context, R.integer.dl_keycode_d));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_e), getstring(context, R.integer.dl_keycode_e));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_f), getstring(context, R.integer.dl_keycode_f));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_g), getstring(context, R.integer.dl_keycode_g));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_h), getstring(context, R.integer.dl_keycode_h));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_i), getstring(context, R.integer.dl_keycode_i));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_j), getstring(context, R.integer.dl_keycode_j));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_k), getstring(context, R.integer.dl_keycode_k));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_l), getstring(context, R.integer.dl_keycode_l));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_m), getstring(context, R.integer.dl_keycode_m));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_n), getstring(context, R.integer.dl_keycode_n));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_o), getstring(context, R.integer.dl_keycode_o));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_p), getstring(context, R.integer.dl_keycode_p));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_q), getstring(context, R.integer.dl_keycode_q));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_r), getstring(context, R.integer.dl_keycode_r));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_s), getstring(context, R.integer.dl_keycode_s));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_t), getstring(context, R.integer.dl_keycode_t));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_u), getstring(context, R.integer.dl_keycode_u));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_v), getstring(context, R.integer.dl_keycode_v));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_w), getstring(context, R.integer.dl_keycode_w));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_x), getstring(context, R.integer.dl_keycode_x));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_y), getstring(context, R.integer.dl_keycode_y));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_z), getstring(context, R.integer.dl_keycode_z));
        // If an upper-case label resource resolves to the same text as its lower-case counterpart,
        // this put overwrites the earlier entry with an equal value. The result therefore does not
        // depend on which of the two was added last.
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_A), getstring(context, R.integer.dl_keycode_a));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_B), getstring(context, R.integer.dl_keycode_b));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_C), getstring(context, R.integer.dl_keycode_c));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_D), getstring(context, R.integer.dl_keycode_d));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_E), getstring(context, R.integer.dl_keycode_e));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_F), getstring(context, R.integer.dl_keycode_f));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_G), getstring(context, R.integer.dl_keycode_g));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_H), getstring(context, R.integer.dl_keycode_h));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_I), getstring(context, R.integer.dl_keycode_i));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_J), getstring(context, R.integer.dl_keycode_j));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_K), getstring(context, R.integer.dl_keycode_k));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_L), getstring(context, R.integer.dl_keycode_l));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_M), getstring(context, R.integer.dl_keycode_m));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_N), getstring(context, R.integer.dl_keycode_n));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_O), getstring(context, R.integer.dl_keycode_o));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_P), getstring(context, R.integer.dl_keycode_p));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_Q), getstring(context, R.integer.dl_keycode_q));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_R), getstring(context, R.integer.dl_keycode_r));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_S), getstring(context, R.integer.dl_keycode_s));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_T), getstring(context, R.integer.dl_keycode_t));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_U), getstring(context, R.integer.dl_keycode_u));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_V), getstring(context, R.integer.dl_keycode_v));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_W), getstring(context, R.integer.dl_keycode_w));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_X), getstring(context, R.integer.dl_keycode_x));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_Y), getstring(context, R.integer.dl_keycode_y));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_Z), getstring(context, R.integer.dl_keycode_z));
        // Two different space labels share the one space code, just as esc and ESC share the
        // escape code below.
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_blank_space), getstring(context, R.integer.dl_keycode_space));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_space), getstring(context, R.integer.dl_keycode_space));
        // Shift takes an inline "59" rather than a resource value, while ctrl, alt and the other
        // keys here read theirs from resources. Editing the shift code therefore means editing
        // this literal.
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_shift), "59");
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_ctrl), getstring(context, R.integer.dl_keycode_control_left));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_alt), getstring(context, R.integer.dl_keycode_alt));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_tab), getstring(context, R.integer.dl_keycode_tab));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_esc), getstring(context, R.integer.dl_keycode_escape));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_ESC), getstring(context, R.integer.dl_keycode_escape));

        keyCodeMap.put(getstring(context, R.string.dl_keylabel_insert), getstring(context, R.integer.dl_keycode_insert));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_delete), getstring(context, R.integer.dl_keycode_delete));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_page_up), getstring(context, R.integer.dl_keycode_page_up));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_page_down), getstring(context, R.integer.dl_keycode_page_down));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_home), getstring(context, R.integer.dl_keycode_home));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_end), getstring(context, R.integer.dl_keycode_end));

        keyCodeMap.put(getstring(context, R.string.dl_keylabel_enter), getstring(context, R.integer.dl_keycode_enter));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_back), getstring(context, R.integer.dl_keycode_backspace));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_win), getstring(context, R.integer.dl_keycode_windows_left));

        // Each arrow direction is reachable from three labels: the plain one, a backup and a hint
        // label. All three map to the same arrow code resource, so a key showing any of these
        // texts gives that arrow's code.
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_down), getstring(context, R.integer.dl_keycode_arrow_down));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_down_backup), getstring(context, R.integer.dl_keycode_arrow_down));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_down_hint), getstring(context, R.integer.dl_keycode_arrow_down));

        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_up), getstring(context, R.integer.dl_keycode_arrow_up));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_up_backup), getstring(context, R.integer.dl_keycode_arrow_up));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_up_hint), getstring(context, R.integer.dl_keycode_arrow_up));

        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_left), getstring(context, R.integer.dl_keycode_arrow_left));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_left_backup), getstring(context, R.integer.dl_keycode_arrow_left));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_left_hint), getstring(context, R.integer.dl_keycode_arrow_left));

        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_right), getstring(context, R.integer.dl_keycode_arrow_right));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_right_backup), getstring(context, R.integer.dl_keycode_arrow_right));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_arrow_right_hint), getstring(context, R.integer.dl_keycode_arrow_right));

        // These are punctuation labels. The label resource named back_splash is paired with the
        // back_slash code resource.
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_tilde), getstring(context, R.integer.dl_keycode_tilde));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_minus), getstring(context, R.integer.dl_keycode_minus));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_plus), getstring(context, R.integer.dl_keycode_plus));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_left_bracket), getstring(context, R.integer.dl_keycode_left_bracket));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_right_bracket), getstring(context, R.integer.dl_keycode_right_bracket));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_back_splash), getstring(context, R.integer.dl_keycode_back_slash));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_semicolon), getstring(context, R.integer.dl_keycode_semicolon));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_apostrophe), getstring(context, R.integer.dl_keycode_apostrophe));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_comma), getstring(context, R.integer.dl_keycode_comma));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_period), getstring(context, R.integer.dl_keycode_period));
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_divide), getstring(context, R.integer.dl_keycode_divide));

        // Scroll labels carry a direction rather than a key code: down is "-1" and up is "1". The
        // string "1" is also the value for the left mouse button. A caller cannot tell these apart
        // from the value alone and must know which kind of key it looked up.
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_scroll_down_show), "-1");
        keyCodeMap.put(getstring(context, R.string.dl_keylabel_scroll_up_show), "1");
        // Number pad digits map to inline values that count up from "144": digit d gives 144 + d.
        // So num_0 is "144", num_7 is 144 + 7 = "151" and num_9 is "153".
        keyCodeMap.put(getstring(context, R.string.dl_keylable_num_0), "144");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_num_1), "145");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_num_2), "146");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_num_3), "147");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_num_4), "148");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_num_5), "149");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_num_6), "150");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_num_7), "151");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_num_8), "152");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_num_9), "153");
        // The NUM_ labels repeat the num_ set with the same values, so both spellings of a number
        // pad label give the same code. For example, NUM_3 and num_3 both yield "147".
        keyCodeMap.put(getstring(context, R.string.dl_keylable_NUM_0), "144");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_NUM_1), "145");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_NUM_2), "146");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_NUM_3), "147");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_NUM_4), "148");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_NUM_5), "149");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_NUM_6), "150");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_NUM_7), "151");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_NUM_8), "152");
        keyCodeMap.put(getstring(context, R.string.dl_keylable_NUM_9), "153");
    }

    /**
     * Returns the code string stored for the exact label text, or null when that text was never
     * put, as HashMap.get does. Callers must handle null for labels not listed in init, including
     * case or spacing variants that differ from the resources.
     */
    public static String getKeyCode(String key) {
        // Calling before init is reported by this exception rather than by a null, which would
        // look the same as an unknown label.
        if (keyCodeMap == null) {
            throw new IllegalStateException("KeyCode Util not init");
        }
        return keyCodeMap.get(key);
    }

    /**
     * A thin wrapper over Context.getString. init passes both R.string and R.integer ids through
     * it, so every map key and most values are whatever this lookup returns for the id.
     */
    private static String getstring(Context context, int id) {
        return context.getString(id);
    }
}
