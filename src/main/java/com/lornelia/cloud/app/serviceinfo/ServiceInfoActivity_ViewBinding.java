/*
 * Finds the activity's required views in a source view tree, stores them in the activity's fields,
 * and attaches debounced click listeners that send taps to activity methods. Each clickable view
 * is also kept in a private field, so unbind can detach its listener after the activity's fields
 * are nulled. The constructor binds and unbind releases. Unbind may run only once: it clears the
 * target's fields, removes every listener it attached, then calls super.unbind, and a second call
 * throws IllegalStateException.
 */
package com.lornelia.cloud.app.serviceinfo;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.cloud.core.common.arclayout.ArcLayout;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;

public class ServiceInfoActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    /**
     * Set in the constructor and nulled at the start of unbind; a null value means the bindings
     * are already cleared.
     */
    private ServiceInfoActivity target;

    /**
     * These hold the raw clicked views apart from the activity's typed fields, so unbind can still
     * reach them to remove listeners.
     */
    private View viewOvernightBtn;
    private View viewConnect;
    private View viewLogout;
    private View viewReset;
    private View viewSuspendAd;
    private View viewGuide;
    private View viewConsituency;
    private View viewConnectAdd;
    private View viewGuideEntry;

    @UiThread
    public ServiceInfoActivity_ViewBinding(ServiceInfoActivity target) {
        // Searches the whole window's decor view, so the layout must already be set on the
        // activity, or the required lookups below cannot find their ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServiceInfoActivity_ViewBinding(final ServiceInfoActivity target, View source) {
        // The base binding attaches its own views first; this constructor then adds the ones for
        // this screen.
        super(target, source);

        this.target = target;

        // The quoted field names only feed the error message Butterknife throws when a required id
        // is missing or has the wrong type.
        target.mLayoutView = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_layout, "field 'mLayoutView'", ViewGroup.class);
        target.mLoadingTargetView = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_target_view, "field 'mLoadingTargetView'", FrameLayout.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", DLTitleBar.class);
        target.mMainImgView = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_icon, "field 'mMainImgView'", ImageView.class);
        // Bound as a plain View with no cast, so any view type under this id is accepted.
        target.mArcSpace = Utils.findRequiredView(source, R.id.serviceInfoAct_view_arc_space, "field 'mArcSpace'");
        target.mArcLayout = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_arcLayout, "field 'mArcLayout'", ArcLayout.class);
        target.mIntroduceTv = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_introduce, "field 'mIntroduceTv'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_listview, "field 'mListView'", ListView.class);
        target.mRecycView = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_recyclerView, "field 'mRecycView'", RecyclerView.class);
        target.mContentTv = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_content, "field 'mContentTv'", TextView.class);
        // Each clickable view follows the same steps: find it once, cast it for the activity's
        // field, keep the raw view for unbind, then attach a DebouncingOnClickListener that drops
        // rapid repeat clicks.
        View btn = Utils.findRequiredView(source, R.id.serviceInfoAct_overnight_btn, "field 'mOvernightBtn' and method 'overnightModeClicked'");
        target.mOvernightBtn = Utils.castView(btn, R.id.serviceInfoAct_overnight_btn, "field 'mOvernightBtn'", TextView.class);
        viewOvernightBtn = btn;
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.overnightModeClicked();
            }
        });
        target.mConnectLayout = Utils.findRequiredViewAsType(source, R.id.serviceInfoAct_connect_layout, "field 'mConnectLayout'", LinearLayout.class);
        // The btn local is reused for each clickable view, which is why each one is copied into
        // its own field before the next lookup.
        btn = Utils.findRequiredView(source, R.id.serviceInfoAct_reset, "field 'mResetTv' and method 'resetClicked'");
        target.mResetTv = Utils.castView(btn, R.id.serviceInfoAct_reset, "field 'mResetTv'", TextView.class);
        viewReset = btn;
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.resetClicked();
            }
        });
        btn = Utils.findRequiredView(source, R.id.serviceInfoAct_logout, "field 'mLogoutTv' and method 'logoutClicked'");
        target.mLogoutTv = Utils.castView(btn, R.id.serviceInfoAct_logout, "field 'mLogoutTv'", TextView.class);
        viewLogout = btn;
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logoutClicked();
            }
        });
        btn = Utils.findRequiredView(source, R.id.serviceInfoAct_connect, "field 'mConnectTv' and method 'connectClicked'");
        target.mConnectTv = Utils.castView(btn, R.id.serviceInfoAct_connect, "field 'mConnectTv'", TextView.class);
        viewConnect = btn;
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.connectClicked();
            }
        });
        btn = Utils.findRequiredView(source, R.id.serviceInfoAct_suspend_ad, "field 'mSuspendAd' and method 'suspendAdClicked'");
        target.mSuspendAd = Utils.castView(btn, R.id.serviceInfoAct_suspend_ad, "field 'mSuspendAd'", ImageView.class);
        viewSuspendAd = btn;
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.suspendAdClicked();
            }
        });
        // The tap calls guideClide on the activity, under that name.
        btn = Utils.findRequiredView(source, R.id.serviceInfoAct_guide, "field 'mGuideLayout' and method 'guideClide'");
        target.mGuideLayout = Utils.castView(btn, R.id.serviceInfoAct_guide, "field 'mGuideLayout'", RelativeLayout.class);
        viewGuide = btn;
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.guideClide();
            }
        });
        // The tap on this view calls onClickedConsituency on the activity, which is not named
        // after the view's field.
        btn = Utils.findRequiredView(source, R.id.tv_consituency, "field 'mTvConsituency' and method 'onClickedConsituency'");
        target.mTvConsituency = Utils.castView(btn, R.id.tv_consituency, "field 'mTvConsituency'", TextView.class);
        viewConsituency = btn;
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickedConsituency();
            }
        });
        target.mConnectLine = Utils.findRequiredView(source, R.id.serviceInfoAct_connect_line, "field 'mConnectLine'");
        btn = Utils.findRequiredView(source, R.id.serviceInfoAct_connect_add, "field 'mConnectAdd' and method 'connectAddClicked'");
        target.mConnectAdd = Utils.castView(btn, R.id.serviceInfoAct_connect_add, "field 'mConnectAdd'", ImageView.class);
        viewConnectAdd = btn;
        btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.connectAddClicked();
            }
        });

        // This view is bound for its click only and gets no activity field. Its tap calls
        // connectClicked, the same method as the connect button, so both views start the same
        // action.
        viewGuideEntry = Utils.findRequiredView(source, R.id.serviceiInfoAct_guide_entry, "method 'connectClicked'");
        viewGuideEntry.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.connectClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy plus the null check make a second unbind fail at once instead of writing
        // to an activity that is already released.
        ServiceInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, any activity code that reads these fields sees null, so such code must not
        // run after unbind.
        target.mLayoutView = null;
        target.mLoadingTargetView = null;
        target.mTitleBar = null;
        target.mMainImgView = null;
        target.mArcSpace = null;
        target.mArcLayout = null;
        target.mIntroduceTv = null;
        target.mListView = null;
        target.mRecycView = null;
        target.mContentTv = null;
        target.mOvernightBtn = null;
        target.mConnectLayout = null;
        target.mResetTv = null;
        target.mLogoutTv = null;
        target.mConnectTv = null;
        target.mSuspendAd = null;
        target.mGuideLayout = null;
        target.mTvConsituency = null;
        target.mConnectLine = null;
        target.mConnectAdd = null;

        // The listeners hold the activity through the final target, so removing them stops the
        // views from keeping it reachable.
        viewOvernightBtn.setOnClickListener(null);
        viewOvernightBtn = null;
        viewReset.setOnClickListener(null);
        viewReset = null;
        viewLogout.setOnClickListener(null);
        viewLogout = null;
        viewConnect.setOnClickListener(null);
        viewConnect = null;
        viewSuspendAd.setOnClickListener(null);
        viewSuspendAd = null;
        viewGuide.setOnClickListener(null);
        viewGuide = null;
        viewConsituency.setOnClickListener(null);
        viewConsituency = null;
        viewConnectAdd.setOnClickListener(null);
        viewConnectAdd = null;
        viewGuideEntry.setOnClickListener(null);
        viewGuideEntry = null;
        // The base class is unbound last, after this class has cleared its own bindings.
        super.unbind();
    }
}
