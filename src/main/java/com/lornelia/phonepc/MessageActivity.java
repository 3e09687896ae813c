/*
 * Lists the push messages saved for the phone number stored under reg_phone, and shows a centred
 * text when the list is empty. Opening the screen writes "0" to HAS_NEW_MESSAGE. The adapter is
 * rebuilt in every onResume, so messages saved while the screen was away show up on return.
 */
package com.lornelia.phonepc;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.adapter.MsgAdapter;
import com.lornelia.entities.PushMessage;
import com.lornelia.entities.SaveMsg;
import com.lornelia.utils.PhonePcPrefs;

import java.util.List;

/**
 * 推送消息列表（点开推送通知时由 JPushReceiver 打开）。
 */
public class MessageActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(R.string.message_screen_empty);
        empty.setGravity(Gravity.CENTER);
        listView.setEmptyView(empty);
        setTitle(R.string.message_screen_title);
        setContentView(listView);
        ((android.view.ViewGroup) listView.getParent()).addView(empty);
        PhonePcPrefs.saveString("HAS_NEW_MESSAGE", "0", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<PushMessage> messages = SaveMsg.getPushMessage(PhonePcPrefs.getString("reg_phone", this), this);
        listView.setAdapter(new MsgAdapter(messages, this));
    }
}
