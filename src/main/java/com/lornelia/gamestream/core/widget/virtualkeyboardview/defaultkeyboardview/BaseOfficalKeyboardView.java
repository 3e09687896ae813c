/*
 * Shared base for the preset keyboards. init shows rootView, inflates a common frame into it once,
 * then inflates the subclass's contentViewId layout into that frame's content area and wires the
 * title bar, the guide overlay and touch forwarding from the background. The title bar cycles: it
 * is shown on init, a TitleRunnable on the main looper replaces it with a pull tab after 3000 ms,
 * and tapping the tab shows the bar and restarts the timer. Instances register with EventBus when
 * constructed and unregister in removeView. In between, each KeyTransparency event re-walks all
 * leaf views and reapplies backgrounds by label.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.lornelia.dlbaselib.util.LogUtil;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.RatioView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.DrawableBgUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.KeyboardUseGuideFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.IGuideExitListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.BaseRockerEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyTransparency;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must call setContentViewId before init, and setVirtualKeyboardCall before init if
 * their keys are to receive mCall, because init reads both.
 */
public class BaseOfficalKeyboardView extends BaseRockerEvent implements View.OnClickListener, View.OnTouchListener, IOfficalKeyboardView {

    public ViewGroup rootView;
    /**
     * The first init assigns this. inflate with attach set to true returns rootView itself, so
     * contentView is the root group and its lookups search the whole root.
     */
    public View contentView;
    private Context context;
    public VirtualKeyboardCall mCall;
    private RelativeLayout mTitleHide;
    private LinearLayout mTitleShow;
    private ImageView mTitlePull;
    private CustomKeyView mTitleEsc;
    private TitleRunnable mTitlePullRunnable;
    private Handler mHandler;
    private RatioView mRatioView;
    private ViewGroup mOfficalContent;
    private int contentViewId;
    public OfficalKeyboardHelper.SwitchKeyboardListener mListener;
    /**
     * Leaf views gathered by getChildView on each KeyTransparency event. After the first event the
     * list is cleared rather than reallocated.
     */
    private List<View> childViews;
    private Fragment mGuideFragment;
    private FrameLayout mGuideLayout;
    private IGuideExitListener mGuideExitListener;
    private FragmentManager fm;

