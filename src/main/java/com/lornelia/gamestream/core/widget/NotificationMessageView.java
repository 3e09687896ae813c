/*
 * Banner that slides a text message in from the top and hides it again when its exit animation
 * ends, when the close icon is tapped or when it is swiped away. show fills in the text and runs
 * the entry animation; dissmiss runs the exit animation, whose listener sets the view GONE at the
 * end, while the swipe listener hides it through its onDismiss callback. Both animations are
 * loaded on first use and reused.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.helper.SwipeDismissTouchListener;

/**
 * 以滑入的形式，展示通知显示的Message
 *
 */
public class NotificationMessageView extends LinearLayout{

    /**
     * 创建Animation的插值器
     */
    private final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
    private Context mContext;
    private View mContentView;
    private ImageView mCloseNotificationMsgIv;
    private TextView mMessageTv;
    private Animation mAnimationInFromTopToDown;
    private Animation mAnimationOutFromBottomToTop;
    private static final int ANIMATION_DURATION = 290; // 动画持续的时间

    public NotificationMessageView(Context context) {
        this(context, null);
    }

    public NotificationMessageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NotificationMessageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // With this as root the layout is attached and inflate returns this view, so mContentView
        // is the banner itself and its visibility shows or hides the whole widget.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dl_layout_notifycation_message_view, this);
        findViews(mContentView);
        mCloseNotificationMsgIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmiss();
            }
        });
        this.setClickable(true);
        // canDismiss returns true, so any completed swipe dismisses; onDismiss only hides the
        // view, and the old text stays until the next show.
        setOnTouchListener(new SwipeDismissTouchListener(this, null, new SwipeDismissTouchListener.DismissCallbacks() {

            @Override
            public boolean canDismiss(Object token) {
                return true;
            }

            @Override
            public void onDismiss(View view, Object token) {
                view.setVisibility(GONE);
            }
        }));
        // Hidden until show is called.
        this.setVisibility(GONE);
    }

    private void findViews(View contentView) {
        mCloseNotificationMsgIv = (ImageView) contentView.findViewById(R.id.iv_close_notification_msg);
        mMessageTv = (TextView) contentView.findViewById(R.id.tv_notifycation_msg);
    }

    /**
     * 展示通知消息，消息为空时不显示
     */
    public void show(String message) {
        // A null or empty message is ignored and the banner keeps its current state.
        if (TextUtils.isEmpty(message)) return;
        mMessageTv.setText(message);
        this.mContentView.setVisibility(View.VISIBLE);
        // Calling show while visible replaces the text and replays the entry animation.
        animateViewIn(mContentView);
    }

    public void dissmiss() {
        animateViewOut(mContentView);
    }

    /**
     * 通过动画的形式，将view从顶部滑入展示出来 : 使用 R.anim.dl_notification_msg_top_in
     */
    private void animateViewIn(View view) {
        if (mAnimationInFromTopToDown == null) {
            mAnimationInFromTopToDown = AnimationUtils.loadAnimation(mContext, R.anim.dl_notification_msg_top_in);
            mAnimationInFromTopToDown.setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR);
            // This duration replaces whatever duration the animation resource sets.
            mAnimationInFromTopToDown.setDuration(ANIMATION_DURATION);
        }
        view.startAnimation(mAnimationInFromTopToDown);
    }

    /**
     * 通过动画的形式将view滑出，动画结束后隐藏
     */
    private void animateViewOut(View view) {
        if (mAnimationOutFromBottomToTop == null) {
            mAnimationOutFromBottomToTop = AnimationUtils.loadAnimation(mContext, R.anim.dl_notification_msg_out);
            mAnimationOutFromBottomToTop.setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR);
            mAnimationOutFromBottomToTop.setDuration(ANIMATION_DURATION);
            // The listener is added once, when the animation is first loaded, so every later
            // dismiss also ends by hiding the view.
            mAnimationOutFromBottomToTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding after the slide-out means the banner takes no layout space once it
                    // has left the screen.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        view.startAnimation(mAnimationOutFromBottomToTop);
    }
}
