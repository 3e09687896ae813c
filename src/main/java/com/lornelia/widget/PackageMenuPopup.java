/*
 * Builds a full-screen, dimmed popup menu of actions for one cloud package. Its grid entries
 * depend on test mode and on whether the package holds a VOI part, a VDI part, or a VDI part with
 * vip "401". initView must run after construction and before the popup is shown, because it
 * inflates the layout, picks the icon and text arrays and installs the adapter. Grid taps are
 * dispatched by position to the CloudPkgP presenter, to an activity or to PackageInfoDialog, each
 * logged as an analytics event, and the popup then dismisses itself. Tapping the dimmed background
 * closes it, and the rename row hands the package to the presenter.
 */
package com.lornelia.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.adapter.MenuScreenAdapter;
import com.lornelia.entities.CloudPackage;
import com.lornelia.entities.VDIPackage;
import com.lornelia.entities.VOIPackage;
import com.lornelia.phonepc.ChangeTimeActivity;
import com.lornelia.phonepc.R;
import com.lornelia.phonepc.YunComputerActivity;
import com.lornelia.phonepc.presenter.CloudPkgP;
import com.lornelia.utils.AppConstants;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;
import com.umeng.analytics.MobclickAgent;

/**
 * The class listens to its own grid and to its background and rename views, so both callbacks work
 * on the fields set in initView.
 */
