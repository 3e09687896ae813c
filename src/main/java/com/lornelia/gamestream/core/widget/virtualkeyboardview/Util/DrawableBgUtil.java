/*
 * Builds pressed-state backgrounds for on-screen keyboard keys from hex colour strings. The public
 * getters check the strings, put a caller-given alpha in front of the idle colour and a fixed half
 * alpha in front of the pressed colour, and parse them to ints. DrawableUtil.Builder then makes a
 * rounded rectangle or an oval for each state, and getSelectorDrawable joins the two into a
 * StateListDrawable. The setBackgroundAs methods apply fixed colour sets to a view.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.lornelia.gamestream.core.constant.Constant;

/**
 *
 * Describe: Drawable生成工具
 */

public class DrawableBgUtil {

    /**
     * 圆角样式背景
     */
    public static Drawable getRectangleDrawableBg(int transparency, String color, String pressedColor, String strokeColor, int strokeWidth, float radius) {
        // Fill colours must be plain #RRGGBB so an alpha byte can be put in front, while the
        // stroke may be #RRGGBB or #AARRGGBB; any other form yields null instead of a drawable.
        if (isRightColor(color) && isRightColor(pressedColor)) {
            if (strokeColor.startsWith("#") && (strokeColor.length() == 7 || strokeColor.length() == 9)) {
                // For values 0 to 255 the transparency becomes a two-digit hex alpha, e.g. 5
                // becomes "05", and 128 with black gives "#80000000".
                String transpStr = Integer.toHexString(transparency);
                if (transpStr.length() < 2) transpStr = "0" + transpStr;
                String normalColor = "#" + transpStr + color.substring(1).toUpperCase();
                // The pressed fill always has alpha 0x80, about half opacity, whatever
                // transparency was passed.
                String pressedColors = "#80" + pressedColor.substring(1).toUpperCase();
                return getRectangleSelectorBg(getIntColor(normalColor), getIntColor(pressedColors), getIntColor(strokeColor), strokeWidth, radius);
            }
            return null;
        }
        return null;
    }

    /**
     * 圆形样式背景
     */
    public static Drawable getOvalDrawableBg(int transparency, String color, String pressedColor, String strokeColor, int strokeWidth) {
        if (isRightColor(color) && isRightColor(pressedColor)) {
            if (strokeColor.startsWith("#") && (strokeColor.length() == 7 || strokeColor.length() == 9)) {
                String transpStr = Integer.toHexString(transparency);
                if (transpStr.length() < 2) transpStr = "0" + transpStr;
                String normalColor = "#" + transpStr + color.substring(1).toUpperCase();
                // Case makes no difference here, since Color.parseColor reads hex digits in either
                // case.
                String pressedColors = "#80" + pressedColor.substring(1).toLowerCase();
                return getOvalSelectorBg(getIntColor(normalColor), getIntColor(pressedColors), getIntColor(strokeColor), strokeWidth);
            }
            return null;
        }
        return null;
    }

    private static StateListDrawable getRectangleSelectorBg(int color, int pressedColor, int strokeColor, int strokeWidth, float radius) {
        return getSelectorDrawable(
                new DrawableUtil.Builder(GradientDrawable.RECTANGLE).setColor(color)
                        .setStroke(strokeWidth, strokeColor)
                        .setCornerRadius(radius).create(),
                new DrawableUtil.Builder(GradientDrawable.RECTANGLE)
                        .setColor(pressedColor)
                        .setStroke(strokeWidth, strokeColor)
                        .setCornerRadius(radius).create()
        );
    }

    private static StateListDrawable getOvalSelectorBg(int color, int pressedColor, int strokeColor, int strokeWidth) {
        return getSelectorDrawable(
                new DrawableUtil.Builder(GradientDrawable.OVAL).setColor(color).setStroke(strokeWidth, strokeColor).create(),
                new DrawableUtil.Builder(GradientDrawable.OVAL).setColor(pressedColor).setStroke(strokeWidth, strokeColor).create()
        );
    }

    /**
     * 自定义Selector
     */
    private static StateListDrawable getSelectorDrawable(Drawable idle, Drawable pressed) {
        if (idle == null) {
            return null;
        }
        if (pressed == null) {
            pressed = idle;
        }
        StateListDrawable d = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the empty set must come last
        // as the fallback; pressed and checked share the pressed drawable.
        d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        d.addState(new int[]{android.R.attr.state_checked}, pressed);
        d.addState(new int[]{}, idle);
        return d;
    }

    /**
     * 判断颜色是否正确,传入的参数是#FFFFFF或#202020的格式
     */
    public static boolean isRightColor(String color) {
        // Only the # prefix and a length of 7 are checked, so hex digits are not validated here
        // and a #AARRGGBB value returns false.
        if (!color.startsWith("#"))
            return false;
        else if (color.length() == 7) {
            return true;
        } else {
            return false;
        }
    }

    public static int getIntColor(String _color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        return Color.parseColor(_color);
    }

    /**
     * 设置esc键盘背景
     */
    public static void setBackgroundAsEsc(final View view) {
        if (view != null) {
            view.setBackground(DrawableBgUtil.getOvalDrawableBg(Constant.DL_KEYBOARD_KEY_TRANS, "#000000", "#22877b",
                    "#000000", 5));
        }
    }

    /**
     * 设置shift键盘背景
     */
    public static void setBackgroundAsRectangleShift(final View view) {
        if (view != null) {
            // This stroke carries its own alpha in #AARRGGBB form, which the stroke check accepts
            // though the fill colours may not use it.
            view.setBackground(DrawableBgUtil.getRectangleDrawableBg(Constant.DL_KEYBOARD_KEY_TRANS, "#000000", "#22877b",
                    "#99000000", 5, 12));
        }
    }

    /**
     * 设置圆形键盘背景
     */
    public static void setBackgroundAsKeyOval(final View view) {
        if (view != null) {
            view.setBackground(DrawableBgUtil.getOvalDrawableBg(Constant.DL_KEYBOARD_KEY_TRANS, "#000000", "#4bffe3",
                    "#66898989", 5));
        }
    }

    /**
     * 设置圆角键盘背景
     */
    public static void setBackgroundAsRectangleSpace(final View view) {

        if (view != null) {
            view.setBackground(DrawableBgUtil.getRectangleDrawableBg(Constant.DL_KEYBOARD_KEY_TRANS, "#000000", "#4bffe3",
                    "#66898989", 5, 20));
        }
    }

    /**
     * 设置鼠标键盘背景
     */
    public static void setBackgroundAsMouse(final View view) {
        if (view != null) {
            view.setBackground(DrawableBgUtil.getOvalDrawableBg(Constant.DL_KEYBOARD_KEY_TRANS, "#000000", "#22877b",
                    "#8000ffd8", 2));
        }
    }
}
