package com.lornelia.customkeyboard.a;

/**
 * 键码常量定义类
 * 统一管理所有键盘和鼠标的控制键码
 */
public interface KeyCodes {
    
    // ========== 鼠标按键码 ==========
    // 鼠标左键
    int MOUSE_LEFT_CODE = -1001;
    // 鼠标X1键（侧键）
    int MOUSE_X1_CODE = -1007;
    // 鼠标额外按键1
    int MOUSE_EXTRA_1_CODE = -1012;
    // 鼠标额外按键2
    int MOUSE_EXTRA_2_CODE = -1013;
    // 鼠标右键
    int MOUSE_RIGHT_CODE = -1002;
    // 鼠标中键
    int MOUSE_MIDDLE_CODE = -1004;
    // 鼠标X2键
    int MOUSE_X2_CODE = -1008;
    // 鼠标滚轮上
    int MOUSE_WHEEL_UP_CODE = -1005;
    // 鼠标滚轮下
    int MOUSE_WHEEL_DOWN_CODE = -1006;
    // 鼠标滚轮
    int MOUSE_WHEEL_CODE = -1017;
    // 鼠标水平滚轮
    int MOUSE_HORIZONTAL_CODE = -1018;
    // 鼠标拖拽
    int MOUSE_DRAG_CODE = -1019;
    // Alt+Tab 键
    int ALT_TAB_CODE = -1015;
    // 回车键
    int RETURN_CODE = -1016;
    
    // ========== 退格键码 ==========

    // 普通退格键
    int BACKSPACE_CODE = -1014;
    
    // ========== 字母键码（小写 - 用于文本输入） ==========
    int ASCII_LOWER_A = 'a';
    /**
     * Letter and digit constants are the characters' own values, while most custom codes below are
     * negative, so both fit in one SparseIntArray without sharing a key. KeyCodeMapper sends each
     * lowercase letter without Shift, under its uppercase code: 'b' (98) goes out as 66.
     */
    int ASCII_LOWER_B = 'b';
    int ASCII_LOWER_C = 'c';
    int ASCII_LOWER_D = 'd';
    int ASCII_LOWER_E = 'e';
    int ASCII_LOWER_F = 'f';
    int ASCII_LOWER_G = 'g';
    int ASCII_LOWER_H = 'h';
    int ASCII_LOWER_I = 'i';
    int ASCII_LOWER_J = 'j';
    int ASCII_LOWER_K = 'k';
    int ASCII_LOWER_L = 'l';
    int ASCII_LOWER_M = 'm';
    int ASCII_LOWER_N = 'n';
    int ASCII_LOWER_O = 'o';
    int ASCII_LOWER_P = 'p';
    int ASCII_LOWER_Q = 'q';
    int ASCII_LOWER_R = 'r';
    int ASCII_LOWER_S = 's';
    int ASCII_LOWER_T = 't';
    int ASCII_LOWER_U = 'u';
    int ASCII_LOWER_V = 'v';
    int ASCII_LOWER_W = 'w';
    int ASCII_LOWER_X = 'x';
    int ASCII_LOWER_Y = 'y';
    int ASCII_LOWER_Z = 'z';
    
    // ========== 字母键码（大写 - 用于文本输入） ==========
    int ASCII_UPPER_A = 'A';
    /**
     * Uppercase codes map to themselves, 'B' to 66, and KeyCodeMapper lists them all as Shift
     * keys. Pressing one sends Left Shift (160) then 66, and releasing sends 66 then 160. So both
     * cases reach the same key, and only Shift tells them apart.
     */
    int ASCII_UPPER_B = 'B';
    int ASCII_UPPER_C = 'C';
    int ASCII_UPPER_D = 'D';
    int ASCII_UPPER_E = 'E';
    int ASCII_UPPER_F = 'F';
    int ASCII_UPPER_G = 'G';
    int ASCII_UPPER_H = 'H';
    int ASCII_UPPER_I = 'I';
    int ASCII_UPPER_J = 'J';
    int ASCII_UPPER_K = 'K';
    int ASCII_UPPER_L = 'L';
    int ASCII_UPPER_M = 'M';
    int ASCII_UPPER_N = 'N';
    int ASCII_UPPER_O = 'O';
    int ASCII_UPPER_P = 'P';
    int ASCII_UPPER_Q = 'Q';
    int ASCII_UPPER_R = 'R';
    int ASCII_UPPER_S = 'S';
    int ASCII_UPPER_T = 'T';
    int ASCII_UPPER_U = 'U';
    int ASCII_UPPER_V = 'V';
    int ASCII_UPPER_W = 'W';
    int ASCII_UPPER_X = 'X';
    int ASCII_UPPER_Y = 'Y';
    int ASCII_UPPER_Z = 'Z';
    
