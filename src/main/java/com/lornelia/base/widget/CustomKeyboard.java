/*
 * Shows an on-screen keyboard loaded from an XML layout and forwards its key presses and releases
 * to a SingleKeyCallback as down and up events with key codes, along with hardware arrow, space
 * and enter keys. show and hide drive slide-in and slide-out animations, and the animation end
 * handlers enable or disable the view, expand or collapse its height and report the hide. Shift,
 * Ctrl and Alt act as latches: the first tap sends only a down event and the second only the up
 * event. A global edit flag turns this off, so down events are suppressed and each release is
 * reported with the key's label.
 */
package com.lornelia.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：远程界面游戏键盘
 */
public class CustomKeyboard extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    /**
     * Notified once the slide-out has finished and the view has collapsed, before
     * SingleKeyCallback.onHide runs.
     */
    public interface OnHideFinishListener {

        void hideFinish();
    }

    /**
     * Key code of the close key; releasing it hides the keyboard and records an analytics event
     * instead of forwarding a key.
     */
    public static final int KEY_CLOSE = -1000;

    /**
     * 根据键值判断键盘状态是否锁定
     */
    private boolean ctrlLatched = false;
    /**
     * Flips on every Alt press outside edit mode. While it is true, the up event for Alt is held
     * back, so the receiver sees Alt as still held.
     */
    private boolean altLatched = false;

    /**
     * Receiver of key events: down is true for a press and false for a release. symbol is empty
     * except for releases in edit mode, and modifiers carries the current keyboard state's flags.
     */
    public interface SingleKeyCallback {
        void onKey(boolean down, String symbol, int keyCode, int modifiers);

        void onHide();

        void switchToGameKeyboard();
    }

    private SingleKeyCallback singleKeyCallback;
    private OnHideFinishListener hideFinishListener;

    //缓存基本键盘信息
    private final KeyboardState baseKeyboardState = new KeyboardState(
            new Keyboard(getContext(), R.xml.dl_keyboard, R.id.dl_include_qwerty));
    //当前键盘
    private KeyboardState currentState = baseKeyboardState;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Key list of the base keyboard, taken once at construction. toggleShift relabels these Key
     * objects in place, and show, getKeyLabel and toggleShift all read it.
     */
    private List<Keyboard.Key> keys = currentState.keyboard.getKeys();
    /**
     * 键盘是否显示
     */
    private boolean shown = false;

    public CustomKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    @TargetApi(21)
    public CustomKeyboard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimations();
    }

    public CustomKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    /**
     * Besides loading the animations, this registers the view as its own key listener and starts
     * it disabled, so it takes no touches until a slide-in finishes.
     */
    private void initAnimations() {
        setOnKeyboardActionListener(this);
        setPreviewEnabled(true);
        setHapticFeedbackEnabled(true);
        setSoundEffectsEnabled(true);
        setEnabled(false);

        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dl_anim_slide_in_bottom);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Input and focus are enabled only once the view is fully in place.
                setEnabled(true);
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //nothing
            }
        });

        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dl_anim_slide_out_bottom);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Undoes what the slide-in enabled, so a hidden keyboard neither takes touches nor
                // keeps focus.
                setEnabled(false);
                setFocusable(false);
                setFocusableInTouchMode(false);
                clearFocus();

                //eq: VISIBLE -> GONE
                getLayoutParams().height = 0;
                requestLayout();
                shown = false;
                // Both listeners are optional; the hide-finish listener runs first, then the
                // callback's onHide.
                if (hideFinishListener != null) {
                    hideFinishListener.hideFinish();
                }

                if (singleKeyCallback != null) {
                    singleKeyCallback.onHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //nothing
            }
        });

    }

    public void show() {
        //取消当前动画，启用新动画显示
        if (getAnimation() != null) {
            // Cancelling must come first: a cancelled slide-out still runs its end handler, which
            // sets the height to 0 and clears shown. That is why both are set only after this.
            getAnimation().cancel();

        }
        // No keyboard is attached at construction, so the first show attaches the current state's
        // keyboard here.
        if (getKeyboard() != currentState.keyboard) {
            setKeyboard(currentState.keyboard);
        }
        // WRAP_CONTENT undoes the zero height left by the slide-out; onMeasure then caps the
        // height at the keyboard's own height.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
        shown = true;
        startAnimation(slideInAnimation);

        // Shift, Ctrl and Alt are found by their label text. Outside edit mode they are marked
        // sticky so KeyboardView draws an on/off state for them; in edit mode they behave as plain
        // keys.
        for (Keyboard.Key key : keys) {
            if (key == null || key.label == null) {
                continue;
            }

            if (key.label.equals(getResources().getString(R.string.dl_keylabel_shift)) || key.label.equals(getResources().getString(R.string.dl_keylabel_ctrl)) || key.label.equals(getResources().getString(R.string.dl_keylabel_alt))) {
                key.sticky = !Constant.DL_VIRTUAL_KEYBOARD_EDIT;
            }
        }

        if (Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
            setPreviewEnabled(false);
        } else {
            setPreviewEnabled(true);
        }

    }

    /**
     * 获取按键对应文本
     */
    public String getKeyLabel(int primaryCode) {
        String keyLabel = "";
        // Shift is matched by code before the scan, because onRelease has already turned the shift
        // key's -1 into KEYCODE_SHIFT_LEFT before calling here.
        if (primaryCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
            keyLabel = getResources().getString(R.string.dl_keylabel_shift);
            return keyLabel;
        }

        // Scans every key. When several keys share the code, the last match wins, and the result
        // is empty text if none matches.
        for (Keyboard.Key key : keys) {
            if (primaryCode == key.codes[0]) {
                // The backspace key gets a fixed label from resources rather than its own key
                // label.
                if (primaryCode == getResources().getInteger(R.integer.dl_keycode_backspace)) {
                    return getResources().getString(R.string.dl_keylabel_back);
                } else {
                    keyLabel = "" + key.label;
                }
            }
        }
        return keyLabel;
    }

    public void setSingleKeyCallback(SingleKeyCallback singleKeyCallback) {
        this.singleKeyCallback = singleKeyCallback;
    }

    public void hide() {
        // shown turns false at once rather than when the animation ends, so a Back press during
        // the slide-out is passed on instead of starting another hide.
        shown = false;
        //取消当前动画，使用新动画隐藏
        if (getAnimation() != null) {
            getAnimation().cancel();
        }
        startAnimation(slideOutAnimation);
    }

    /**
     * 切换大/小写
     */
    private void toggleShift() {
        // Flips KeyboardView's own shift state; onPress and onRelease read it through isShifted to
        // decide whether to send Shift's down or up event.
        setShifted(!isShifted());

        for (Keyboard.Key key : keys) {
            // Only one-character labels change; longer labels and keys without a label are left
            // alone.
            if (key.label != null && key.label.length() == 1) {
                //已经是有效键值
                char c = key.label.charAt(0);
                if (c >= 'a' && c <= 'z') {//字母键a-z
                    key.label = String.valueOf((char) (c - 'a' + 'A'));//替换为A-Z
                } else if (c >= 'A' && c <= 'Z') {//字母键A-Z
                    key.label = String.valueOf((char) (c - 'A' + 'a'));//替换为a-z
                }

                // Each digit and symbol is swapped with its shifted partner in both directions, so
                // a second toggle restores it: '1' becomes '!' and '!' becomes '1'. Letters match
                // no case here, so only the case flip above applies to them.
                switch (c) {
                    case '1':
                        key.label = String.valueOf('!');
                        break;
                    case '2':
                        key.label = String.valueOf('@');
                        break;
                    case '3':
                        key.label = String.valueOf('#');
                        break;
                    case '4':
                        key.label = String.valueOf('$');
                        break;
                    case '5':
                        key.label = String.valueOf('%');
                        break;
                    case '6':
                        key.label = String.valueOf('^');
                        break;
                    case '7':
                        key.label = String.valueOf('&');
                        break;
                    case '8':
                        key.label = String.valueOf('*');
                        break;
                    case '9':
                        key.label = String.valueOf('(');
                        break;
                    case '0':
                        key.label = String.valueOf(')');
                        break;
                    case '`':
                        key.label = String.valueOf('~');
                        break;
                    case '-':
                        key.label = String.valueOf('_');
                        break;
                    case '=':
                        key.label = String.valueOf('+');
                        break;
                    case '[':
                        key.label = String.valueOf('{');
                        break;
                    case ']':
                        key.label = String.valueOf('}');
                        break;
                    case '\\':
                        key.label = String.valueOf('|');
                        break;
                    case ';':
                        key.label = String.valueOf(':');
                        break;
                    case '\'':
                        key.label = String.valueOf('"');
                        break;
                    case ',':
                        key.label = String.valueOf('<');
                        break;
                    case '.':
                        key.label = String.valueOf('>');
                        break;
                    case '/':
                        key.label = String.valueOf('?');
                        break;
                    case '!':
                        key.label = String.valueOf('1');
                        break;
                    case '@':
                        key.label = String.valueOf('2');
                        break;
                    case '#':
                        key.label = String.valueOf('3');
                        break;
                    case '$':
                        key.label = String.valueOf('4');
                        break;
                    case '%':
                        key.label = String.valueOf('5');
                        break;
                    case '^':
                        key.label = String.valueOf('6');
                        break;
                    case '&':
                        key.label = String.valueOf('7');
                        break;
                    case '*':
                        key.label = String.valueOf('8');
                        break;
                    case '(':
                        key.label = String.valueOf('9');
                        break;
                    case ')':
                        key.label = String.valueOf('0');
                        break;
                    case '~':
                        key.label = String.valueOf('`');
                        break;
                    case '_':
                        key.label = String.valueOf('-');
                        break;
                    case '+':
                        key.label = String.valueOf('=');
                        break;
                    case '{':
                        key.label = String.valueOf('[');
                        break;
                    case '}':
                        key.label = String.valueOf(']');
                        break;
                    case '|':
                        key.label = String.valueOf('\\');
                        break;
                    case ':':
                        key.label = String.valueOf(';');
                        break;
                    case '\"':
                        key.label = String.valueOf('\'');
                        break;
                    case '<':
                        key.label = String.valueOf(',');
                        break;
                    case '>':
                        key.label = String.valueOf('.');
                        break;
                    case '?':
                        key.label = String.valueOf('/');
                        break;
                }

            }
        }

        // Labels were changed in place, so every key has to be redrawn.
        invalidateAllKeys();
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Width takes the full offered size, and height is the keyboard's height capped by the offered
     * size. When the layout height is 0 after a slide-out, an exact height of 0 collapses the
     * view.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until the first show attaches a keyboard, the view measures to zero height.
        if (getKeyboard() == null) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    Math.min(MeasureSpec.getSize(heightMeasureSpec), getKeyboard().getHeight()));
        }
    }

    @Override
    public void onPress(int keyCode) {
        // In edit mode presses are ignored entirely; only releases are reported.
        if (Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
            return;
        }

        // The latches flip on every press before the callback check, so they follow taps even when
        // no callback is set.
        if (KeyEvent.KEYCODE_ALT_LEFT == keyCode) {
            altLatched = !altLatched;
        }
        if (KeyEvent.KEYCODE_CTRL_LEFT == keyCode) {
            ctrlLatched = !ctrlLatched;
        }

        if (singleKeyCallback != null) {
            // The keyboard's shift key reports -1 and is forwarded as KEYCODE_SHIFT_LEFT.
            if (keyCode == -1) {
                keyCode = KeyEvent.KEYCODE_SHIFT_LEFT;
            }

            // Trace for Shift: the first tap sends its down here, and its release turns shift on
            // and sends no up. The second tap sends no down, and its release turns shift off and
            // sends the up. Ctrl and Alt follow the same pattern through their latches, which flip
            // before these checks.
            if (isShifted() && keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
                return;
            }

            if (!ctrlLatched && keyCode == KeyEvent.KEYCODE_CTRL_LEFT) {
                return;
            }

            if (!altLatched && keyCode == KeyEvent.KEYCODE_ALT_LEFT) {
                return;
            }

            singleKeyCallback.onKey(true, "", keyCode, currentState.flags);
        }

    }

    @Override
    public void onRelease(int keyCode) {
        // The close key hides the keyboard and logs the tap; no key event reaches the callback.
        if (keyCode == KEY_CLOSE) {
            hide();
            Map<String, Object
                    > params = new HashMap<>(1);
            params.put("virturl_keyboard_txt_close", "1");
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_txt", params);
        } else {
            // Only the -1 shift code acts here. It flips the key labels except in edit mode, where
            // labels stay unshifted.
            if (keyCode == -1 || keyCode == 56 || keyCode == 29) {
                if (keyCode == -1) {
                    if (!Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
                        toggleShift();
                    }
                }
            }

            if (singleKeyCallback != null) {
                if (keyCode == -1) {
                    keyCode = KeyEvent.KEYCODE_SHIFT_LEFT;
                }

                // Edit mode reports every release, modifiers included, with the label from
                // getKeyLabel.
                if(Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
                    singleKeyCallback.onKey(false, getKeyLabel(keyCode), keyCode, currentState.flags);
                } else {
                    // Outside edit mode, releases of Shift, Ctrl and Alt are held back while they
                    // are latched, which leaves the modifier held; see the trace in onPress.
                    if (isShifted() && keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
                        return;
                    }

                    if (ctrlLatched && keyCode == KeyEvent.KEYCODE_CTRL_LEFT) {
                        return;
                    }

                    if (altLatched && keyCode == KeyEvent.KEYCODE_ALT_LEFT) {
                        return;
                    }
                    singleKeyCallback.onKey(false, "", keyCode, currentState.flags);
                }
            }
        }
    }

    /**
     * Keys are handled through onPress and onRelease, so this and the text and swipe callbacks do
     * nothing.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeUp() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back starts the slide-out and is consumed while the keyboard is shown; otherwise it
            // is passed on.
            if (shown) {
                hide();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        // Hardware arrow, space and enter keys are forwarded as down events and are still passed
        // to KeyboardView afterwards.
        if (singleKeyCallback != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER) {
                singleKeyCallback.onKey(true, "", keyCode, currentState.flags);
            }
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Sends up events for the same keys that onKeyDown forwards; Back gets no special handling
     * here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (singleKeyCallback != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER) {
                singleKeyCallback.onKey(false, "", keyCode, currentState.flags);
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    public void setOnHideFinishListener(OnHideFinishListener listener) {
        this.hideFinishListener = listener;
    }

    /**
     * Pairs a Keyboard with the modifier flags sent as the modifiers argument of every callback
     * key event.
     */
    private class KeyboardState {
        Keyboard keyboard;
        public int flags;

        public KeyboardState(Keyboard keyboard) {
            this.keyboard = keyboard;
        }
    }
}
