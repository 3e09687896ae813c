/*
 * Turns this keyboard's key codes into the list of Windows key values to send for one press or one
 * release, and separately gives a fixed set of mouse and special keys an index number. The
 * constructor fills two SparseIntArray tables that nothing in this class changes afterwards.
 * transformCodes runs each code through four checks in order: combo triggers become a fixed Ctrl
 * and Space pair, ignored codes give an empty list, codes in the Shift set are wrapped in a
 * left-Shift press, and all others get one table lookup. Failed lookups produce -10000 instead of
 * throwing.
 */
package com.lornelia.customkeyboard.c;

import android.util.Log;
import android.util.SparseIntArray;

import com.lornelia.customkeyboard.a.KeyCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 键码映射工具类
 * 负责Android键码到Windows虚拟键码的统一转换
 * 支持快捷键和组合键的智能分组
 */
public class KeyCodeMapper {
    
    /**
     * Tag for the debug line written on every failed lookup in transformSingleCode.
     */
    private static final String TAG = "ContentValues";
    
    // 错误码
    private static final int NO_MAPPING_CODE = KeyCodes.NO_MAPPING_CODE;
    
    // Windows虚拟键码映射表
    private SparseIntArray windowsKeyMap;

    //KEY 映射表 keyIndexMap
    private SparseIntArray keyIndexMap;
    
    /**
     * Both tables must exist before any lookup, because transformSingleCode and getKeyIndex read
     * the fields without null checks; each instance builds its own pair.
     */
    public KeyCodeMapper() {
        initWindowsKeyMap();
        initKeyIndexMap();
    }
    
