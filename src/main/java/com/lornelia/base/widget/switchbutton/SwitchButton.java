/*
 * A self-drawn on/off switch: a click flips the state through setChecked, which redraws and calls
 * the listener, and onDraw paints a pill-shaped track with a round thumb at the left (off) or
 * right (on) end.
 */
package com.lornelia.base.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb (blue track when on, grey when
 * off). A tap flips it; every change of state is reported to the listener.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Starts off (false) until setChecked is called.
     */
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes through setChecked, so it redraws and notifies the listener just like
                // a change made in code.
                setChecked(!checked);
            }
        });
    }

    public void setChecked(boolean checked) {
        // Setting the value the switch already has changes nothing and does not call the listener.
        // Any real change calls it, including a change made in code.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Using half the height as the corner radius makes the ends of the track fully round.
        float r = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(checked ? 0xFF2F7CF6 : 0xFFDDDDDD);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // Example: with w 100 and h 40, r is 20, so the thumb is centred at x 80 when on and x 20
        // when off, with radius 17 (3 px inside the track).
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }
}