public class PackageMenuPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ScrollDisabledGridView gridView;
    private MenuScreenAdapter adapter;
    //左下角软件包名称文字
    private TextView packageNameText;
    //重命名布局
    private RelativeLayout renameLayout;
    //popuWindow最外层布局
    private View backgroundView;
    private Context context;
    private View rootView;
    private VOIPackage voiPackage;
    private VDIPackage vdiPackage;
    private CloudPkgP presenter;
    private CloudPackage cloudPackage;
    private boolean testMode;
    /**
     * Each icon array lines up index by index with its text array, and that index is the grid
     * position handled in onItemClick. Reordering one array without the other, or without the
     * switch, changes what a tap does.
     */
    private Integer[] testMenuIcons={R.drawable.menu_connect_yunpc,R.drawable.menu_system_reset,R.drawable.menu_earn_points};
    private Integer[] testMenuTexts={R.string.menuscreen_connect_yunpc,R.string.menuscreen_system_reset, R.string.menuscreen_earn_points};
    private Integer[] voiMenuIcons = {R.drawable.menu_connect_yunpc,R.drawable.menu_logout_yunpc,R.drawable.menu_system_reset,R.drawable.menu_renewal,R.drawable.menu_package_info};
    private Integer[] voiMenuTexts = {R.string.menuscreen_connect_yunpc, R.string.menuscreen_logout_yunpc,R.string.menuscreen_system_reset,R.string.menuscreen_renewal,R.string.menuscreen_info};
    private Integer[] vdiMenuIcons = {R.drawable.menu_connect_yunpc,R.drawable.menu_restart,R.drawable.menu_system_reset,R.drawable.menu_renewal,R.drawable.menu_package_info};
    private Integer[] vdiMenuTexts = {R.string.menuscreen_connect_yunpc,R.string.menuscreen_restart,R.string.menuscreen_system_reset,R.string.menuscreen_renewal,R.string.menuscreen_info};

    /**
     * The "401" VDI menu has no renewal entry, so package info is its fourth entry, at position 3,
     * which onItemClick handles in case 3.
     */
    private Integer[] vdi401MenuIcons = {R.drawable.menu_connect_yunpc,R.drawable.menu_restart,R.drawable.menu_system_reset,R.drawable.menu_package_info};
    private Integer[] vdi401MenuTexts = {R.string.menuscreen_connect_yunpc,R.string.menuscreen_restart,R.string.menuscreen_system_reset,R.string.menuscreen_info};

    /**
     * Only stores its arguments; nothing is inflated until initView runs.
     */
    public PackageMenuPopup(Context context,CloudPkgP presenter,CloudPackage cloudPackage, boolean testMode) {
        this.context=context;
        this.presenter=presenter;
        this.cloudPackage=cloudPackage;
        this.testMode=testMode;
    }

    public void initView(){

        //初始化界面
        LayoutInflater minflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView=minflater.inflate(R.layout.popwindow_menu, null);
        backgroundView = rootView.findViewById(R.id.menuscreen_id_pop_background);
        packageNameText = (TextView) rootView.findViewById(R.id.menuscreen_id_packagename);
        renameLayout = (RelativeLayout) rootView.findViewById(R.id.menuscreen_id_rename_lnrlyt);
        gridView = (ScrollDisabledGridView) rootView.findViewById(R.id.menuscreen_id_gv);
        // cloudPackage may be null, in which case both parts stay null.
        if(cloudPackage !=null){
            voiPackage = cloudPackage.getVoiPackage();
            vdiPackage = cloudPackage.getVdiPackage();
        }
        // The caption is shown if it is non-null and non-empty; otherwise the version name is
        // shown. For example, a caption of "" falls back to the version name.
        if(voiPackage !=null)
            packageNameText.setText(voiPackage.getStrCaption()!=null&&!voiPackage.getStrCaption().equals("")?voiPackage.getStrCaption():voiPackage.getStrVipVersionName());
        else if(vdiPackage!=null){
            packageNameText.setText(vdiPackage.getStrCaption()!=null&&!vdiPackage.getStrCaption().equals("")? vdiPackage.getStrCaption():vdiPackage.getStrVipVersionName());
        }
        // Test mode replaces the name with the saved "test_package_name" preference. It also hides
        // the rename row while keeping its space.
        if(testMode){
            packageNameText.setText(PhonePcPrefs.getString("test_package_name", context));
            adapter  = new MenuScreenAdapter(context,testMenuIcons,testMenuTexts);
            renameLayout.setVisibility(View.INVISIBLE);
        }else{
            if(voiPackage!=null){
                adapter  = new MenuScreenAdapter(context,voiMenuIcons,voiMenuTexts);
                renameLayout.setVisibility(View.VISIBLE);
            }
            else if(vdiPackage!=null){
                // Both VDI menus show the rename row; only the set of items differs.
                if(vdiPackage.getStrVip().equals("401")){
                    adapter  = new MenuScreenAdapter(context,vdi401MenuIcons,vdi401MenuTexts);
                    renameLayout.setVisibility(View.VISIBLE);
                }else {
                    adapter  = new MenuScreenAdapter(context,vdiMenuIcons,vdiMenuTexts);
                    renameLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        renameLayout.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        // MATCH_PARENT on both sides, together with focusable, lets the popup cover the screen and
        // take key and touch input.
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // This ARGB colour has alpha 0x7F, which gives roughly half-opaque black to dim what lies
        // behind the popup.
        ColorDrawable dw = new ColorDrawable(0x7F000000);
        this.setBackgroundDrawable(dw);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no network, nothing runs and the popup stays open, because dismiss() is reached
        // only in the else branch.
        if(!NetworkUtils.isNetworkAvailable(context))
            CommonUtils.showToast(context, context.getString(R.string.dlg_error_bad_network));
        else{
            switch (position){
                case 0://连接云电脑
                    MobclickAgent.onEvent(context, "connect_pc_01");
                    if(testMode){
                        presenter.loginTestAccount();
                        MobclickAgent.onEvent(context, "connect_pc_01_5");
                    }else{
                        if(voiPackage!=null){
                            // When isVoiDeadline returns true, the method returns before
                            // dismiss(), so the menu stays on screen.
                            if(presenter.isVoiDeadline(voiPackage.getStrState()))
                                return;
                            presenter.loginVoiPackage(voiPackage);
                            // The event name ends in the package's vip value. For example, vip
                            // "401" gives "connect_pc_01_401".
                            MobclickAgent.onEvent(context, "connect_pc_01_"+voiPackage.getStrVip());
                        }
                        else if(vdiPackage!=null){
                            // The static action flag and the loading dialog are set on
                            // YunComputerActivity and on the presenter before loginVdiPackage is
                            // called.
                            YunComputerActivity.strVdiAction = "vdiLogin";
                            presenter.dialogVdiLogin= CommonUtils.createLoadingDialog(context, context.getString(R.string.yunpc_screen_connecting));;
                            presenter.dialogVdiLogin.show();
                            presenter.loginVdiPackage(vdiPackage);
                            MobclickAgent.onEvent(context, "connect_pc_01_"+vdiPackage.getStrVip());
                        }
                    }
                    break;
                case 1:
                    // In test mode, position 1 requests test account info with the argument 4
                    // instead of logging out or restarting.
                    if(testMode){
                        MobclickAgent.onEvent(context, "cloud_pc_exchange_server");
                        presenter.getTestAccountInfo(4);
                    }else{
                        //登出云电脑
                        if(voiPackage!=null){
                            MobclickAgent.onEvent(context, "cloud_pc_lougout");
                            // With FORCE_UPDATE set, the user name, server and web port come from
                            // the "temporary..." preferences instead of the package. logoutPC
                            // takes them in the order name, server, port.
                            if (AppConstants.FORCE_UPDATE)
                                presenter.logoutPC(PhonePcPrefs.getString("temporaryName",context), PhonePcPrefs.getString("temporaryServer",context),PhonePcPrefs.getString("temporaryWebport",context));
                            else
                                presenter.logoutPC(voiPackage.getStrUseName(), voiPackage.getStrSerIP(),voiPackage.getStrWebPort());
                        }
                        //执行重启操作
                        else if(vdiPackage!=null){
                            MobclickAgent.onEvent(context, "cloud_pc_restart");
                            // The restart goes through isVdiDisabled, and a loading dialog is
                            // stored on the presenter before that call.
                            YunComputerActivity.strVdiAction = "vdiRestart";
                            presenter.dialogRestarting = CommonUtils.createLoadingDialog(context, context.getString(R.string.setting_screen_restarting));
                            presenter.dialogRestarting.show();
                            presenter.isVdiDisabled(vdiPackage);
                        }
                    }
                    break;
                case 2:
                    if(testMode){
                        MobclickAgent.onEvent(context, "cloud_pc_redeem");
                        Intent intent = new Intent(context, ChangeTimeActivity.class);
                        context.startActivity(intent);
                    }else{
                        //系统重装
                        if(voiPackage!=null){
                            MobclickAgent.onEvent(context, "cloud_pc_system_reset");
                            if(presenter.isVoiDeadline(voiPackage.getStrState()))
                                return;
                            // systemResetFirst takes the server before the user name, the reverse
                            // of logoutPC.
                            if (AppConstants.FORCE_UPDATE)
                                presenter.systemResetFirst(context, PhonePcPrefs.getString("temporaryServer",context), PhonePcPrefs.getString("temporaryName",context),PhonePcPrefs.getString("temporaryWebport",context));
                            else
                                presenter.systemResetFirst(context, voiPackage.getStrSerIP(), voiPackage.getStrUseName(), voiPackage.getStrWebPort());

                        }
                        else if(vdiPackage!=null){
                            MobclickAgent.onEvent(context, "cloud_pc_system_reset");
                            // A VDI reset uses the saved "user_name" and "password" preferences
                            // rather than fields of the package.
                            presenter.showSystemResetHaohua(context, PhonePcPrefs.getString("user_name",context), PhonePcPrefs.getString("password",context),vdiPackage.getStrIndiesId());
                        }
                    }
                    break;
                // Cases 3 and 4 do not check testMode. The test menu has three entries, so its
                // positions stop at 2.
                case 3:
                    if(voiPackage!=null){//去充值
                        MobclickAgent.onEvent(context, "cloud_pc_package_renewal");
                        // When strDeleted is "1", the product code is cleared on the package
                        // object before the buy page opens, so the page receives an empty code.
                        if(voiPackage.getStrDeleted().equals("1"))
                            voiPackage.setStrProductCode("");
                        LogUtils.logInfo("BY","VIP cid = "+voiPackage.getStrCid());
                        CommonUtils.openBuyPage("vipset", voiPackage.getStrProductCode(),voiPackage.getStrCid(), context);
                    }
                    else if(vdiPackage!=null){//401套餐显示套餐信息，其他去续费
                        // A "401" VDI menu has package info at position 3. Other VDI packages go
                        // to renewal using the indies id, with no cid.
                        if (vdiPackage.getStrVip().equals("401")){
                            MobclickAgent.onEvent(context, "cloud_pc_system_package_info");
                            new PackageInfoDialog(context, cloudPackage).display();

                        }else{
                            MobclickAgent.onEvent(context, "cloud_pc_package_renewal");
                            LogUtils.logInfo("BY","YunComputerActivity-->VDI-->ProductCode = "+vdiPackage.getStrIndiesId());
                            CommonUtils.openBuyPage("subset", vdiPackage.getStrIndiesId(), null, context);
                        }
                    }
                    break;
                case 4:
                    // Position 4 exists only in the VOI menu and the non-"401" VDI menu, and both
                    // open the same info dialog.
                    if(voiPackage!=null){//套餐信息
                        MobclickAgent.onEvent(context, "cloud_pc_system_package_info");
                        new PackageInfoDialog(context, cloudPackage).display();
                    }
                    else if(vdiPackage!=null){//套餐信息
                        MobclickAgent.onEvent(context, "cloud_pc_system_package_info");
                        new PackageInfoDialog(context, cloudPackage).display();
                    }
                    break;
            }
            // This is reached for every position unless an early return fired above. Any dialog or
            // activity opened above stays open after the popup closes.
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menuscreen_id_pop_background:
                dismiss();
                break;
            // Rename needs the network; without it a toast is shown and the popup stays open.
            case R.id.menuscreen_id_rename_lnrlyt:
                if(!NetworkUtils.isNetworkAvailable(context))
                    CommonUtils.showToast(context,context.getString(R.string.dlg_error_bad_network));
                else{
                    MobclickAgent.onEvent(context, "cloud_pc_rename");
                    presenter.showRename(cloudPackage);
                    dismiss();
                }
                break;
        }
    }

}