    /**
     * 初始化Windows虚拟键码映射表
     * 通过 SparseIntArray 查找索引，从而获取到真正的windows键值
     */
    private void initWindowsKeyMap() {
        // Keys are this keyboard's codes and values are the Windows codes to emit. A put on a key
        // already present overwrites it, so each key should appear once. Values may repeat:
        // SHIFT_CODE and LEFT_SHIFT_CODE both give 160, and MINUS_CODE and NUMPAD_MINUS_CODE both
        // give 189, so a Windows value cannot be traced back to a single key.
        windowsKeyMap = new SparseIntArray();
        
        // 小写字母
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_A, KeyCodes.ASCII_UPPER_A);
        // Lowercase letters map to their uppercase character value, e.g. 'a' (97) gives 'A' (65),
        // and are sent without Shift because isPrintableKey does not list them.
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_B, KeyCodes.ASCII_UPPER_B);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_C, KeyCodes.ASCII_UPPER_C);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_D, KeyCodes.ASCII_UPPER_D);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_E, KeyCodes.ASCII_UPPER_E);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_F, KeyCodes.ASCII_UPPER_F);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_G, KeyCodes.ASCII_UPPER_G);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_H, KeyCodes.ASCII_UPPER_H);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_I, KeyCodes.ASCII_UPPER_I);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_J, KeyCodes.ASCII_UPPER_J);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_K, KeyCodes.ASCII_UPPER_K);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_L, KeyCodes.ASCII_UPPER_L);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_M, KeyCodes.ASCII_UPPER_M);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_N, KeyCodes.ASCII_UPPER_N);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_O, KeyCodes.ASCII_UPPER_O);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_P, KeyCodes.ASCII_UPPER_P);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_Q, KeyCodes.ASCII_UPPER_Q);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_R, KeyCodes.ASCII_UPPER_R);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_S, KeyCodes.ASCII_UPPER_S);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_T, KeyCodes.ASCII_UPPER_T);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_U, KeyCodes.ASCII_UPPER_U);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_V, KeyCodes.ASCII_UPPER_V);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_W, KeyCodes.ASCII_UPPER_W);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_X, KeyCodes.ASCII_UPPER_X);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_Y, KeyCodes.ASCII_UPPER_Y);
        windowsKeyMap.put(KeyCodes.ASCII_LOWER_Z, KeyCodes.ASCII_UPPER_Z);
        
        // 大写字母
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_A, KeyCodes.ASCII_UPPER_A);
        // Uppercase letters map to themselves; transformCodes adds the Shift press and release
        // around them because isPrintableKey lists every one.
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_B, KeyCodes.ASCII_UPPER_B);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_C, KeyCodes.ASCII_UPPER_C);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_D, KeyCodes.ASCII_UPPER_D);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_E, KeyCodes.ASCII_UPPER_E);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_F, KeyCodes.ASCII_UPPER_F);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_G, KeyCodes.ASCII_UPPER_G);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_H, KeyCodes.ASCII_UPPER_H);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_I, KeyCodes.ASCII_UPPER_I);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_J, KeyCodes.ASCII_UPPER_J);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_K, KeyCodes.ASCII_UPPER_K);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_L, KeyCodes.ASCII_UPPER_L);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_M, KeyCodes.ASCII_UPPER_M);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_N, KeyCodes.ASCII_UPPER_N);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_O, KeyCodes.ASCII_UPPER_O);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_P, KeyCodes.ASCII_UPPER_P);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_Q, KeyCodes.ASCII_UPPER_Q);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_R, KeyCodes.ASCII_UPPER_R);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_S, KeyCodes.ASCII_UPPER_S);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_T, KeyCodes.ASCII_UPPER_T);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_U, KeyCodes.ASCII_UPPER_U);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_V, KeyCodes.ASCII_UPPER_V);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_W, KeyCodes.ASCII_UPPER_W);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_X, KeyCodes.ASCII_UPPER_X);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_Y, KeyCodes.ASCII_UPPER_Y);
        windowsKeyMap.put(KeyCodes.ASCII_UPPER_Z, KeyCodes.ASCII_UPPER_Z);
        
        // 数字键: ASCII to Windows VK
        windowsKeyMap.put(KeyCodes.ASCII_DIGIT_0, 0x60);
        // Digit characters map into a range starting at 0x60, e.g. '1' (49) gives 0x61 (97), while
        // the DIGIT_n_CODE constants further down give the plain values 48 to 57.
        windowsKeyMap.put(KeyCodes.ASCII_DIGIT_1, 0x61);
        windowsKeyMap.put(KeyCodes.ASCII_DIGIT_2, 0x62);
        windowsKeyMap.put(KeyCodes.ASCII_DIGIT_3, 0x63);
        windowsKeyMap.put(KeyCodes.ASCII_DIGIT_4, 0x64);
        windowsKeyMap.put(KeyCodes.ASCII_DIGIT_5, 0x65);
        windowsKeyMap.put(KeyCodes.ASCII_DIGIT_6, 0x66);
        windowsKeyMap.put(KeyCodes.ASCII_DIGIT_7, 0x67);
        windowsKeyMap.put(KeyCodes.ASCII_DIGIT_8, 0x68);
        windowsKeyMap.put(KeyCodes.ASCII_DIGIT_9, 0x69);

        // DIGIT_2_CODE is 96 rather than a negative code like its neighbours, but no other key
        // here uses 96, so this entry is not overwritten.
        windowsKeyMap.put(KeyCodes.DIGIT_2_CODE, 50); // 2
        windowsKeyMap.put(KeyCodes.BACKSPACE_CODE, 50); // 2
        windowsKeyMap.put(KeyCodes.NUMPAD_PERIOD_CODE, 190); // 0xBE
        windowsKeyMap.put(KeyCodes.ALT_TAB_CODE, 190); // 0xBE
        
        // "~/`" 波浪线
        windowsKeyMap.put(KeyCodes.BACKQUOTE_CODE, 192); // 0xC0
        // Main-row and keypad variants of a key share one Windows value and differ only in Shift
        // handling: NUMPAD_BACKQUOTE_CODE is in isPrintableKey's list and BACKQUOTE_CODE is not,
        // so only the first is sent with Shift held.
        windowsKeyMap.put(KeyCodes.NUMPAD_BACKQUOTE_CODE, 192); // 小键盘波浪线

        // 主键盘数字键（自定义编码映射）
        windowsKeyMap.put(KeyCodes.DIGIT_1_CODE, 49); // 1
        // Every DIGIT_n_CODE is in isPrintableKey's list, so on press DIGIT_1_CODE produces [160,
        // 49].
        windowsKeyMap.put(KeyCodes.DIGIT_3_CODE, 51); // 3
        windowsKeyMap.put(KeyCodes.DIGIT_4_CODE, 52); // 4
        windowsKeyMap.put(KeyCodes.DIGIT_5_CODE, 53); // 5
        windowsKeyMap.put(KeyCodes.DIGIT_6_CODE, 54); // 6
        windowsKeyMap.put(KeyCodes.DIGIT_7_CODE, 55); // 7
        windowsKeyMap.put(KeyCodes.DIGIT_8_CODE, 56); // 8
        windowsKeyMap.put(KeyCodes.DIGIT_9_CODE, 57); // 9
        windowsKeyMap.put(KeyCodes.DIGIT_0_CODE, 48); // 0
        
        // 主要标点符号（自定义编码映射）
        // "-/_" 横线
        windowsKeyMap.put(KeyCodes.MINUS_CODE, 189); // 0xBD
        // "=/+" 等于
        windowsKeyMap.put(KeyCodes.EQUALS_CODE, 187); // 0xBB
        // 数字键 - (小键盘减号)
        windowsKeyMap.put(KeyCodes.NUMPAD_MINUS_CODE, 189); // 0xBD
        // 数字键 = (小键盘等号) 
        windowsKeyMap.put(KeyCodes.NUMPAD_EQUALS_CODE, 187); // 0xBB
        // "[/{" 左中括号
        windowsKeyMap.put(KeyCodes.LEFT_BRACKET_CODE, 219); // 0xDB
        // "]/}" 右中括号
        windowsKeyMap.put(KeyCodes.RIGHT_BRACKET_CODE, 221); // 0xDD
        // 数字键 [ (小键盘左中括号)
        windowsKeyMap.put(KeyCodes.NUMPAD_LEFT_BRACKET_CODE, 219); // 0xDB
        // 数字键 ] (小键盘右中括号)
        windowsKeyMap.put(KeyCodes.NUMPAD_RIGHT_BRACKET_CODE, 221); // 0xDD
        // "\/|" 反斜杠
        windowsKeyMap.put(KeyCodes.BACKSLASH_CODE, 220); // 0xDC
        // 数字键 \ (小键盘反斜杠)
        windowsKeyMap.put(KeyCodes.NUMPAD_BACKSLASH_CODE, 220); // 0xDC
        // ";/:" 分号
        windowsKeyMap.put(KeyCodes.SEMICOLON_CODE, 186); // 0xBA
        // 数字键 ; (小键盘分号)
        windowsKeyMap.put(KeyCodes.NUMPAD_SEMICOLON_CODE, 186); // 0xBA
        // "'/\"" 引号
        windowsKeyMap.put(KeyCodes.QUOTE_CODE, 222); // 0xDE
        // 数字键 ' (小键盘引号)
        windowsKeyMap.put(KeyCodes.NUMPAD_QUOTE_CODE, 222); // 0xDE
        // ",/<" 逗号
        windowsKeyMap.put(KeyCodes.COMMA_CODE, 188); // 0xBC
        // "./>" 句号
        windowsKeyMap.put(KeyCodes.PERIOD_CODE, 190); // 0xBE
        // "//?" 斜杠
        windowsKeyMap.put(KeyCodes.SLASH_CODE, 191); // 0xBF
        // 数字键 / (小键盘斜杠)
        windowsKeyMap.put(KeyCodes.NUMPAD_SLASH_CODE, 191); // 0xBF
        
        // 数字键 , (小键盘逗号)
        windowsKeyMap.put(KeyCodes.NUMPAD_COMMA_CODE, 188); // 0xBC
        // 空格键
        windowsKeyMap.put(KeyCodes.SPACE_CODE, 32); // 空格
        
        // 修饰键
        // Esc 修饰键
        windowsKeyMap.put(KeyCodes.ESCAPE_CODE, 27);
        // Ctrl修饰键
        windowsKeyMap.put(KeyCodes.CTRL_CODE, 162);
        // Shift修饰键
        windowsKeyMap.put(KeyCodes.SHIFT_CODE, 160);
        // 左Shift修饰键
        windowsKeyMap.put(KeyCodes.LEFT_SHIFT_CODE, 160);
        // 右Shift修饰键
        windowsKeyMap.put(KeyCodes.RIGHT_SHIFT_CODE, 161);
        // 左Alt修饰键
        windowsKeyMap.put(KeyCodes.LEFT_ALT_CODE, 164);
        // 右Alt修饰键
        windowsKeyMap.put(KeyCodes.RIGHT_ALT_CODE, 165);
        // CapsLock
        windowsKeyMap.put(KeyCodes.CAPS_LOCK_CODE, 20);
        // Win
        windowsKeyMap.put(KeyCodes.WIN_CODE, 0x5B);
        // home
        windowsKeyMap.put(KeyCodes.HOME_CODE, 36);
        // end
        windowsKeyMap.put(KeyCodes.END_CODE, 35);
        // print screen
        windowsKeyMap.put(KeyCodes.PRINT_SCREEN_CODE, 44);
        // scroll lock
        windowsKeyMap.put(KeyCodes.SCROLL_LOCK_CODE, 145);
        // pause
        windowsKeyMap.put(KeyCodes.PAUSE_CODE, 19);
        // insert
        windowsKeyMap.put(KeyCodes.INSERT_CODE, 45);
        // delete
        windowsKeyMap.put(KeyCodes.DELETE_CODE, 46);
        // page up
        windowsKeyMap.put(KeyCodes.PAGE_UP_CODE, 33);
        // page down
        windowsKeyMap.put(KeyCodes.PAGE_DOWN_CODE, 34);
        // F1
        windowsKeyMap.put(KeyCodes.F1_CODE, 112);
        // F2
        windowsKeyMap.put(KeyCodes.F2_CODE, 113);
        // F3
        windowsKeyMap.put(KeyCodes.F3_CODE, 114);
        // F4
        windowsKeyMap.put(KeyCodes.F4_CODE, 115);
        // F5
        windowsKeyMap.put(KeyCodes.F5_CODE, 116);
        // F6
        windowsKeyMap.put(KeyCodes.F6_CODE, 117);
        // F7
        windowsKeyMap.put(KeyCodes.F7_CODE, 118);
        // F8
        windowsKeyMap.put(KeyCodes.F8_CODE, 119);
        // F9
        windowsKeyMap.put(KeyCodes.F9_CODE, 120);
        // F10
        windowsKeyMap.put(KeyCodes.F10_CODE, 121);
        // F11
        windowsKeyMap.put(KeyCodes.F11_CODE, 122);
        // F12
        windowsKeyMap.put(KeyCodes.F12_CODE, 123);
        
        // 鼠标按键
        // 鼠标左键 映射成 Tab
        windowsKeyMap.put(KeyCodes.MOUSE_LEFT_CODE, 9);
        // Tab
        windowsKeyMap.put(KeyCodes.TAB_CODE, 9);
        // 退格键 自定义代码 映射成 8
        windowsKeyMap.put(-5, 8);
        // 回车键 自定义代码 映射成 13
        windowsKeyMap.put(-4, 0x0D);
        // 小键盘的左箭头
        windowsKeyMap.put(KeyCodes.LEFT_ARROW_CODE, 0x25);
        // 小键盘的右箭头
        windowsKeyMap.put(KeyCodes.RIGHT_ARROW_CODE, 0x27);
        // 小键盘的上箭头
        windowsKeyMap.put(KeyCodes.UP_ARROW_CODE, 0x26);
        // 小键盘的下箭头
        windowsKeyMap.put(KeyCodes.DOWN_ARROW_CODE, 0x28);
    }

    /**
     * Assigns 14 codes the indexes 1 to 14; only getKeyIndex reads them. This table is independent
     * of windowsKeyMap: MOUSE_RIGHT_CODE has an index but no Windows value, while MOUSE_LEFT_CODE
     * has both.
     */
    private void initKeyIndexMap() {
        keyIndexMap = new SparseIntArray();
        keyIndexMap.put(KeyCodes.MOUSE_LEFT_CODE,1);//鼠标左键
        keyIndexMap.put(KeyCodes.MOUSE_X1_CODE,2);//鼠标侧键1
        keyIndexMap.put(KeyCodes.MOUSE_EXTRA_1_CODE,3);//鼠标侧键2
        keyIndexMap.put(KeyCodes.MOUSE_EXTRA_2_CODE,4);//鼠标额外按键2
        // -3 has no named constant. isIgnoredCode also lists it, so it gets index 5 here while
        // transformCodes returns an empty list for it.
        keyIndexMap.put(-3,5);
        keyIndexMap.put(KeyCodes.MOUSE_RIGHT_CODE,6);//鼠标右键
        keyIndexMap.put(KeyCodes.MOUSE_MIDDLE_CODE,7);//鼠标中键
        keyIndexMap.put(KeyCodes.BACKSPACE_CODE,8);//小键盘退格键
        keyIndexMap.put(KeyCodes.ALT_TAB_CODE,9);//小键盘alt+Tab键
        keyIndexMap.put(KeyCodes.MOUSE_WHEEL_UP_CODE,10);//鼠标滚轮上
        keyIndexMap.put(KeyCodes.MOUSE_WHEEL_DOWN_CODE,11);//鼠标滚轮下
        keyIndexMap.put(KeyCodes.MOUSE_WHEEL_CODE,12);//鼠标滚轮
        keyIndexMap.put(KeyCodes.RETURN_CODE,13);//回车键
        // Wheel up and wheel down get indexes 10 and 11 here even though transformCodes sends
        // nothing for them.
        keyIndexMap.put(KeyCodes.MOUSE_DRAG_CODE,14);//鼠标拖拽

    }
    
    /**
     * 单个键码到Windows虚拟键码的转换
     * @param androidKeyCode Android键码
     * @return Windows虚拟键码，失败返回NO_MAPPING_CODE
     */
    private int transformSingleCode(int androidKeyCode) {
        // indexOfKey is negative only when the key is absent, so this test tells a missing key
        // apart from any stored value, even 0 or a negative one.
        if (windowsKeyMap.indexOfKey(androidKeyCode) >= 0) {
            // valueAt takes a position in the array, not a key, so it must be given the index just
            // found.
            return windowsKeyMap.valueAt(windowsKeyMap.indexOfKey(androidKeyCode));
        }
        // On a miss the method logs at debug level and returns -10000, equal to NO_MAPPING_CODE,
        // which every caller here adds to its result list like any other value.
        Log.d(TAG, "transformSingleCode: 转换错误！找不到code: " + androidKeyCode + "  对应的windows码");
        return -10000;
    }
    
    /**
     * True when keyCode is in the set that transformCodes wraps in a left-Shift press and release.
     * Lowercase letters, BACKQUOTE_CODE, MINUS_CODE and the arrow and function keys are not in it,
     * so they go out as a single code.
     */
    public boolean isPrintableKey(int keyCode) {
        // 需要配合 Shift 的按键
        List<Integer> list = Arrays.asList(
                KeyCodes.NUMPAD_BACKQUOTE_CODE, // 小键盘波浪线
                KeyCodes.DIGIT_1_CODE,     //1
                KeyCodes.DIGIT_2_CODE,     //2
                KeyCodes.BACKSPACE_CODE, // 小键盘Backspace
                KeyCodes.DIGIT_3_CODE,     //3
                KeyCodes.DIGIT_4_CODE,     //4
                KeyCodes.DIGIT_5_CODE,     //5
                KeyCodes.DIGIT_6_CODE,     //6
                KeyCodes.DIGIT_7_CODE,     //7
                KeyCodes.DIGIT_8_CODE,     //8
                KeyCodes.DIGIT_9_CODE,     //9
                KeyCodes.DIGIT_0_CODE,      //0
                // 主要标点符号
                KeyCodes.NUMPAD_MINUS_CODE,    // 小键盘的减号
                KeyCodes.NUMPAD_EQUALS_CODE,   // 小键盘的+号
                KeyCodes.NUMPAD_LEFT_BRACKET_CODE, // 小键盘左中括号
                KeyCodes.NUMPAD_RIGHT_BRACKET_CODE,// 小键盘右中括号
                KeyCodes.NUMPAD_BACKSLASH_CODE, // 小键盘反斜杠
                KeyCodes.NUMPAD_SEMICOLON_CODE, // 小键盘分号
                KeyCodes.NUMPAD_QUOTE_CODE, // 小键盘引号
                KeyCodes.COMMA_CODE,           // ",/<" 逗号
                KeyCodes.PERIOD_CODE,          // "./>" 句号
                KeyCodes.NUMPAD_SLASH_CODE, // 小键盘斜杠
                // 字母键大写
                KeyCodes.ASCII_UPPER_A, //A
                KeyCodes.ASCII_UPPER_B, //B
                KeyCodes.ASCII_UPPER_C, //C
                KeyCodes.ASCII_UPPER_D, //D
                KeyCodes.ASCII_UPPER_E, //E
                KeyCodes.ASCII_UPPER_F, //F
                KeyCodes.ASCII_UPPER_G, //G
                KeyCodes.ASCII_UPPER_H, //H
                KeyCodes.ASCII_UPPER_I, //I
                KeyCodes.ASCII_UPPER_J, //J
                KeyCodes.ASCII_UPPER_K, //K
                KeyCodes.ASCII_UPPER_L, //L
                KeyCodes.ASCII_UPPER_M, //M
                KeyCodes.ASCII_UPPER_N, //N
                KeyCodes.ASCII_UPPER_O, //O
                KeyCodes.ASCII_UPPER_P, //P
                KeyCodes.ASCII_UPPER_Q, //Q
                KeyCodes.ASCII_UPPER_R, //R
                KeyCodes.ASCII_UPPER_S, //S
                KeyCodes.ASCII_UPPER_T, //T
                KeyCodes.ASCII_UPPER_U, //U
                KeyCodes.ASCII_UPPER_V, //V
                KeyCodes.ASCII_UPPER_W, //W
                KeyCodes.ASCII_UPPER_X, //X
                KeyCodes.ASCII_UPPER_Y, //Y
                KeyCodes.ASCII_UPPER_Z //Z
        );
        // The list is rebuilt on every call and searched in order; contains boxes keyCode and
        // compares with equals, so it matches by numeric value.
        return list.contains(keyCode);
    }
    
    /**
     * Gives the fixed Windows sequence for a combo trigger. MOUSE_HORIZONTAL_CODE, RETURN_CODE and
     * MOUSE_X1_CODE all become Ctrl then Space on press, [162, 32], and Space then Ctrl on
     * release, [32, 162], so the modifier is held for the whole key. Any other code matches no
     * branch and yields an empty list.
     */
    private List<Integer> buildComboCodes(int comboKeyCode, boolean isDown) {
        List<Integer> androidComboCodes = new ArrayList<>();
        
        // 需要特殊处理的组合键，均映射成 Ctrl+Space
        if (comboKeyCode == KeyCodes.MOUSE_HORIZONTAL_CODE) {
            // 映射成Ctrl+Space
            if (isDown) {
                androidComboCodes.add(transformSingleCode(KeyCodes.CTRL_CODE));
                androidComboCodes.add(transformSingleCode(KeyCodes.SPACE_CODE));
            } else {
                androidComboCodes.add(transformSingleCode(KeyCodes.SPACE_CODE));
                androidComboCodes.add(transformSingleCode(KeyCodes.CTRL_CODE));
            }
        }  else if (comboKeyCode == KeyCodes.RETURN_CODE) {
            // 映射成ctrl+space
            if (isDown) {
                androidComboCodes.add(transformSingleCode(KeyCodes.CTRL_CODE));
                androidComboCodes.add(transformSingleCode(KeyCodes.SPACE_CODE));
            } else {
                androidComboCodes.add(transformSingleCode(KeyCodes.SPACE_CODE));
                androidComboCodes.add(transformSingleCode(KeyCodes.CTRL_CODE));
            }
        } else if (comboKeyCode == KeyCodes.MOUSE_X1_CODE) {
            // 映射成ctrl+space
            if (isDown) {
                androidComboCodes.add(transformSingleCode(KeyCodes.CTRL_CODE));
                androidComboCodes.add(transformSingleCode(KeyCodes.SPACE_CODE));
            } else {
                androidComboCodes.add(transformSingleCode(KeyCodes.SPACE_CODE));
                androidComboCodes.add(transformSingleCode(KeyCodes.CTRL_CODE));
            }
        }
        // A new list is built on each call, so a caller may change it without affecting later
        // results.
        return androidComboCodes;
    }
    
    /**
     * True for codes that transformCodes answers with an empty list, skipping the lookup and its
     * log line. -1 and -3 are raw values with no named constant, and NONE_CODE is 0.
     */
    private boolean isIgnoredCode(int keyCode) {
        // 需要忽略的键码，无映射
        List<Integer> list = Arrays.asList(
                -1,
                KeyCodes.MOUSE_X2_CODE,
                KeyCodes.MOUSE_WHEEL_CODE,
                KeyCodes.MOUSE_DRAG_CODE,
                -3,
                KeyCodes.MOUSE_RIGHT_CODE,
                KeyCodes.MOUSE_MIDDLE_CODE,
                KeyCodes.ENTER_CODE,
                KeyCodes.CLEAR_CODE,
                KeyCodes.NONE_CODE//无事件
        );
        return list.contains(keyCode);
    }
    
    /**
     * 重组键码转换
     * 支持快捷键和组合键的智能分组
     * @param keyCode 按键键码
     * @param isDown true表示按下，false表示抬起
     * @return 转换后的Windows键码列表
     */
    public List<Integer> transformCodes(int keyCode, boolean isDown) {
        // 第一步：检查是否是组合键（需要特殊处理的键码）
        if (isComboTrigger(keyCode)) {
            // Checked first because none of the five trigger codes has an entry in windowsKeyMap;
            // a direct lookup would give [-10000].
            return buildComboCodes(keyCode, isDown);
        }
        List<Integer> windowsCodes = new ArrayList<>();
        
        // 第二步：检查是否是无效键码（无法映射到Windows键码）
        if (isIgnoredCode(keyCode)) {
            // An empty list means send nothing. An unmapped code that is not ignored behaves
            // differently: it still yields a one-element list holding -10000.
            return windowsCodes; // 返回空列表
        }

        // For example ASCII_UPPER_A gives [160, 65] on press and [65, 160] on release, so Shift
        // brackets the key in both directions.
        if (isPrintableKey(keyCode)) {
            // 第三步：需要 Shift 的按键，按下时先按 Shift，抬起时后放 Shift
            if (isDown) {
                windowsCodes.add(transformSingleCode(KeyCodes.LEFT_SHIFT_CODE));
                windowsCodes.add(transformSingleCode(keyCode));
            } else {
                // Release order mirrors press order, so Shift is never let go while the key is
                // still down.
                windowsCodes.add(transformSingleCode(keyCode));
                windowsCodes.add(transformSingleCode(KeyCodes.LEFT_SHIFT_CODE));
            }
        } else {
            // 第四步：其他情况，直接转换单个键码
            windowsCodes.add(transformSingleCode(keyCode));
        }
        
        // Here the list always holds one or two entries. A code found in no table, such as
        // MOUSE_EXTRA_1_CODE, comes back as [-10000] rather than as an empty list.
        return windowsCodes;
    }

    /**
     * Returns the index set in initKeyIndexMap, 1 to 14, or NO_MAPPING_CODE for every other code;
     * RETURN_CODE, for example, gives 13.
     */
    public int getKeyIndex(int androidKeyCode){
        //1.判断是否是keyIndexMap的键
        if (keyIndexMap.indexOfKey(androidKeyCode) >= 0) {
            return keyIndexMap.valueAt(keyIndexMap.indexOfKey(androidKeyCode));
        }
        return NO_MAPPING_CODE;
    }

    /**
     * 检查是否是组合键触发（需要特殊处理的键码）
     */
    private boolean isComboTrigger(int keyCode) {
        // MOUSE_WHEEL_UP_CODE and MOUSE_WHEEL_DOWN_CODE count as triggers here but have no branch
        // in buildComboCodes, so transformCodes returns an empty list for them.
        return keyCode == KeyCodes.MOUSE_X1_CODE 
            || keyCode == KeyCodes.MOUSE_WHEEL_DOWN_CODE
            || keyCode == KeyCodes.MOUSE_WHEEL_UP_CODE 
            || keyCode == KeyCodes.RETURN_CODE
            || keyCode == KeyCodes.MOUSE_HORIZONTAL_CODE;
    }

}
