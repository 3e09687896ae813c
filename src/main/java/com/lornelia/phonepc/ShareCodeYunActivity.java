/*
 * Builds a vertical layout in code with the invite code text and two buttons, and this activity
 * handles clicks for both buttons. The invite code, the share text and the share title are read
 * from PhonePcPrefs at the moment they are used, so copy and share always send the currently
 * stored values.
 */
package com.lornelia.phonepc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.PhonePcPrefs;

/**
 * 分享邀请码：显示自己的邀请码，复制邀请内容，或交给系统分享。
 */
public class ShareCodeYunActivity extends BaseActivity implements View.OnClickListener {
    private Button btnCopy;
    private Button btnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sharecode_screen_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView txtCode = new TextView(this);
        // The code shown on screen is read only once, here. If the stored code changes later, the
        // screen shows the new code only after it is recreated, even though copy and share already
        // use the new one.
        txtCode.setText(getString(R.string.sharecode_screen_code, inviteCode()));
        btnCopy = new Button(this);
        btnCopy.setText(R.string.sharecode_screen_copy);
        btnShare = new Button(this);
        btnShare.setText(R.string.sharecode_screen_share);
        root.addView(txtCode);
        root.addView(btnCopy);
        root.addView(btnShare);
        setContentView(root);
        btnCopy.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    private String inviteCode() {
        return PhonePcPrefs.getString(PhonePcPrefs.userInviteCodeKey, this);
    }

    /** 邀请内容：服务端给的文字加上邀请码。 */
    private String shareText() {
        // The stored text and the code are joined with no separator, so any space or line break
        // between them must already be part of the stored text.
        return PhonePcPrefs.getString(PhonePcPrefs.valueShareCopyContentKey, this) + inviteCode();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the two buttons. A click from any other view
        // falls through both branches and does nothing.
        if (v == btnCopy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("invite", shareText()));
            CommonUtils.showToast(this, getString(R.string.sharecode_screen_copy_success));
        } else if (v == btnShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, PhonePcPrefs.getString(PhonePcPrefs.valueShareTitleKey, this));
            intent.putExtra(Intent.EXTRA_TEXT, shareText());
            // Wrapping the intent in createChooser shows the system share picker with this title
            // each time, instead of going straight to a remembered default app.
            startActivity(Intent.createChooser(intent, getString(R.string.sharecode_screen_share)));
        }
    }
}
