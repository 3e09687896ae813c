/*
 * Holds the position, direction and length of one guide line. Left, top and length have setters,
 * so a line can be moved or resized in place. The direction can only be set in the constructor.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 * 自定义键盘的一条辅助线（KeyboardConfigNew.line_info 里的 JSON 列表元素）。
 * lineLeft/lineTop 是线本身的位置（不含 LineView 的 padding），lineDirection 0 横线、1 竖线。
 */
public class LineConfig {

    private int lineLeft;
    private int lineTop;
    private int lineDirection;
    private int lineLength;

    /**
     * The arguments run left, top, direction, length, and all four are ints.
     */
    public LineConfig(int lineLeft, int lineTop, int lineDirection, int lineLength) {
        this.lineLeft = lineLeft;
        this.lineTop = lineTop;
        this.lineDirection = lineDirection;
        this.lineLength = lineLength;
    }

    public int getLineLeft() {
        return lineLeft;
    }

    public void setLineLeft(int lineLeft) {
        this.lineLeft = lineLeft;
    }

    public int getLineTop() {
        return lineTop;
    }

    public void setLineTop(int lineTop) {
        this.lineTop = lineTop;
    }

    public int getLineDirection() {
        return lineDirection;
    }

    public int getLineLength() {
        return lineLength;
    }

    public void setLineLength(int lineLength) {
        this.lineLength = lineLength;
    }
}
