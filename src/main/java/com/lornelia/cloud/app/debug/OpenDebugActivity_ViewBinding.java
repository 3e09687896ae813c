/*
 * Fills the activity's two bound view fields by id and clears them again. The one-argument
 * constructor searches from the window's decor view, and findRequiredViewAsType receives the field
 * description for its error when a view is missing or of the wrong type. unbind may run only once:
 * a second call throws because target is already null, and the fields are cleared before the base
 * class unbinds.
 */
package com.lornelia.cloud.app.debug;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class OpenDebugActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private OpenDebugActivity target;
    @UiThread
    public OpenDebugActivity_ViewBinding(OpenDebugActivity target) {
        this(target, target.getWindow().getDecorView());
    }
    @UiThread
    public OpenDebugActivity_ViewBinding(OpenDebugActivity target, View source) {
        super(target, source);
        this.target = target;
        target.mEtActivationCode = Utils.findRequiredViewAsType(source, R.id.et_activation_code, "field 'mEtActivationCode'", EditText.class);
        target.mBtnOpenDebug = Utils.findRequiredViewAsType(source, R.id.btn_open_debug, "field 'mBtnOpenDebug'", Button.class);
    }
    @Override
    public void unbind() {
        OpenDebugActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mEtActivationCode = null;
        target.mBtnOpenDebug = null;
        super.unbind();
    }
}
