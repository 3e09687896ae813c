/*
 * Connects the six view fields of UseFixedIpActivity to their layout ids and releases them again.
 * Both constructors look the views up under a root view; the one-argument form uses the activity's
 * window decor view, so the content must already be set. Each lookup is required, so a missing id
 * or a wrong widget type fails during construction, and the message names the field concerned.
 */
package com.lornelia.cloud.app.debug;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lornelia.base.widget.switchbutton.SwitchButton;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class UseFixedIpActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private UseFixedIpActivity target;
    @UiThread
    public UseFixedIpActivity_ViewBinding(UseFixedIpActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }
    @UiThread
    public UseFixedIpActivity_ViewBinding(UseFixedIpActivity activity, View view) {
        // The base binding is built from the same root before any of these fields are filled.
        super(activity, view);
        this.target = activity;
        activity.mSbUseFixedIp = Utils.findRequiredViewAsType(view, R.id.sb_use_fixed_ip, "field 'mSbUseFixedIp'", SwitchButton.class);
        activity.mTvSbUseFixedIp = Utils.findRequiredViewAsType(view, R.id.tv_use_fixed_ip, "field 'mTvSbUseFixedIp'", TextView.class);
        activity.mLLUseFixedIp = Utils.findRequiredViewAsType(view, R.id.ll_use_fixed_ip, "field 'mLLUseFixedIp'", LinearLayout.class);
        activity.mEtUseFixedIp = Utils.findRequiredViewAsType(view, R.id.et_use_fixed_ip, "field 'mEtUseFixedIp'", EditText.class);
        activity.mBtnUseFixedIp = Utils.findRequiredViewAsType(view, R.id.btn_use_fixed_ip, "field 'mBtnUseFixedIp'", Button.class);
        activity.mBtnDebugConnect = Utils.findRequiredViewAsType(view, R.id.btn_debug_connect, "field 'mBtnDebugConnect'", Button.class);
    }
    @Override
    public void unbind() {
        // Copying to a local and nulling this.target first makes a second unbind throw instead of
        // clearing everything twice.
        UseFixedIpActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mSbUseFixedIp = null;
        target.mTvSbUseFixedIp = null;
        target.mLLUseFixedIp = null;
        target.mEtUseFixedIp = null;
        target.mBtnUseFixedIp = null;
        target.mBtnDebugConnect = null;
        // This class's fields are cleared before the base class unbinds its own.
        super.unbind();
    }
}
