/*
 * Shows a full-screen dialog with the details of one cloud package. It takes the VOI or VDI part
 * out of a CloudPackage, copies that part's fields into strings and writes them into the info
 * layout. The layout is inflated in the constructor, but its views are looked up and filled only
 * in display(), after show() has run. A close button dismisses the dialog and a copy button puts
 * the server address on the clipboard. The status label and its colour come from a state code
 * whose meaning depends on which package part is present.
 */
package com.lornelia.widget;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.entities.CloudPackage;
import com.lornelia.entities.VDIPackage;
import com.lornelia.entities.VOIPackage;
import com.lornelia.phonepc.R;

/**
 * 套餐信息dialog
 */
public class PackageInfoDialog extends AlertDialog {

    private TextView titleText;
    private ImageButton closeButton;
    private TextView serverText;
    private TextView usernameText;
    private Button copyButton;
    private TextView regionText;
    private TextView configText;
    private TextView dailyTimeText;
    private TextView activationTimeText;
    private TextView expirationTimeText;
    private TextView stateText;
    private Context context;
    private View contentView;
    /**
     * The constructor reads both parts from the same CloudPackage. When both are non-null,
     * bindViews takes its values from voiPackage.
     */
    private VOIPackage voiPackage;
    private VDIPackage vdiPackage;
    private CloudPackage cloudPackage;
    /**
     * These display values are copied from whichever package part is present. They stay null when
     * neither part is set.
     */
    private String versionName;
    private String userName;
    private String serverIp;
    private String region;
    private String config;
    private String endTime;
    private String useTime;
    private String state;
    private String regTime;

    /**
     * cloudPackage must not be null, because both parts are read from it straight away.
     * setupWindow inflates the content view here so that display() can use it later.
     */
    protected PackageInfoDialog(Context context, CloudPackage cloudPackage) {
        super(context, R.style.style_dlg_fillet);
        this.context = context;
        this.cloudPackage = cloudPackage;
        this.voiPackage = cloudPackage.getVoiPackage();
        this.vdiPackage = cloudPackage.getVdiPackage();
        setupWindow();
    }

    private void setupWindow() {
        setCancelable(true);
        // Tapping outside the dialog or pressing back closes it.
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so its root size attributes are not applied.
        // applyWindowContent sizes the window instead.
        contentView = inflater.inflate(
                R.layout.activity_vippackage_info,
                null);
    }

    public void display() {
        // show() comes first because AlertDialog builds its own default content the first time it
        // is shown. Setting the window content afterwards puts this layout in place of that
        // default.
        show();
        applyWindowContent(contentView);
        bindViews();
    }

