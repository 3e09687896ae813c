/*
 * Builds solid-colour shape backgrounds in code. A Builder collects the shape, fill, stroke and
 * corner radius, and create() turns them into a GradientDrawable that applies only the values that
 * were set.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 *
 * Describe: 用代码生成纯色形状背景（GradientDrawable）
 */
public class DrawableUtil {

    /**
     * 形状背景构建器，形状为 GradientDrawable.RECTANGLE / OVAL / LINE / RING。
     * 未设置的项保持 GradientDrawable 的默认值（无填充、无描边、无圆角）。
     */
    public static class Builder {
        private final int shape;
        /**
         * Boxed so that null can mean no fill was chosen; in that case create() never touches the
         * drawable's fill.
         */
        private Integer color;
        private int strokeWidth = 0;
        private int strokeColor;
        private float cornerRadius = 0;

        public Builder(int gradientShape) {
            this.shape = gradientShape;
        }

        /** 填充色（ARGB） */
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        /** 描边宽度（px）和颜色（ARGB），宽度小于等于0时不描边 */
        public Builder setStroke(int width, int color) {
            this.strokeWidth = width;
            this.strokeColor = color;
            return this;
        }

        /** 圆角半径（px），只对矩形有效 */
        public Builder setCornerRadius(float radius) {
            this.cornerRadius = radius;
            return this;
        }

        /**
         * Each call makes a new GradientDrawable, so one Builder can yield several separate
         * backgrounds. A stroke width of 0 or less is skipped, and so is a radius of 0 or less.
         * The radius is also skipped for every shape other than RECTANGLE, so an OVAL given radius
         * 12 gets no corner setting.
         */
        public Drawable create() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(shape);
            if (color != null) {
                drawable.setColor(color);
            }
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, strokeColor);
            }
            if (cornerRadius > 0 && shape == GradientDrawable.RECTANGLE) {
                drawable.setCornerRadius(cornerRadius);
            }
            return drawable;
        }
    }
}