    // ========== 数字键码（主键盘 ASCII） ==========
    // 数字键 0 (主键盘)
    int ASCII_DIGIT_0 = '0';
    // 数字键 1 (主键盘)
    int ASCII_DIGIT_1 = '1';
    // 数字键 2 (主键盘)
    int ASCII_DIGIT_2 = '2';
    // 数字键 3 (主键盘)
    int ASCII_DIGIT_3 = '3';
    // 数字键 4 (主键盘)
    int ASCII_DIGIT_4 = '4';
    // 数字键 5 (主键盘)
    int ASCII_DIGIT_5 = '5';
    // 数字键 6 (主键盘)
    int ASCII_DIGIT_6 = '6';
    // 数字键 7 (主键盘)
    int ASCII_DIGIT_7 = '7';
    // 数字键 8 (主键盘)
    int ASCII_DIGIT_8 = '8';
    // 数字键 9 (主键盘)
    int ASCII_DIGIT_9 = '9';
    
    // ========== 数字键码（自定义系统编码 - 用于快捷键） ==========
    // 数字键 1 (主键盘) - 自定义编码
    int DIGIT_1_CODE = -2003;
    // 数字键 2 (主键盘) - 自定义编码
    int DIGIT_2_CODE = 96;
    // 自定义编码常量（统一管理）
    // 反引号/波浪号
    int BACKQUOTE_CODE = -2001;
    /**
     * Maps to the same Windows code, 192, as BACKQUOTE_CODE. Only this one is in KeyCodeMapper's
     * Shift list, so Left Shift goes down before it and up after it. Most other NUMPAD_
     * punctuation codes pair with their plain codes the same way. Comma and period are the
     * reverse: COMMA_CODE and PERIOD_CODE are shifted, and NUMPAD_COMMA_CODE and
     * NUMPAD_PERIOD_CODE are not.
     */
    int NUMPAD_BACKQUOTE_CODE = -2002;
    // 数字键 3 (主键盘) - 自定义编码
    int DIGIT_3_CODE = -2005;
    // 数字键 4 (主键盘) - 自定义编码
    int DIGIT_4_CODE = -2006;
    // 数字键 5 (主键盘) - 自定义编码
    int DIGIT_5_CODE = -2007;
    // 数字键 6 (主键盘) - 自定义编码
    int DIGIT_6_CODE = -2008;
    // 数字键 7 (主键盘) - 自定义编码
    int DIGIT_7_CODE = -2009;
    // 数字键 8 (主键盘) - 自定义编码
    int DIGIT_8_CODE = -2010;
    // 数字键 9 (主键盘) - 自定义编码
    int DIGIT_9_CODE = -2011;
    // 数字键 0 (主键盘) - 自定义编码
    int DIGIT_0_CODE = -2012;
    // 减号/下划线
    int MINUS_CODE = -2013;
    // 等号/加号
    int EQUALS_CODE = -2014;
    // 数字键 - (小键盘减号) - 自定义编码
    int NUMPAD_MINUS_CODE = -2015;
    // 数字键 = (小键盘等号) - 自定义编码
    int NUMPAD_EQUALS_CODE = -2016;
    // 左中括号 [
    int LEFT_BRACKET_CODE = -2017;
    // 右中括号 ]
    int RIGHT_BRACKET_CODE = -2018;
    // 数字键 [ (小键盘) - 自定义编码
    int NUMPAD_LEFT_BRACKET_CODE = -2019;
    // 数字键 ] (小键盘) - 自定义编码
    int NUMPAD_RIGHT_BRACKET_CODE = -2020;
    // 反斜杠 \
    int BACKSLASH_CODE = -2021;
    // 数字键 \ (小键盘) - 自定义编码
    int NUMPAD_BACKSLASH_CODE = -2022;
    // 分号 ;
    int SEMICOLON_CODE = -2023;
    // 数字键 ; (小键盘) - 自定义编码
    int NUMPAD_SEMICOLON_CODE = -2024;
    // 单引号 '
    int QUOTE_CODE = -2026;
    // 数字键 ' (小键盘) - 自定义编码
    int NUMPAD_QUOTE_CODE = -2027;
    // 逗号 <
    int COMMA_CODE = -2028;
    // 句号 >
    int PERIOD_CODE = -2029;
    // 斜杠 /
    int SLASH_CODE = -2030;
    // 数字键 / (小键盘) - 自定义编码
    int NUMPAD_SLASH_CODE = -2031;
    // 数字键 , (小键盘) - 自定义编码
    int NUMPAD_COMMA_CODE = -2032;
    