    private void bindViews(){
        titleText = (TextView) contentView.findViewById(R.id.title_txt_content);
        closeButton = (ImageButton) contentView.findViewById(R.id.title_up_page);
        usernameText = (TextView)contentView.findViewById(R.id.account_info_screen_username);
        serverText = (TextView)contentView.findViewById(R.id.account_info_screen_id_server);
        regionText = (TextView)contentView.findViewById(R.id.account_info_screen_id_region);
        configText = (TextView)contentView.findViewById(R.id.account_info_screen_id_pc_config);
        dailyTimeText = (TextView)contentView.findViewById(R.id.account_info_screen_id_everyday_time);
        activationTimeText = (TextView)contentView.findViewById(R.id.account_info_screen_id_activation_time);
        expirationTimeText = (TextView)contentView.findViewById(R.id.account_info_screen_id_expairation_time);
        stateText = (TextView) contentView.findViewById(R.id.account_info_screen_id_current_state);
        copyButton = (Button) contentView.findViewById(R.id.account_info_screen_copy);
        // VOI and VDI parts expose the same data through different getters. The VOI branch is
        // tested first, so it wins if both parts are set.
        if (voiPackage != null) {
            userName = voiPackage.getStrUseName();
            serverIp = voiPackage.getStrSerIP();
            versionName = voiPackage.getStrVipVersionName();
            region = voiPackage.getStrRegion();
            config = voiPackage.getStrConfig();
            useTime = voiPackage.getStrUseTime();
            regTime = voiPackage.getStrRegTime();
            endTime = voiPackage.getStrEndTime();
            state = voiPackage.getStrState();
        }else if (vdiPackage != null) {
            userName = vdiPackage.getStrLoginName();
            serverIp = vdiPackage.getStrSerip();
            versionName = vdiPackage.getStrVipVersionName();
            region = vdiPackage.getStrRegion();
            config = vdiPackage.getStrConfig();
            useTime = vdiPackage.getStrUseTime();
            // For VDI, getStrCtime fills the activation row and getStrEtime fills the expiration
            // row.
            regTime = vdiPackage.getStrCtime();
            endTime = vdiPackage.getStrEtime();
            state = vdiPackage.getStrState();
        }
        // Values are shown as received, with no reformatting of dates.
        titleText.setText(versionName);
        usernameText.setText(userName);
        serverText.setText(serverIp);
        regionText.setText(region);
        configText.setText(config);
        dailyTimeText.setText(useTime);
        activationTimeText.setText(regTime);
        expirationTimeText.setText(endTime);
        setStateText(state);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This copies serverIp as filled above: the server address, not the user name.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(serverIp);
                Toast.makeText(context,context.getString(R.string.sharecode_screen_copy_success),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void applyWindowContent(View contentView) {
        getWindow().setContentView(contentView);
        // The attributes are read, changed and written back with setAttributes so that the new
        // size takes effect on the window that is already showing. MATCH_PARENT on both sides
        // makes it cover the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }
    /**
     * 设置激活时间,格式：xxxx-xx-xx xx:xx:xx
     * @param activationTime
     */
    private void setActivationTime(String activationTime){
        if(activationTime!=null){
            if(activationTime.equals("null"))
                activationTimeText.setText("");
            else{
                String[] strs = activationTime.split(" ");
                String[] strs1 = strs[0].split("-");
                String[] strs2 = strs[1].split(":");
                String string = strs1[0]+context.getString(R.string.account_info_screen_year)
                        +strs1[1]+context.getString(R.string.account_info_screen_month)
                        +strs1[2]+context.getString(R.string.account_info_screen_day)+" "
                        +strs2[0]+context.getString(R.string.account_info_screen_hour);
                activationTimeText.setText(string);
            }
        }
    }

    /**
     * 设置过期时间,格式：xxxx-xx-xx xx:xx:xx或xxxx-xx-xx
     * @param expirationTime
     */
    private void setExpirationTime(String expirationTime){
        try {
            String[] strs = expirationTime.split(" ");
            String[] strs1 = strs[0].split("-");
            String string = null;
            if(strs.length==1)	//只保留年月日
                string = strs1[0]+context.getString(R.string.account_info_screen_year)
                        +strs1[1]+context.getString(R.string.account_info_screen_month)
                        +strs1[2]+context.getString(R.string.account_info_screen_day);
            else{	//保留年月日时
                String[] strs2 = strs[1].split(":");
                string = strs1[0]+context.getString(R.string.account_info_screen_year)
                        +strs1[1]+context.getString(R.string.account_info_screen_month)
                        +strs1[2]+context.getString(R.string.account_info_screen_day)+" "
                        +strs2[0]+context.getString(R.string.account_info_screen_hour);
            }
            expirationTimeText.setText(string);
        } catch (Exception e) {
        }
    }

    /**
     * Maps the state code to a label and a colour. vdiPackage is tested first here, whereas
     * bindViews tests voiPackage first. For VDI, "1" shows usable in green; "4" shows disabled and
     * any other code shows overdue, both in red.
     */
    private void setStateText(String state){
        if(vdiPackage!=null){
            if(state.equals("1")){
                stateText.setText(context.getString(R.string.account_info_activity_useable));
                stateText.setTextColor(context.getResources().getColor(R.color.green_normal));
            }else{
                if(state.equals("4"))
                    stateText.setText(context.getString(R.string.account_info_activity_disabled));
                else
                    stateText.setText(context.getString(R.string.account_info_activity_overdue));
                stateText.setTextColor(context.getResources().getColor(R.color.red_normal));
            }
        }else if(voiPackage!=null){
            // For VOI, "1" shows usable in green. Otherwise the overdue test runs first, so an
            // empty but non-null server address overrides the other codes: state "0" with serverIp
            // "" shows overdue, not inactive.
            if(state.equals("1")){
                stateText.setText(context.getString(R.string.account_info_activity_useable));
                stateText.setTextColor(context.getResources().getColor(R.color.green_normal));
            }else{
                if(state.equals("2") ||state.equals("4")||(serverIp!=null && serverIp.equals("")))
                    stateText.setText(context.getString(R.string.account_info_activity_overdue));
                else if(state.equals("0"))
                    stateText.setText(context.getString(R.string.account_info_activity_inactive));
                else if(state.equals("3"))
                    stateText.setText(context.getString(R.string.account_info_activity_disabled));
                // Every VOI state other than "1" turns red. A code outside 0 to 4 with a non-empty
                // server changes only the colour and keeps the text already in the view.
                stateText.setTextColor(context.getResources().getColor(R.color.red_normal));
            }
        }
    }
}
