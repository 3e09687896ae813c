/*
 * Settings dialog for gyroscope control: the user picks one of the four GyroscopeManager modes, a
 * sensitivity from 1 to 10 and, in absolute mode only, a default angle. Each choice is pushed at
 * once into the GyroscopeManager singleton and saved through SPController under
 * key_gyroscope_mode, key_gyroscope_sensitivity or key_gyroscope_default_angle. init reads those
 * keys back to restore the controls. onCreate must set the layout before init, and init must look
 * up the views and layout params before showAbsoluteMode runs. Most mode changes, and every
 * showing of the dialog, also send analytics events.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.BaseVirtualFuncDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.SelectScaleView;

import java.util.HashMap;
import java.util.Map;

// 这里是内部设置陀螺仪的对话框

public class SensorDialog extends BaseVirtualFuncDialog implements RadioGroup.OnCheckedChangeListener {

    /**
     * Kept for string and dimension lookups and for the analytics call in show.
     */
    private Context mContext;
    private RadioGroup mModeGroup;
    private RadioButton mModeClose;
    private RadioButton mMode1,mMode2,mMode3;
    private SelectScaleView mSensitivityView;
    private RadioGroup mAngleGroup;
    private RadioButton mAngle0,mAngle30,mAngle45,mAngle60,mAngle75;

    private TextView mDefaultAngleTv;


    public SensorDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }


    /**
     * The content layout has to be set before init, because init finds every view by id inside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(mContext, R.layout.dl_dialog_sensor);
        init();
    }

    private LinearLayout mModeLayout, mSensitivityLayout;
    /**
     * Fetched once in init and then mutated in place by showAbsoluteMode, so that method depends
     * on init having run first.
     */
    private LinearLayout.LayoutParams modeParams, sensitivityParams, defaultAngleParams;

    private void init() {
        setTitle(mContext.getString(R.string.dl_sensor_title));
        mModeGroup = (RadioGroup) findViewById(R.id.dl_dialog_sensor_mode_group);
        mModeClose = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode_close);
        mMode1 = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode1);
        mMode2 = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode2);
        mMode3 = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode3);
        mAngleGroup = (RadioGroup) findViewById(R.id.dl_dialog_sensor_angle_group);
        mAngle0 = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_0);
        mAngle30 = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_30);
        mAngle45 = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_45);
        mAngle60 = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_60);
        mAngle75 = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_75);
        mDefaultAngleTv = (TextView) findViewById(R.id.dl_dialog_sensor_angle_text);
        mModeLayout = (LinearLayout) findViewById(R.id.dl_dialog_sensor_mode_layout);
        mSensitivityLayout = (LinearLayout) findViewById(R.id.dl_dialog_sensor_sensitivity_layout);

        mSensitivityView = (SelectScaleView) findViewById(R.id.dl_dialog_sensor_scale_sensitivity);

        // One listener serves both groups, and onCheckedChanged tells them apart because every
        // button id is distinct.
        mModeGroup.setOnCheckedChangeListener(this);
        mAngleGroup.setOnCheckedChangeListener(this);

        modeParams = (LinearLayout.LayoutParams) mModeLayout.getLayoutParams();
        sensitivityParams = (LinearLayout.LayoutParams) mSensitivityLayout.getLayoutParams();
        defaultAngleParams = (LinearLayout.LayoutParams) mDefaultAngleTv.getLayoutParams();


        mSensitivityView.setOnScaleSelectionListener(new SelectScaleView.OnScaleSectionListener() {
            @Override
            public void onSelected(int position) {
                // position is zero-based, so the stored and applied sensitivity runs from 1 to 10.
                // The dialog's default of 6 matches the manager's own default.
                GyroscopeManager.getInstance().setSensorSensitivity(position + 1);
                SPController.getInstance().setIntValue("key_gyroscope_sensitivity", position + 1);
            }
        });
        // The listeners are already attached, so a setChecked here that changes a group's
        // selection goes through onCheckedChanged. That reapplies the saved mode or angle to
        // GyroscopeManager and writes it back.
        setDefaultMode();
        setDefaultAngle();
        // Converts the stored 1-based value back to a zero-based index. With nothing stored, the
        // default 6 selects index 5 of 10.
        mSensitivityView.setLattice(10, SPController.getInstance().getIntValue("key_gyroscope_sensitivity", 6) - 1);
    }

    private void setDefaultMode() {
        // Falls back to NONE when nothing is stored. A value outside 1 to 4 checks no button and
        // leaves the layout margins untouched.
        int mode = SPController.getInstance().getIntValue("key_gyroscope_mode", GyroscopeManager.SENSOR_MODE_NONE);
        if (mode == GyroscopeManager.SENSOR_MODE_NONE) {
            showAbsoluteMode(false);
            mModeClose.setChecked(true);
        } else if (mode == GyroscopeManager.SENSOR_MODE_RELATIVE) {
            showAbsoluteMode(false);
            mMode1.setChecked(true);
        } else if (mode == GyroscopeManager.SENSOR_MODE_RELATIVE_REVERSE) {
            showAbsoluteMode(false);
            mMode2.setChecked(true);
        } else if (mode == GyroscopeManager.SENSOR_MODE_ABSOLUTE) {
            showAbsoluteMode(true);
            mMode3.setChecked(true);
        }
    }

    private void setDefaultAngle() {
        // Only 0, 30, 45, 60 and 75 map to buttons. Any other stored angle leaves the angle group
        // unchecked.
        int angle = SPController.getInstance().getIntValue("key_gyroscope_default_angle", 0);
        if (angle == 0) {
            mAngle0.setChecked(true);
        } else if (angle == 30) {
            mAngle30.setChecked(true);
        } else if (angle == 45) {
            mAngle45.setChecked(true);
        } else if (angle == 60) {
            mAngle60.setChecked(true);
        } else if (angle == 75) {
            mAngle75.setChecked(true);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The id is read back from the group rather than taken from checkedId. Since mode and
        // angle ids never overlap, one chain handles both groups, and a cleared group (-1) matches
        // nothing.
        int tempId = group.getCheckedRadioButtonId();
        if (tempId == R.id.dl_dialog_sensor_mode1) {
            showAbsoluteMode(false);
            GyroscopeManager.getInstance().setSensorMode(GyroscopeManager.SENSOR_MODE_RELATIVE);
            SPController.getInstance().setIntValue("key_gyroscope_mode", GyroscopeManager.SENSOR_MODE_RELATIVE);
            Map<String, Object> maps = new HashMap<>(1);
            maps.put("control_panel_gyro", "1");
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "control_panel_gyro", maps);
        } else if (tempId == R.id.dl_dialog_sensor_mode2) {
            showAbsoluteMode(false);
            GyroscopeManager.getInstance().setSensorMode(GyroscopeManager.SENSOR_MODE_RELATIVE_REVERSE);
            SPController.getInstance().setIntValue("key_gyroscope_mode", GyroscopeManager.SENSOR_MODE_RELATIVE_REVERSE);
            Map<String, Object> maps = new HashMap<>(1);
            maps.put("control_panel_gyro", "2");
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "control_panel_gyro", maps);
        } else if (tempId == R.id.dl_dialog_sensor_mode3) {
            showAbsoluteMode(true);
            // Unlike the other three modes, this branch sends no analytics event.
            GyroscopeManager.getInstance().setSensorMode(GyroscopeManager.SENSOR_MODE_ABSOLUTE);
            SPController.getInstance().setIntValue("key_gyroscope_mode", GyroscopeManager.SENSOR_MODE_ABSOLUTE);
        } else if (tempId == R.id.dl_dialog_sensor_mode_close) {
            showAbsoluteMode(false);
            GyroscopeManager.getInstance().setSensorMode(GyroscopeManager.SENSOR_MODE_NONE);
            SPController.getInstance().setIntValue("key_gyroscope_mode", GyroscopeManager.SENSOR_MODE_NONE);
            Map<String, Object> maps = new HashMap<>(1);
            maps.put("control_panel_gyro", "0");
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "control_panel_gyro", maps);
        } else if (tempId == R.id.dl_dialog_sensor_menu_angle_0) {
            // The angle in degrees becomes the manager's mAngle, which absolute mode compares with
            // its measured tilt.
            GyroscopeManager.getInstance().setDefautAngle(0);
            SPController.getInstance().setIntValue("key_gyroscope_default_angle", 0);
        } else if (tempId == R.id.dl_dialog_sensor_menu_angle_30) {
            GyroscopeManager.getInstance().setDefautAngle(30);
            SPController.getInstance().setIntValue("key_gyroscope_default_angle", 30);
        } else if (tempId == R.id.dl_dialog_sensor_menu_angle_45) {
            GyroscopeManager.getInstance().setDefautAngle(45);
            SPController.getInstance().setIntValue("key_gyroscope_default_angle", 45);
        } else if (tempId == R.id.dl_dialog_sensor_menu_angle_60) {
            GyroscopeManager.getInstance().setDefautAngle(60);
            SPController.getInstance().setIntValue("key_gyroscope_default_angle", 60);
        } else if (tempId == R.id.dl_dialog_sensor_menu_angle_75) {
            GyroscopeManager.getInstance().setDefautAngle(75);
            SPController.getInstance().setIntValue("key_gyroscope_default_angle", 75);
        }
    }

    /**
     * Shows or hides the angle label and group, and switches the top margins of the mode and
     * sensitivity rows between two sets of dimension resources so the rows respace around them.
     * The hidden branch leaves the label's params alone because the label is GONE.
     */
    private void showAbsoluteMode(boolean show) {
        if (show) {
            mDefaultAngleTv.setVisibility(View.VISIBLE);
            mAngleGroup.setVisibility(View.VISIBLE);
            modeParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.px30), 0, 0);
            mModeLayout.setLayoutParams(modeParams);
            sensitivityParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.px38), 0, 0);
            mSensitivityLayout.setLayoutParams(sensitivityParams);
            defaultAngleParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.px44), 0, 0);
            mDefaultAngleTv.setLayoutParams(defaultAngleParams);
        } else {
            mDefaultAngleTv.setVisibility(View.GONE);
            mAngleGroup.setVisibility(View.GONE);
            modeParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.px70), 0, 0);
            mModeLayout.setLayoutParams(modeParams);
            sensitivityParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.px78), 0, 0);
            mSensitivityLayout.setLayoutParams(sensitivityParams);

        }
    }

    @Override
    public void show() {
        super.show();
        // Logs an analytics event each time the dialog is shown, but only when a context was kept.
        if (mContext != null) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(mContext, "TLY_rk");
        }
    }
}