    public BaseOfficalKeyboardView(Context context, FragmentManager fm) {
        super(context);
        this.fm = fm;
        // Every constructed instance is subscribed from this point. Only removeView unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void init(Context context, ViewGroup rootView) {
        rootView.setVisibility(View.VISIBLE);
        this.context = context;
        this.rootView = rootView;
        // The base frame is inflated only on the first init. A later init on the same instance
        // reuses it, but initView still inflates contentViewId into the content area again.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dl_offical_keyboard_base, rootView, true);
        }
        initView();
    }

    private void initView() {
        mOfficalContent = (ViewGroup) contentView.findViewById(R.id.dl_offical_keyboard_content);
        // With attach set to true this returns mOfficalContent, not the inflated layout's root.
        // mRatioView is therefore searched for across the whole content area.
        View tempView = LayoutInflater.from(context).inflate(contentViewId, mOfficalContent, true);
        mTitleEsc = (CustomKeyView)contentView.findViewById(R.id.dl_virtual_title_esc);
        DrawableBgUtil.setBackgroundAsEsc(mTitleEsc);
        if (mTitleEsc != null) {
            mTitleEsc.setVirtualKeyboardCall(mCall);
        }

        mTitleShow = (LinearLayout) contentView.findViewById(R.id.dl_virtual_title_show);
        mTitleHide = (RelativeLayout) contentView.findViewById(R.id.dl_virtual_title_hide);
        mTitlePull = (ImageView) contentView.findViewById(R.id.dl_virtual_title_pull);
        mTitleHide.setOnClickListener(this);
        contentView.findViewById(R.id.dl_virtual_title_siwtch).setOnClickListener(this);
        contentView.findViewById(R.id.dl_virtual_title_exit).setOnClickListener(this);
        mGuideLayout = (FrameLayout) contentView.findViewById(R.id.dl_virtual_gudie_layout);
        mRatioView = (RatioView) tempView.findViewById(R.id.dl_virtual_keyboard_bg);
        mRatioView.setOnTouchListener(this);

        // This hides the guide container, then removes the fragment only if one exists and is
        // still added, so a repeated exit does not try to remove it twice.
        mGuideExitListener = new IGuideExitListener() {
            @Override
            public void onGuideExit() {
                mGuideLayout.setVisibility(View.GONE);
                if (mGuideFragment != null && mGuideFragment.isAdded()) {
                    fm.beginTransaction().remove(mGuideFragment).commit();
                }
            }
        };

        // The global flag is consumed once: when set, the guide is skipped and the flag is
        // cleared, so the next init shows the guide again unless the flag is set anew. On a fresh
        // instance mGuideFragment is null, so the removal only acts when init runs again on an
        // instance that showed the guide.
        if (Constant.OPEN_KEYBOARD_AS_LAST) {
            Constant.OPEN_KEYBOARD_AS_LAST = false;
            mGuideLayout.setVisibility(View.GONE);
            if (mGuideFragment != null && mGuideFragment.isAdded()) {
                fm.beginTransaction().remove(mGuideFragment).commit();
            }
        } else {
            showUseGuide();
        }
        // Shows the bar and starts its first 3000 ms hide timer.
        setTitleShowVisibility(View.VISIBLE);
    }

    /**
     * 显示顶部栏
     */
    private void setTitleShowVisibility(int visibility) {
        if(visibility == View.VISIBLE) {
            // The handler and runnable are created on first use and then kept. removeTitleRunnable
            // can therefore cancel the same runnable that was posted.
            if(mHandler==null)mHandler = new Handler(Looper.getMainLooper());
            if(mTitlePullRunnable==null)mTitlePullRunnable = new TitleRunnable();
            mHandler.postDelayed(mTitlePullRunnable,3000);
            mTitleHide.setVisibility(View.GONE);
        }
        mTitleShow.setVisibility(visibility);
    }

    /**
     * 显示小三角
     */
    private void setTitlePullVisibility(int visibility) {
        // VISIBLE swaps the bar for the pull tab and starts its animation. GONE stops the
        // animation and cancels any pending hide timer, then hides the tab.
        if(visibility == View.VISIBLE) {
            mTitleHide.setVisibility(View.VISIBLE);
            mTitleShow.setVisibility(View.GONE);
            startPullAnim(mTitlePull);
        }else{
            cancelPullAnim();
            removeTitleRunnable();
        }
        mTitleHide.setVisibility(visibility);
    }

    /**
     * 移除TitleRunnable
     */
    private void removeTitleRunnable() {
        // Returns early before the first show or after release, when either reference is null.
        if(mHandler==null || mTitlePullRunnable == null)return;
        mHandler.removeCallbacks(mTitlePullRunnable);
    }

    protected void setTitleEscVisible(int visibility) {
        // Requires init to have run and found the title Esc key; otherwise mTitleEsc is null.
        mTitleEsc.setVisibility(visibility);
    }

    public void setContentViewId(int id) {
        this.contentViewId = id;
    }

    @Override
    public void setVirtualKeyboardCall(VirtualKeyboardCall call) {
        // The call is kept both in the superclass and in mCall. A later call only updates mCall,
        // so keys already given the earlier call keep that earlier one.
        super.setVirtualKeyboardCall(call);
        mCall = call;
    }

    @Override
    public void removeView() {
        // Removes children from last to first so that each removal does not shift the index of
        // those still to visit. Because contentView is rootView, this clears the whole keyboard.
        for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
            rootView.removeView(rootView.getChildAt(i));
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setSwitchListener(OfficalKeyboardHelper.SwitchKeyboardListener listener) {
        mListener = listener;
    }

    @Override
    public void setDesiredAspectRatio(float ratio) {
        // Valid only after init, once mRatioView has been found in the content layout.
        mRatioView.setDesiredAspectRatio(ratio);
    }

    @Override
    public void release() {
        // The pending title callback is cancelled before the references are dropped. A later
        // setTitleShowVisibility(VISIBLE) recreates both.
        removeTitleRunnable();
        if (mHandler != null) {
            mHandler = null;
        }

        if (mTitlePullRunnable != null) {
            mTitlePullRunnable = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Switch and exit notify only when a listener is set, but exit hides rootView in any case.
        // Tapping the pull tab cancels its timer and animation, then shows the bar with a fresh
        // 3000 ms timer.
        if(v.getId() == R.id.dl_virtual_title_siwtch) {
            if (mListener != null) {
                mListener.switchKeyboard();
            }
        } else if (v.getId() == R.id.dl_virtual_title_exit) {
            rootView.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.exitKeyboard();
            }
        } else if (v.getId() == R.id.dl_virtual_title_hide) {
            setTitlePullVisibility(View.GONE);
            setTitleShowVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the host is GameStreamActivity, each touch on the keyboard background goes to the
        // activity's touch handler. True is returned either way, so the background consumes the
        // event.
        if (context instanceof GameStreamActivity) {
            ((GameStreamActivity)context).onTouchEvent(event);
        }
        return true;
    }

    /**
     * EventBus delivers this on the main thread, so view backgrounds can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setKeyTrans(KeyTransparency keyTransparency) {
        if (childViews == null) {
            childViews = new ArrayList<>();
        } else {
            childViews.clear();
        }

        // Only leaf views are collected, so ViewGroups themselves are never restyled here.
        getChildView(rootView);

        for (int i = 0; i < childViews.size(); i++) {
            View view = childViews.get(i);
            if (view instanceof CustomKeyView) {
                CustomKeyView keyView = (CustomKeyView) view;
                String keyText;
                if (keyView.getText() == null) {
                    keyText = "";
                } else {
                    keyText = keyView.getText().toString();
                }

                // Each branch tests the concrete subclass, lets a few labels override
                // setBackground, and delegates everything else to it. Example: in
                // RacingVirtualKeyboardView a ctrl key gets the oval, where setBackground would
                // give the shift-style rectangle. The Moba and Fps tests include the label in the
                // same condition, so their other keys reach the final setBackground.
                if (this instanceof DnfVirtualKeyboard && keyText.contains(context.getString(R.string.dl_keylabel_blank_space))) {
                    DrawableBgUtil.setBackgroundAsKeyOval(keyView);
                } else if (this instanceof RacingVirtualKeyboardView || this instanceof FlycarVirtualKeyboardView) {
                    if (keyText.contains(context.getString(R.string.dl_keylabel_blank_space))
                            || keyText.equalsIgnoreCase(context.getString(R.string.dl_keylabel_ctrl))
                            || keyText.equalsIgnoreCase(context.getString(R.string.dl_keylabel_shift))) {
                        DrawableBgUtil.setBackgroundAsKeyOval(keyView);
                    } else {
                        setBackground(keyText, view);
                    }
                } else if (this instanceof ApexVirtualKeyboardView) {
                    if (keyText.contains(context.getString(R.string.dl_keylabel_blank_space))
                            || keyText.equalsIgnoreCase(context.getString(R.string.dl_keylabel_shift))
                            || keyText.equalsIgnoreCase(context.getString(R.string.dl_keylabel_ctrl))) {
                        DrawableBgUtil.setBackgroundAsKeyOval(keyView);
                    } else if (keyText.equalsIgnoreCase(context.getString(R.string.dl_keylabel_tab))) {
                        DrawableBgUtil.setBackgroundAsEsc(keyView);
                    } else {
                        setBackground(keyText, view);
                    }
                } else if (this instanceof ShouWangXianFengVirtualKeyboard) {
                    if (keyText.equalsIgnoreCase(context.getString(R.string.dl_keylabel_shift)) || keyText.equalsIgnoreCase(context.getString(R.string.dl_keylabel_ctrl))) {
                        DrawableBgUtil.setBackgroundAsKeyOval(keyView);
                    } else {
                        setBackground(keyText, view);
                    }
                } else if (this instanceof LengendVirtualKeyboard) {
                    if (keyText.contains(context.getString(R.string.dl_keyboard_role)) || keyText.contains(context.getString(R.string.dl_keyboard_packsack))
                            || keyText.contains(context.getString(R.string.dl_keyboard_skill)) || keyText.contains(context.getString(R.string.dl_keyboard_tast))
                            || keyText.contains(context.getString(R.string.dl_keyboard_activity)) || keyText.contains(context.getString(R.string.dl_keyboard_setting_tip))) {
                        DrawableBgUtil.setBackgroundAsEsc(keyView);
                    } else if (keyText.contains(context.getString(R.string.dl_lengend_siwtch_run_walk)) || keyText.contains(context.getString(R.string.dl_lengend_switch_target))) {
                        DrawableBgUtil.setBackgroundAsKeyOval(keyView);
                    } else {
                        setBackground(keyText, view);
                    }
                } else if (this instanceof ActionVirtualKeyboardView) {
                    if (keyText.contains(context.getString(R.string.dl_keylabel_scroll_up_show))
                            || keyText.contains(context.getString(R.string.dl_keylabel_scroll_down_show))) {
                        // scroll keys keep their current background
                    } else {
                        setBackground(keyText, view);
                    }
                } else if (this instanceof MobaVirtualKeyboard
                        && context.getString(R.string.dl_keylabel_tab).equalsIgnoreCase(keyText)) {
                    DrawableBgUtil.setBackgroundAsEsc(keyView);
                } else if (this instanceof FpsVirtualKeyboard
                        && context.getString(R.string.dl_keylabel_ctrl).equalsIgnoreCase(keyText)) {
                    DrawableBgUtil.setBackgroundAsKeyOval(keyView);
                } else {
                    setBackground(keyText, view);
                }

            } else if (view instanceof CheckBox) {
                CheckBox cb = (CheckBox) view;
                String text;
                if (cb.getText() == null) {
                    text = "";
                } else {
                    text = cb.getText().toString().trim();
                }

                // Among check boxes, only the one labelled with the aim text in
                // JueDiQiuShengVirtualKeyboard is special-cased. Check-box text is trimmed, unlike
                // key text.
                if (this instanceof JueDiQiuShengVirtualKeyboard && text.contains(context.getString(R.string.dl_keyboard_aim))) {
                    DrawableBgUtil.setBackgroundAsKeyOval(cb);
                } else {
                    setBackground(text, view);
                }
            }
        }
    }

    /**
     * Rules are checked in order: an exact esc match, ignoring case, then an exact shift, ctrl,
     * alt or tab match, then text containing the space label, then the oval for everything else.
     * Text containing the scroll, switch or exit labels is left untouched. Example: an alt key
     * matches the second rule and gets the shift-style rectangle. context is set by init, so this
     * needs init first.
     */
    public void setBackground(String text, View view) {

        if (text.equalsIgnoreCase(context.getString(R.string.dl_keylabel_esc))) {
            DrawableBgUtil.setBackgroundAsEsc(view);
        } else if (text.equalsIgnoreCase(context.getString(R.string.dl_keylabel_shift))
                || text.equalsIgnoreCase(context.getString(R.string.dl_keylabel_ctrl))
                || text.equalsIgnoreCase(context.getString(R.string.dl_keylabel_alt))
                || text.equalsIgnoreCase(context.getString(R.string.dl_keylabel_tab))) {
            DrawableBgUtil.setBackgroundAsRectangleShift(view);
        } else if (text.contains(context.getString(R.string.dl_keylabel_blank_space))) {
            DrawableBgUtil.setBackgroundAsRectangleSpace(view);
        } else if (!(text.contains(context.getString(R.string.dl_keylabel_scroll_up_show))
                || text.contains(context.getString(R.string.dl_keylabel_scroll_down_show))
                || text.contains(context.getString(R.string.dl_keyboard_switch))
                || text.contains(context.getString(R.string.dl_keyboard_exit)))) {
            DrawableBgUtil.setBackgroundAsKeyOval(view);
        }
    }

    /**
     * Returns every descendant in depth-first pre-order, including ViewGroups. A view that is not
     * a ViewGroup yields an empty list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                allChildren.add(viewChild);
                allChildren.addAll(getAllChildViews(viewChild));
            }
            return allChildren;
        }
        return allChildren;
    }

    /**
     * Adds leaf views to childViews depth first, descending into ViewGroups instead of adding
     * them. A non-group argument is added itself. childViews must already exist.
     */
    private void getChildView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChile = vp.getChildAt(i);
                if (viewChile instanceof ViewGroup) {
                    getChildView((ViewGroup) viewChile);
                } else {
                    childViews.add(viewChile);
                }
            }
        }else {
            childViews.add(view);
        }
    }

    /**
     * When the 3000 ms delay ends, this hides the title bar and shows the pull tab.
     */
    private class TitleRunnable implements Runnable{
        @Override
        public void run() {
            setTitlePullVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call replaces the guide container's content with a new fragment and stores it in
     * mGuideFragment, so the exit listener removes this latest one.
     */
    private void showUseGuide() {
        LogUtil.log("BY000", "showUseGuide...");
        mGuideLayout.setVisibility(View.VISIBLE);
        mGuideFragment = KeyboardUseGuideFragment.newInstance();
        ((KeyboardUseGuideFragment)mGuideFragment).setGuideExitListener(mGuideExitListener);
        fm.beginTransaction().replace(R.id.dl_virtual_gudie_layout, mGuideFragment).commit();
    }
}
