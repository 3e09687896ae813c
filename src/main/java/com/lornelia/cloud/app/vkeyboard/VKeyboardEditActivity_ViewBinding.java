/*
 * Copies the background image, keyboard container and root frame views, by their IDs, from the
 * given root into the activity's bound fields. unbind nulls those fields before releasing the base
 * binding. findRequiredViewAsType fails when a view is missing or has another type, so the layout
 * must contain all three.
 */
package com.lornelia.cloud.app.vkeyboard;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class VKeyboardEditActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private VKeyboardEditActivity target;

    @UiThread
    public VKeyboardEditActivity_ViewBinding(VKeyboardEditActivity target) {
        // With no root given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VKeyboardEditActivity_ViewBinding(VKeyboardEditActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mImgBg = Utils.findRequiredViewAsType(source, R.id.vkeyboardEditAct_id_bg, "field 'mImgBg'", ImageView.class);
        target.mVkeyboardLayout = Utils.findRequiredViewAsType(source, R.id.vkeyboardAct_id_keyboard, "field 'mVkeyboardLayout'", RelativeLayout.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.vkeyboardAct_id_root_view, "field 'mRootView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        VKeyboardEditActivity target = this.target;
        // Calling unbind twice throws, since the first call clears target before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgBg = null;
        target.mVkeyboardLayout = null;
        target.mRootView = null;

        // The base binding is released only after this class's own fields are cleared.
        super.unbind();
    }
}
