/*
 * Settings menu built from the setting_item string array. Tapping a row opens help, support chat
 * or terms in WebViewActivity, or opens the about screen. The exit control asks for confirmation
 * and, if the user agrees, broadcasts a kill action, returns to LoginActivity with action
 * resetPwd, signs the analytics profile off and finishes.
 */
package com.lornelia.phonepc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.adapter.SystemMenuAdapter;
import com.lornelia.utils.PhonePcPrefs;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ListView listView = (ListView) findViewById(R.id.setting_id_listview);
        String[] items = getResources().getStringArray(R.array.setting_item);
        // Rows match the cases in onItemClick by position, so reordering setting_item changes what
        // each row opens.
        listView.setAdapter(new SystemMenuAdapter(items, null, this));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        switch (position) {
        case 0:
            MobclickAgent.onEvent(this, "mine_common_problem");
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", "http://wap.cloudapp.example/help.php");
            startActivity(intent);
            break;
        case 1:
            intent = new Intent(this, WebViewActivity.class);
            // Uri.encode percent-encodes the user name, so characters such as spaces or & stay
            // inside the name parameter; the email and phone parameters are sent empty.
            String url = String.format("http://query.cloudapp.example/kchat/YOUR_KCHAT_APP_ID?name=%s&email=&phone=#/chatbox?robot=1&t=1501468550427",
                    Uri.encode(PhonePcPrefs.getString("user_name", this)));
            intent.putExtra("url",url);
            startActivity(intent);
            break;
        case 2:
            MobclickAgent.onEvent(this, "mine_discalimer");
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", "http://wap.cloudapp.example/help.php?mod=treaty");
            startActivity(intent);
            break;
        case 3:
            MobclickAgent.onEvent(this, "mine_about");
            intent = new Intent(this, AboutUsActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Public with a View parameter, which is the form an android:onClick attribute in a layout
     * requires.
     */
    public void onExitClick(View view) {
        MobclickAgent.onEvent(this, "mine_quit");
        showQuitDialog();
    }

    public void onBackClick(View view) {
        finish();
    }

    private void showQuitDialog() {
        final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
        // Reuses the update-dialog layout, with its update button relabeled as the quit action and
        // its message set to the quit hint.
        View content = LayoutInflater.from(this).inflate(R.layout.dlg_update_apk, null);
        Button btnUpdate = (Button) content.findViewById(R.id.dlg_btn_update);
        Button btnCancel = (Button) content.findViewById(R.id.dlg_btn_cancel);
        TextView tvMessage = (TextView) content.findViewById(R.id.dlg_message);
        btnUpdate.setText(getResources().getString(R.string.cloud_computer_screen_dlg_quit));
        tvMessage.setText(getResources().getString(R.string.cloud_computer_screen_dlg_quit_hint));
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                quit();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside taps are disabled, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void quit() {
        // Every receiver registered for this action gets the broadcast before the login screen
        // starts.
        sendBroadcast(new Intent("com.lornelia.kill"));
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("action", "resetPwd");
        startActivity(intent);
        // Ends the analytics user profile session before the screen finishes.
        MobclickAgent.onProfileSignOff();
        finish();
    }
}
