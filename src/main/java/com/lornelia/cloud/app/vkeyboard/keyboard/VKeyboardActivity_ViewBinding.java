/*
 * ButterKnife view binding for VKeyboardActivity: the constructor finds the required views, casts
 * them into the activity's fields and wires three click handlers to its methods; unbind reverses
 * all of it. The binding keeps its own references to the clickable views so unbind can clear their
 * listeners after the activity's fields are nulled. The base class binding is set up first and
 * torn down last.
 */
package com.lornelia.cloud.app.vkeyboard.keyboard;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.cloud.wiget.view.SimpleItemView;

public class VKeyboardActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private VKeyboardActivity target;

    private View keyboardBgView;
    private View fullScreenView;
    private View addKeyboardView;

    @UiThread
    public VKeyboardActivity_ViewBinding(VKeyboardActivity target) {
        // With no explicit source, views are looked up from the activity's window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VKeyboardActivity_ViewBinding(final VKeyboardActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, with this description
        // naming the field and method.
        view = Utils.findRequiredView(source, R.id.vkeyboardAct_id_keyboard_bg, "field 'mKeyboardBg' and method 'onVkeyboardBgClicked'");
        target.mKeyboardBg = Utils.castView(view, R.id.vkeyboardAct_id_keyboard_bg, "field 'mKeyboardBg'", SimpleItemView.class);
        keyboardBgView = view;
        // DebouncingOnClickListener drops clicks that arrive while a click from any debounced
        // listener is still being handled, preventing double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVkeyboardBgClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.vkeyboardAct_id_full_screen_check, "field 'mFullScreenChecked' and method 'onFullScreenCheckClicked'");
        target.mFullScreenChecked = Utils.castView(view, R.id.vkeyboardAct_id_full_screen_check, "field 'mFullScreenChecked'", CheckBox.class);
        fullScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFullScreenCheckClicked();
            }
        });
        // The recycler is bound as a field only; it gets no click handler here.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.vkeyboardAct_id_recycler, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.vkeyboardAct_id_add_keyboard, "method 'addKeyboardCliked'");
        addKeyboardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addKeyboardCliked();
            }
        });
    }

    @Override
    public void unbind() {
        VKeyboardActivity target = this.target;
        // A second unbind is rejected, since the target and views have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mKeyboardBg = null;
        target.mFullScreenChecked = null;
        target.mRecyclerView = null;

        // Removing listeners stops the views from keeping the activity reachable through the click
        // callbacks.
        keyboardBgView.setOnClickListener(null);
        keyboardBgView = null;
        fullScreenView.setOnClickListener(null);
        fullScreenView = null;
        addKeyboardView.setOnClickListener(null);
        addKeyboardView = null;
        super.unbind();
    }
}
