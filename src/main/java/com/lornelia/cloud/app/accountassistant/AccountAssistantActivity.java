package com.lornelia.cloud.app.accountassistant;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.util.AccountAssistantUtils;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The game accounts saved for fast start. Tapping one offers to delete it; a deletion is
 * broadcast ("com.lornelia.cloud.ACCOUNT_ASSISTANT_DELETE_ACTION" with the game id) so a product
 * screen bound to that account drops its fast start.
 */
public class AccountAssistantActivity extends BaseAcitivity {

    public static final String ACTION_ACCOUNT_DELETED = "com.lornelia.cloud.ACCOUNT_ASSISTANT_DELETE_ACTION";
    public static final String EXTRA_GAME_ID = "key_intent_select_game_id";

    private ListView mList;
    private TextView mEmpty;
    private List<GameAccountInfo> mAccounts = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_assistant;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mList = findViewById(R.id.account_assistant_list);
        mEmpty = findViewById(R.id.account_assistant_empty);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(mAccounts.get(position));
            }
        });
        refresh();
    }

    private void refresh() {
        mAccounts = AccountAssistantUtils.getGameAccounts(this);
        List<String> rows = new ArrayList<>();
        for (GameAccountInfo info : mAccounts) {
            rows.add(info.getGamename() + "  " + info.getGaccount());
        }
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        mEmpty.setVisibility(mAccounts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void confirmDelete(final GameAccountInfo info) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.account_assistant_delete_confirm, info.getGamename()))
                .setNegativeButton(R.string.account_assistant_cancel, null)
                .setPositiveButton(R.string.account_assistant_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountAssistantUtils.removeAccount(AccountAssistantActivity.this, info.getGcode());
                        Intent intent = new Intent(ACTION_ACCOUNT_DELETED);
                        intent.putExtra(EXTRA_GAME_ID, info.getGcode());
                        sendBroadcast(intent);
                        refresh();
                    }
                })
                .show();
    }
}
