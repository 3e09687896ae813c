/*
 * Picks and wires up one built-in on-screen game keyboard. getVirtualKeyboardViewInstance compares
 * a display name against localized string resources and builds the matching keyboard with the
 * stored context and fragment manager, keeping it in mKeyboardView. setOfficalKeyboardView can
 * supply a keyboard directly instead. initView then initializes that keyboard against the root
 * view and applies the stored aspect ratio, so setRatio must come before initView to have any
 * effect. The callback and switch-listener setters forward to the same stored keyboard and need
 * one to be selected first.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;

/**
 * Describe：快捷键盘帮助类
 */

public class OfficalKeyboardHelper {
    private Context mContext;
    private IOfficalKeyboardView mKeyboardView;
    private ViewGroup mRootView;
    /**
     * Default aspect ratio 16/9, about 1.778; it is read only inside initView, so later changes do
     * not reach a keyboard that is already initialized.
     */
    private float mRatio = 16f / 9;
    private FragmentManager fm;

    public OfficalKeyboardHelper(Context context, ViewGroup rootView, FragmentManager fm) {
        mContext = context;
        mRootView = rootView;
        this.fm=fm;
    }

    /**
     * 根据名称获取不同的快捷键盘实例
     */
    public IOfficalKeyboardView getVirtualKeyboardViewInstance(String keyboardName) {
        // Each branch compares against a string resource in the current locale, so the name must
        // come from the same resources; a null name throws NullPointerException at equals.
        if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_lengend_hint))) {
            mKeyboardView = new LengendVirtualKeyboard(mContext,fm);
        } else if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_apex_hint))) {
            mKeyboardView = new ApexVirtualKeyboardView(mContext,fm);
        } else if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_moba_hint))) {
            mKeyboardView = new MobaVirtualKeyboard(mContext,fm);
        } else if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_juediqiucheng_hint))) {
            mKeyboardView = new JueDiQiuShengVirtualKeyboard(mContext,fm);
        } else if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_dnf_hint))) {
            mKeyboardView = new DnfVirtualKeyboard(mContext,fm);
        } else if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_fps_hint))) {
            mKeyboardView = new FpsVirtualKeyboard(mContext,fm);
        } else if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_action_hint))) {
            mKeyboardView = new ActionVirtualKeyboardView(mContext,fm);
        } else if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_role_play_hint))) {
            mKeyboardView = new RoleplayVirtualKeyboardView(mContext,fm);
        } else if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_racing_hint))) {
            mKeyboardView = new RacingVirtualKeyboardView(mContext,fm);
        } else if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_fly_car_hint))) {
            mKeyboardView = new FlycarVirtualKeyboardView(mContext,fm);
        } else if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_sport_game_hint))) {
            mKeyboardView = new SportsVirtualKeyboardView(mContext,fm);
        } else if (keyboardName.equals(mContext.getString(R.string.dl_offical_keyboard_shouwangxianfeng_hint))) {
            mKeyboardView = new ShouWangXianFengVirtualKeyboard(mContext,fm);
        }
        // When no branch matches, the field keeps its earlier value, so the previous keyboard is
        // returned, or null if none was ever chosen.
        return mKeyboardView;
    }

    public OfficalKeyboardHelper setOfficalKeyboardView(IOfficalKeyboardView keyboardView) {
        this.mKeyboardView = keyboardView;
        return this;
    }

    public OfficalKeyboardHelper initView() {
        // With no keyboard selected this returns without building anything; returning this allows
        // chaining such as setOfficalKeyboardView(v).initView().
        if (mKeyboardView != null) {
            mKeyboardView.init(mContext, mRootView);
            mKeyboardView.setDesiredAspectRatio(mRatio);
        }
        return this;
    }

    public void setRatio(float ratio) {
        this.mRatio = ratio;
    }

    /**
     * 设置虚拟键盘事件回调
     */
    public void setVirtualKeyboardCall(VirtualKeyboardCall call) {
        // Throws NullPointerException if no keyboard has yet been selected by name or by setter.
        mKeyboardView.setVirtualKeyboardCall(call);
    }

    /**
     * 设置键盘类型切换监听
     */
    public void setSwitchKeyboardListener(SwitchKeyboardListener listener) {
        mKeyboardView.setSwitchListener(listener);
    }

    /**
     * 键盘切换监听事件
     */
    public interface SwitchKeyboardListener {
        void switchKeyboard();

        void exitKeyboard();
    }
}
