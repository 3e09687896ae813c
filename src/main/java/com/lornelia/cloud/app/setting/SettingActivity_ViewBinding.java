/*
 * Connects SettingActivity's annotated fields to views found under a source view, and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as the source. The
 * superclass binds its own fields before these. In ButterKnife, findRequiredViewAsType throws if
 * an id is missing or the view is of another type, so the layout and the field types must match.
 */
package com.lornelia.cloud.app.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.cloud.wiget.view.SimpleItemView;

public class SettingActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    /**
     * Held until unbind; null means the bindings are already cleared.
     */
    private SettingActivity activity;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // The decor view is the window's top view, so every view in the layout can be found under
        // it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        // The superclass binding runs first, before this class's fields are assigned.
        super(target, source);
        this.activity = target;
        target.mTargetView = Utils.findRequiredViewAsType(source, R.id.settingAct_target_view, "field 'mTargetView'", LinearLayout.class);
        target.mRegularShutdown = Utils.findRequiredViewAsType(source, R.id.settingAct_regular_shutdown, "field 'mRegularShutdown'", SimpleItemView.class);
        target.mSamplingNetwork = Utils.findRequiredViewAsType(source, R.id.settingAct_samplingNetwork, "field 'mSamplingNetwork'", SimpleItemView.class);
        target.mAccountAssistance = Utils.findRequiredViewAsType(source, R.id.settingAct_account_assistance, "field 'mAccountAssistance'", SimpleItemView.class);
        target.mQueuingAssistance = Utils.findRequiredViewAsType(source, R.id.settingAct_queuing_assistance, "field 'mQueuingAssistance'", SimpleItemView.class);
        target.mCbRootSwitch = Utils.findRequiredViewAsType(source, R.id.settingAct_root_switch_checkBox, "field 'mCbRootSwitch'", CheckBox.class);
        target.mDistrictService = Utils.findRequiredViewAsType(source, R.id.settingAct_district_service, "field 'mDistrictService'", SimpleItemView.class);
        target.mCbSelectionSwitch = Utils.findRequiredViewAsType(source, R.id.settingAct_intelligent_selection_checkBox, "field 'mCbSelectionSwitch'", CheckBox.class);
        target.mRootSwitchLayout = Utils.findRequiredViewAsType(source, R.id.settingAct_root_switch, "field 'mRootSwitchLayout'", LinearLayout.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_hint_layout, "field 'mRootLayout'", LinearLayout.class);
        target.mHowToRoot = Utils.findRequiredViewAsType(source, R.id.settingAct_howToRoot, "field 'mHowToRoot'", TextView.class);
        target.mDiyVkeyboard = Utils.findRequiredViewAsType(source, R.id.settingAct_diy_vkeyboard, "field 'mDiyVkeyboard'", SimpleItemView.class);
        // Read from resources rather than from a view, so unbind leaves this array in place.
        target.mSamplingNetworkItem = source.getContext().getResources().getStringArray(R.array.samplingNetwork);
    }

    @Override
    public void unbind() {
        SettingActivity target = this.activity;
        // A second unbind throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later unbind call fails at the check
        // above.
        this.activity = null;
        target.mTargetView = null;
        target.mRegularShutdown = null;
        target.mSamplingNetwork = null;
        target.mAccountAssistance = null;
        target.mQueuingAssistance = null;
        target.mCbRootSwitch = null;
        target.mDistrictService = null;
        target.mCbSelectionSwitch = null;
        target.mRootSwitchLayout = null;
        target.mRootLayout = null;
        target.mHowToRoot = null;
        target.mDiyVkeyboard = null;

        // Superclass fields are cleared last, after this class's own.
        super.unbind();
    }
}