    // ========== 控制键码 ==========
    // NONE
    int NONE_CODE = 0;
    // 空格键
    int SPACE_CODE = 32;
    // Esc 键
    int ESCAPE_CODE = -3001;
    // Ctrl 键
    int CTRL_CODE = -3002;
    // Shift 键
    int SHIFT_CODE = -3003;
    // 左 Shift 键
    int LEFT_SHIFT_CODE = -3004;
    // 右 Shift 键
    int RIGHT_SHIFT_CODE = -3005;
    // 左 Alt 键
    int LEFT_ALT_CODE = -3006;
    // 右 Alt 键
    int RIGHT_ALT_CODE = -3007;
    // Caps Lock
    int CAPS_LOCK_CODE = -3008;
    // Win 键
    int WIN_CODE = -3009;
    // Tab 键
    int TAB_CODE = -1009;
    // Enter 键
    int ENTER_CODE = -1010;
    // 清除键
    int CLEAR_CODE = -1011;
    // Home 键
    int HOME_CODE = -3010;
    // End 键
    int END_CODE = -3011;
    // 打印屏幕键
    int PRINT_SCREEN_CODE = -3012;
    // ScrollLock 键
    int SCROLL_LOCK_CODE = -3013;
    // 暂停/退出键
    int PAUSE_CODE = -3014;
    // 方向键 - 上 ↑
    int UP_ARROW_CODE = -2036;
    // 方向键 - 下 ↓
    int DOWN_ARROW_CODE = -2037;
    // 方向键 - 左 ←
    int LEFT_ARROW_CODE = -2034;
    // 方向键 - 右 →
    int RIGHT_ARROW_CODE = -2035;
    // Insert 键
    int INSERT_CODE = -3015;
    // Delete 键
    int DELETE_CODE = -3016;
    // PageUp 键
    int PAGE_UP_CODE = -3017;
    // PageDown 键
    int PAGE_DOWN_CODE = -3018;

    // 小键盘句号
    int NUMPAD_PERIOD_CODE = -2033;
    
    // ========== 功能键码 ==========
    // F1 键
    int F1_CODE = -3019;
    // F2 键
    int F2_CODE = -3020;
    // F3 键
    int F3_CODE = -3021;
    // F4 键
    int F4_CODE = -3022;
    // F5 键
    int F5_CODE = -3023;
    // F6 键
    int F6_CODE = -3024;
    // F7 键
    int F7_CODE = -3025;
    // F8 键
    int F8_CODE = -3026;
    // F9 键
    int F9_CODE = -3027;
    // F10 键
    int F10_CODE = -3028;
    // F11 键
    int F11_CODE = -3029;
    // F12 键
    int F12_CODE = -3030;

    // ========== 错误码 ==========
    // 错误码
    int NO_MAPPING_CODE = -10000;
}
