/*
 * A vertical picker that shows 5 rows, with the middle row selected. Dragging adds to offset, and
 * every full row height of offset moves currentItem by one. Release snaps to the nearest row and
 * reports it, and onDraw places the rows around the centre shifted by offset. normalize keeps
 * indexes in range, either wrapping around (cyclic) or clamping at the ends.
 */
package com.lornelia.base.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lornelia.base.widget.wheelview.adapter.ArrayWheelAdapter;
import com.lornelia.base.widget.wheelview.listener.OnItemSelectedListener;

/**
 * 竖直滚轮选择器：上下拖动，松手后停在最近的一项并回调；中间一项为选中项。
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private int currentItem;
    /**
     * The part of the drag, in pixels, that has not yet made up a whole row; positive means the
     * finger moved down.
     */
    private float offset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        centerPaint.setTextSize(size);
        centerPaint.setColor(0xFF222222);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(size * 0.85f);
        outerPaint.setColor(0xFF999999);
        outerPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // The current index is checked again against the new adapter's size, because the old index
        // may be out of range for it.
        setCurrentItem(currentItem);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        currentItem = normalize(index);
        offset = 0;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index) {
        int n = count();
        // With no items, any non-negative index is kept, so the index set before the adapter
        // arrives survives until setAdapter checks it again.
        if (n == 0) {
            return Math.max(0, index);
        }
        if (cyclic) {
            // Adding n again keeps negative indexes positive. For example, with 5 items, -1 gives
            // 4 and 6 gives 1.
            return ((index % n) + n) % n;
        }
        return Math.max(0, Math.min(index, n - 1));
    }

    private float itemHeight() {
        // Before layout the height is 0, so twice the text size stands in for the row height.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : centerPaint.getTextSize() * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from taking over the gesture once a drag starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // The cast truncates toward zero. Example: a view 200 px high has 40 px rows; an
                // offset of 95 gives 2 steps, moves two items back and leaves an offset of 15.
                int steps = (int) (offset / itemHeight());
                if (steps != 0) {
                    int next = normalize(currentItem - steps);
                    if (next != currentItem) {
                        currentItem = next;
                    }
                    // The offset is reduced even when clamping stops currentItem at an end, so
                    // dragging past the end does not build up an offset.
                    offset -= steps * itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to the nearest row: with 40 px rows, an offset of 25 moves one item more
                // and an offset of 15 does not. A cancelled gesture is settled the same way.
                if (Math.abs(offset) > itemHeight() / 2) {
                    currentItem = normalize(currentItem - (int) Math.signum(offset));
                }
                offset = 0;
                invalidate();
                if (listener != null) {
                    // The listener is called on every release, even when the selection has not
                    // changed.
                    listener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0) {
            return;
        }
        float h = itemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f + offset;
        // This is 3, so 7 rows are drawn: one beyond each visible edge, to fill the gap while the
        // wheel is part-way between rows.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = normalize(index);
            } else if (index < 0 || index >= n) {
                continue;
            }
            Paint p = i == 0 ? centerPaint : outerPaint;
            // Subtracting the average of ascent and descent puts the text's vertical centre on the
            // row's centre line.
            float y = cy + i * h - (p.descent() + p.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), cx, y, p);
        }
    }
}
