package com.lornelia.cloud.app.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.message.MessageApi;
import com.lornelia.cloud.app.message.fragment.MessageTabFragment;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.data.io.message.MessageCenterRes;
import com.lornelia.cloud.util.SpUtil;

import java.util.List;

/**
 * Message centre: hosts MessageTabFragment and hands it the user's messages from the server.
 * Opened for a result by the mine tab, which clears its message dot on return.
 */
public class MessageActivity extends BaseAcitivity {

    private MessageTabFragment fragment;
    private final MessageApi api = new MessageApi();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newui_message;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setResult(RESULT_OK);
        // The news is seen: the flag the push channel raised (mine tab's message dot) goes down.
        SpUtil.put(this, "showDot", false);
        fragment = new MessageTabFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.message_container, fragment)
                .commitNow();
        api.getMessages(new MessageApi.ListCallback() {
            @Override
            public void onResult(boolean success, List<MessageCenterRes.MessageItem> items, String msg) {
                if (isFinishing()) {
                    return;
                }
                if (success && items != null) {
                    fragment.setMessages(items);
                } else if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        });
    }
}
