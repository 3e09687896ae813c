/*
 * A compound view that inflates its guide layout into itself and lets the user pick touch or mouse
 * input. All three constructors end in initGuideUI, which finds the child views and routes both
 * mode images and both use buttons to the one onClick. Tapping a mode image stores the choice in
 * use_type. It also swaps which of two panels is visible, animating both, and swaps the pressed
 * and normal images. Either use button then hands the stored use_type to the registered listener,
 * so the images set the mode and the buttons only confirm it.
 */
package com.lornelia.gamestream.core.widget.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornelia.gamestream.core.R;

public class DLGuideLayout extends RelativeLayout implements View.OnClickListener{
    private Context context;
    private View guideView;
    private LinearLayout mLy_mouse;
    private LinearLayout mLy_touch;
    private LinearLayout mGuideLayout;
    private ImageView mImg_mouse;
    private ImageView mImg_touch;
    private OnGuideViewListener mGuidelistener;
    private Button mBtn_use_mouse;
    private Button mBtn_use_touch;
    /**
     * Only the image taps change this, so a use button pressed before any image tap reports the
     * default touch value.
     */
    private int use_type = 0;  //0 touch, 1 mouse


    /**
     * onChooseResult receives use_type as it stands, 0 or 1, when either use button is clicked.
     */
    public interface OnGuideViewListener{
            void onChooseResult(int type);
    }

    public DLGuideLayout(Context context) {
        super(context);
        this.context = context;
        initLayout(context);
    }

    public DLGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout(context);
    }

    public DLGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout(context);
    }



    private void initLayout(Context context){
        this.context = context;
        initGuideUI();
    }

    public void initGuideUI(){
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below must come after it to find them.
        guideView = LayoutInflater.from(context).inflate(R.layout.dl_item_guide_content,this);
        mGuideLayout = (LinearLayout) findViewById(R.id.ly_guide_main);
        mLy_mouse = (LinearLayout) findViewById(R.id.ly_mouse);
        mLy_touch = (LinearLayout) findViewById(R.id.ly_touch);
        mImg_touch = (ImageView) findViewById(R.id.img_touch_mode);
        mImg_mouse = (ImageView) findViewById(R.id.img_mouse_mode);
        mBtn_use_touch = (Button)findViewById(R.id.btn_use_touch);
        mBtn_use_mouse = (Button)findViewById(R.id.btn_use_mouse);
        mGuideLayout.setBackgroundResource(R.color.dl_mengceng);
        // All four clickable views share this class as listener; onClick tells them apart by view
        // id.
        mBtn_use_touch.setOnClickListener(this);
        mBtn_use_mouse.setOnClickListener(this);
        mImg_touch.setOnClickListener(this);
        mImg_mouse.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.img_touch_mode) { //选中touch
            // A tap on the mode whose panel is already visible does nothing, so the animations
            // don't replay and use_type keeps its value.
            if(mLy_touch.getVisibility() == View.GONE){
                use_type = 0;
                //资源动画
                Animation an_hear = AnimationUtils.loadAnimation(this.context, R.anim.dl_anim_enter_alpha);

                // The mouse panel is hidden and the touch panel shown, so only the chosen mode's
                // panel stays visible.
                mLy_mouse.startAnimation(an_hear);
                mLy_mouse.setVisibility(View.GONE);
                //自上而下滑入动画
                TranslateAnimation mHiddenAction2 = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                // The slide starts one full own height above (Y from -1.0 to 0.0 relative to self)
                // and ends in place over 500 ms, with no X movement.
                mHiddenAction2.setDuration(500);
                // The panel is made visible before its animation starts, so it is drawn while it
                // slides in.
                mLy_touch.setVisibility(View.VISIBLE);
                mLy_touch.startAnimation(mHiddenAction2);
                // Touch gets the pressed image and mouse the normal one, marking which mode is
                // chosen.
                mImg_touch.setImageDrawable(context.getResources().getDrawable(R.drawable.dl_touch_press));
                mImg_mouse.setImageDrawable(context.getResources().getDrawable(R.drawable.dl_mouse_nomal));
            }
        }else if(vID == R.id.img_mouse_mode){  //选中鼠标
            // The same steps as the touch branch with the roles swapped; a tap while the mouse
            // panel is already visible is ignored.
            if(mLy_mouse.getVisibility() == View.GONE){
                use_type = 1;
                //资源动画
                Animation an_hear = AnimationUtils.loadAnimation(this.context, R.anim.dl_anim_enter_alpha);

                mLy_touch.startAnimation(an_hear);
                mLy_touch.setVisibility(View.GONE);
                //自上而下滑入动画
                TranslateAnimation mHiddenAction2 = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                mHiddenAction2.setDuration(500);
                mLy_mouse.setVisibility(View.VISIBLE);
                mLy_mouse.startAnimation(mHiddenAction2);
                mImg_mouse.setImageDrawable(context.getResources().getDrawable(R.drawable.dl_mouse_press));
                mImg_touch.setImageDrawable(context.getResources().getDrawable(R.drawable.dl_touch_nomal));
            }
        }else if(vID == R.id.btn_use_touch || vID== R.id.btn_use_mouse){
            //回调返回结果  use_type   touch mouse
            if (mGuidelistener != null){
                // Both buttons report the same stored value, so which button was clicked doesn't
                // decide the mode; with no listener set the click is dropped.
                mGuidelistener.onChooseResult(use_type);
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops results from being reported.
     */
    public void setOnGuideViewListener(OnGuideViewListener listener){
        this.mGuidelistener = listener;
    }
}
