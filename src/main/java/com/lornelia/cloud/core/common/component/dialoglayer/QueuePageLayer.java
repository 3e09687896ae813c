/*
 * Builds the queue page in code as one centred vertical column on the dialog background: title,
 * queue position, an optional members' line, a banner marquee and four tappable action rows. The
 * setters fill the position, the members' count and the assistant label. Each tap is forwarded to
 * the single listener set through setOnQueuePageEventListener, and with no listener taps do
 * nothing. getMarqueeView hands the marquee out so a caller can fill it.
 */
package com.lornelia.cloud.core.common.component.dialoglayer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.gamestream.core.widget.marquee.MarqueeView;

/**
 * The queue page: the queue position, the members' queue, a banner marquee and the actions
 * (queue in the background, recharge, queue assistant with its on/off state, cancel the queue).
 */
public class QueuePageLayer extends FrameLayout {

    /**
     * Receives the four action taps, one method per action row; onQueueInBackground gets the
     * position text shown at the moment of the tap.
     */
    public interface QueuePageListener {
        void onQueueInBackground(String playingGameText);

        void onCharge();

        void onQueueAssist();

        void onCancelQueue();
    }

    /**
     * Position line filled by setQueueNumber; its displayed text is what the background action
     * passes on.
     */
    private final TextView queueNumber;
    private final TextView vipNumber;
    /**
     * Assistant action row; its label starts as the off string and is switched only by
     * setAuxiliaryQueueStatus.
     */
    private final TextView queueAssist;
    private final MarqueeView marqueeView;
    private QueuePageListener listener;

    public QueuePageLayer(Activity activity) {
        super(activity);
        // 16dp converted to pixels and truncated, used for padding and as the unit of the marquee
        // height; e.g. at density 2.0 pad is 32 px and the marquee row is 160 px (80dp).
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setBackgroundResource(R.drawable.dl_base_dialog_bg);
        column.setPadding(pad, pad, pad, pad);

        TextView title = text(activity, 18, 0xFF333333);
        title.setText(R.string.cloudwidgets_queue_title);
        column.addView(title);
        queueNumber = text(activity, 15, 0xFFFF6724);
        column.addView(queueNumber);
        vipNumber = text(activity, 13, 0xFF666666);
        // Starts hidden; setVipNumber shows it only for a non-empty value.
        vipNumber.setVisibility(GONE);
        column.addView(vipNumber);

        marqueeView = new MarqueeView(activity);
        column.addView(marqueeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 5));

        TextView background = action(activity, R.string.cloudwidgets_queue_background, pad);
        background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the whole formatted position line as displayed, not the raw number
                    // given to setQueueNumber.
                    listener.onQueueInBackground(queueNumber.getText().toString());
                }
            }
        });
        column.addView(background);
        TextView charge = action(activity, R.string.cloudwidgets_queue_charge, pad);
        charge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCharge();
                }
            }
        });
        column.addView(charge);
        queueAssist = action(activity, R.string.cloudwidgets_queue_assist_off, pad);
        queueAssist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQueueAssist();
                }
            }
        });
        column.addView(queueAssist);
        TextView cancel = action(activity, R.string.cloudwidgets_queue_cancel, pad);
        // Grey overrides the blue label colour that action sets.
        cancel.setTextColor(0xFF999999);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelQueue();
                }
            }
        });
        column.addView(cancel);
        addView(column);
    }

    /**
     * Makes a centred label; setTextSize with a plain number is read as sp.
     */
    private static TextView text(Activity activity, int sp, int color) {
        TextView text = new TextView(activity);
        text.setTextSize(sp);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    /**
     * An action row: a blue 15sp label padded by pad on the sides and pad / 2 above and below,
     * e.g. 32 px and 16 px at density 2.0.
     */
    private static TextView action(Activity activity, int label, int pad) {
        TextView action = text(activity, 15, 0xFF2F7CF6);
        action.setText(label);
        action.setPadding(pad, pad / 2, pad, pad / 2);
        return action;
    }

    public MarqueeView getMarqueeView() {
        return marqueeView;
    }

    /** Members ahead in the members' queue; hidden while empty. */
    public void setVipNumber(String number) {
        // Null and empty both clear the text and hide the line, so passing "" removes a count
        // shown earlier.
        boolean empty = number == null || number.isEmpty();
        vipNumber.setText(empty ? "" : getContext().getString(R.string.cloudwidgets_queue_vip, number));
        vipNumber.setVisibility(empty ? GONE : VISIBLE);
    }

    public void setQueueNumber(String number) {
        // A null number is shown as "-" inside the position string, so the line is never left
        // blank by this call.
        queueNumber.setText(getContext().getString(R.string.cloudwidgets_queue_position,
                number == null ? "-" : number));
    }

    public void setAuxiliaryQueueStatus(boolean on) {
        queueAssist.setText(on ? R.string.cloudwidgets_queue_assist_on : R.string.cloudwidgets_queue_assist_off);
    }

    public void setOnQueuePageEventListener(QueuePageListener listener) {
        this.listener = listener;
    }
}
