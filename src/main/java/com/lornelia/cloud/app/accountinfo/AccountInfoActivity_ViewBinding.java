/*
 * Binds the account screen's layout to AccountInfoActivity: each view is found by id in the given
 * root, stored in its activity field where one exists, and given a debouncing click listener that
 * calls the matching activity method. The binding keeps the activity and every clickable view so
 * unbind can reverse the work: it clears the fields, removes each listener and then unbinds the
 * base class. unbind may be called only once.
 */
package com.lornelia.cloud.app.accountinfo;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.cloud.wiget.view.SimpleItemView;

public class AccountInfoActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    /**
     * Non-null while bound; unbind clears it first and uses it to detect a second call.
     */
    private AccountInfoActivity activity;
    /**
     * Each clickable view is kept so unbind can detach its listener.
     */
    private View viewPortrait;
    private View viewItemImg;

    private View viewNickname;
    private View viewAccountBinding;
    private View viewChangePwd;
    private View viewMyMedal;
    private View viewExitBtn;
    private View viewPrivilegeManagement;
    private View viewCancellationAccount;
    private View viewAutonymAuthentication;
    @UiThread
    public AccountInfoActivity_ViewBinding(AccountInfoActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountInfoActivity_ViewBinding(final AccountInfoActivity target, View source) {
        // The base class binds its own views before this class binds the account screen's.
        super(target, source);
        this.activity = target;
        View view;
        // findRequiredView fails with an error naming this field and method when the id is missing
        // from the layout; castView checks the view's type the same way.
        view = Utils.findRequiredView(source, R.id.accountInfoAct_item_img, "field 'mPortraitImg' and method 'portraitImgClicked'");
        target.mPortraitImg = Utils.castView(view, R.id.accountInfoAct_item_img, "field 'mPortraitImg'", ImageView.class);
        viewItemImg = view;
        // DebouncingOnClickListener drops clicks that follow another too closely, in addition to
        // the activity's own ClickUtils check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.portraitImgClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.accountInfoAct_nickname, "field 'mNickName' and method 'nicknameClicked'");
        target.mNickName = Utils.castView(view, R.id.accountInfoAct_nickname, "field 'mNickName'", SimpleItemView.class);
        viewNickname = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nicknameClicked();
            }
        });
        // The loading target is only a field with no listener, so no view reference is kept for
        // unbind.
        target.mTargetView = Utils.findRequiredViewAsType(source, R.id.ll_loading_target, "field 'mTargetView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.accountInfoAct_autonym_authentication, "field 'mAutonymAuthentication' and method 'autonymAuthentication'");
        target.mAutonymAuthentication = Utils.castView(view, R.id.accountInfoAct_autonym_authentication, "field 'mAutonymAuthentication'", SimpleItemView.class);
        viewAutonymAuthentication = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.autonymAuthentication();
            }
        });

        // From here on the views are bound only for their click methods and have no field in the
        // activity.
        view = Utils.findRequiredView(source, R.id.accountInfoAct_portrait, "method 'portraitClicked'");
        viewPortrait = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.portraitClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.accountInfoAct_binding, "method 'accountBindClicked'");
        viewAccountBinding = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.accountBindClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.accountInfoAct_change_pwd, "method 'changePwdClicked'");
        viewChangePwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePwdClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.accountInfoAct_my_medal, "method 'myMedalClicked'");
        viewMyMedal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myMedalClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.accountInfoAct_exitBtn, "method 'exitBtnClicked'");
        viewExitBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.exitBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.accountInfoAct_privilege_management, "method 'enterPrivilegeManagement'");
        viewPrivilegeManagement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enterPrivilegeManagement();
            }
        });
        view = Utils.findRequiredView(source, R.id.accountInfoAct_cancellation_account, "method 'cancellationAccount'");
        viewCancellationAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancellationAccount();
            }
        });
    }

    @Override
    public void unbind() {
        AccountInfoActivity target = activity;
        // A second unbind throws, since activity is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        // Nulling the fields drops the activity's references to the bound views.
        target.mPortraitImg = null;
        target.mNickName = null;
        target.mTargetView = null;
        target.mAutonymAuthentication = null;

        // Listeners are removed because each one captures the target activity.
        viewItemImg.setOnClickListener(null);
        viewItemImg = null;

        viewNickname.setOnClickListener(null);
        viewNickname = null;
        viewAutonymAuthentication.setOnClickListener(null);
        viewAutonymAuthentication = null;
        viewPortrait.setOnClickListener(null);
        viewPortrait = null;
        viewAccountBinding.setOnClickListener(null);
        viewAccountBinding = null;
        viewChangePwd.setOnClickListener(null);
        viewChangePwd = null;
        viewMyMedal.setOnClickListener(null);
        viewMyMedal = null;
        viewExitBtn.setOnClickListener(null);
        viewExitBtn = null;
        viewPrivilegeManagement.setOnClickListener(null);
        viewPrivilegeManagement = null;
        viewCancellationAccount.setOnClickListener(null);
        viewCancellationAccount = null;

        // The base class unbinds last, after this class has released everything it set.
        super.unbind();
    }
}
