/*
 * Colours up to two character ranges of a TextView's existing text with foreground spans and sets
 * the styled copy back on the view. It returns early for a null view, empty text, or any index
 * past the text length.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class ShowColorText {
    public static void showColorText(TextView textView, String colorText, String colorText1, int firstStratNum, int firstEndNum, int secondStartNum, int secondEndNum) {

        if (textView == null) {
            return;
        }
        String text = textView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // With text length 8 and indices 0, 3, 5 and 9, getMaxInt gives 9, which exceeds 8, so
        // nothing is styled; only upper bounds are checked.
        if (!(text.length() >= getMaxInt(firstStratNum, firstEndNum, secondStartNum, secondEndNum))) {
            return;
        }
        SpannableString spannableString = new SpannableString(text);
// 设置字体前景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(colorText));
// 从firstStratNum位置开始（包括）到firstEndNum位置结束（不包括）的字符串设置前景色


        spannableString.setSpan(foregroundColorSpan, firstStratNum, firstEndNum, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ForegroundColorSpan foregroundColorSpan1 = null;
        // The second range needs a non-empty colour and both secondStartNum and firstStratNum
        // above zero, so a first range starting at 0 disables the second colour.
        if (!TextUtils.isEmpty(colorText1) && !(secondStartNum <= 0 || firstStratNum <= 0)) {
            // Color.parseColor throws IllegalArgumentException for an unknown colour string, after
            // the first span is set but before setText runs.
            foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor(colorText1));
            spannableString.setSpan(foregroundColorSpan1, secondStartNum, secondEndNum, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        textView.setText(spannableString);
    }


    /**
     * Boxed varargs: returns -1 for no arguments, otherwise the largest value.
     */
    private static int getMaxInt(Integer... array) {
        final int length = array.length;
        if (length == 0)
            return -1;
        if (length == 1)
            return array[0];
        int max = array[0];
        for (int i = 1; i < length; i++) {
            if (max < array[i]) {
                max = array[i];
            }
        }
        return max;
    }
}
