/*
 * Lists the game accounts saved by AccountAssistantUtils and lets the user add, re-pick or delete
 * them. An AccountAddPresenter loads the offered games and shows the pick dialogs. Picks arrive
 * through onAccountSelected, onRegionSelected, onLargeAreaSelected and onSmallAreaSelected, and
 * each one clears the choices below it, so mGameConfig, mRegion, mLargeArea and mSmallArea hold
 * one chain from game down to small area. save checks that chain and the typed fields, then stores
 * the account. The list is rebuilt from storage after every change instead of being edited in
 * place.
 */
package com.lornelia.cloud.app.accountassistant;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.GameAccountAdd.AccountAddContract;
import com.lornelia.cloud.app.accountassistant.GameAccountAdd.AccountAddPresenter;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.util.AccountAssistantUtils;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The game accounts saved for fast start. "Add" picks a game the server offers, then its region,
 * large area and small area, and saves the account typed in. Tapping a saved account offers to
 * delete it or pick its area again; a deletion is broadcast
 * ("com.lornelia.cloud.ACCOUNT_ASSISTANT_DELETE_ACTION" with the game id) so a product screen
 * bound to that account drops its fast start.
 */
public class AccountAssistantActivity extends BaseAcitivity implements AccountAddContract.View2 {

    /**
     * Sent on each deletion, with EXTRA_GAME_ID holding the deleted game code.
     */
    public static final String ACTION_ACCOUNT_DELETED = "com.lornelia.cloud.ACCOUNT_ASSISTANT_DELETE_ACTION";
    public static final String EXTRA_GAME_ID = "key_intent_select_game_id";

    private ListView mList;
    private TextView mEmpty;
    private View mForm;
    private TextView mGame;
    private TextView mArea;
    private EditText mAccount;
    private EditText mPassword;
    /**
     * The accounts as last read from storage. List positions index into it, so refresh replaces it
     * together with the adapter.
     */
    private List<GameAccountInfo> mAccounts = new ArrayList<>();

    /**
     * Assigned only in setPresenter.
     */
    private AccountAddContract.Presenter mPresenter;
    /** The games the server offers, once loaded. */
    private List<GameConfigAccount> mConfigs = new ArrayList<>();
    /**
     * The chosen game. It is null until a game is picked and again after a save, and save refuses
     * while it is null.
     */
    private GameConfigAccount mGameConfig;
    /**
     * The chosen region, large area and small area. Each is cleared whenever a level above it
     * changes.
     */
    private GameConfigAccount.RegionBean mRegion;
    private GameConfigAccount.RegionBean.LargeAreaBean mLargeArea;
    private GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean mSmallArea;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_assistant;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mList = findViewById(R.id.account_assistant_list);
        mEmpty = findViewById(R.id.account_assistant_empty);
        mForm = findViewById(R.id.account_assistant_form);
        mGame = findViewById(R.id.account_assistant_game);
        mArea = findViewById(R.id.account_assistant_area);
        mAccount = findViewById(R.id.account_assistant_account);
        mPassword = findViewById(R.id.account_assistant_password);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any saved row opens the delete/edit dialog for that account. position matches
                // mAccounts because refresh builds both the list and the adapter rows.
                confirmDelete(mAccounts.get(position));
            }
        });
        findViewById(R.id.account_assistant_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the offered games again with the flag true, unlike the start-up fetch,
                // which passes false.
                mPresenter.fetchAccounts(AccountAssistantActivity.this, true);
            }
        });
        mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area can be re-picked only once a game is chosen, and picking starts again
                // from its regions.
                if (mGameConfig != null) {
                    mPresenter.showRegionDialog(AccountAssistantActivity.this, mGameConfig.getRegion());
                }
            }
        });
        findViewById(R.id.account_assistant_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // mPresenter is assigned only in setPresenter, so init on the next line relies on this
        // constructor having called it.
        new AccountAddPresenter(this);
        mPresenter.init();
        // The offered games, so that a saved account's area can be picked again.
        mPresenter.fetchAccounts(this, false);
        // The list is filled from local storage straight away, independent of the fetch.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.cancelRequest();
        }
    }

    /**
     * Rebuilds mAccounts and the adapter together, so row positions stay matched to accounts.
     */
    private void refresh() {
        mAccounts = AccountAssistantUtils.getGameAccounts(this);
        List<String> rows = new ArrayList<>();
        for (GameAccountInfo info : mAccounts) {
            String area = areaText(info.getExtra());
            // Name, account and, when known, the area are joined by two spaces. For example name
            // G, account a and area "East / A1" give "G  a  East / A1".
            rows.add(info.getGamename() + "  " + info.getGaccount() + (area.isEmpty() ? "" : "  " + area));
        }
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The empty text shows only when no account is stored.
        mEmpty.setVisibility(mAccounts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins the non-empty parts among operator, district name and sub name with " / ". For example
     * operator "East", no district and sub "S1" give "East / S1". A null extra gives "".
     */
    private static String areaText(GameAccountInfo.Extra extra) {
        if (extra == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{extra.getOperator(), extra.getDistrictname(), extra.getSubname()}) {
            if (!TextUtils.isEmpty(part)) {
                // The separator goes before every part except the first one appended.
                text.append(text.length() == 0 ? "" : " / ").append(part);
            }
        }
        return text.toString();
    }

    private void confirmDelete(final GameAccountInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.account_assistant_delete_confirm, info.getGamename()))
                .setNegativeButton(R.string.account_assistant_cancel, null)
                .setPositiveButton(R.string.account_assistant_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal goes by the game code alone, and the broadcast below carries the
                        // same code.
                        AccountAssistantUtils.removeAccount(AccountAssistantActivity.this, info.getGcode());
                        Intent intent = new Intent(ACTION_ACCOUNT_DELETED);
                        intent.putExtra(EXTRA_GAME_ID, info.getGcode());
                        sendBroadcast(intent);
                        refresh();
                    }
                });
        // The edit button is added only when findGameConfig matches the account's game in
        // mConfigs. mConfigs stays empty until showAccounts has run.
        final GameConfigAccount config = mPresenter.findGameConfig(info, mConfigs);
        if (config != null) {
            builder.setNeutralButton(R.string.w18_account_assistant_edit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // onAccountSelected resets all area choices and shows the form. The saved
                    // account and password are then filled in, but the area must be picked anew.
                    onAccountSelected(config);
                    mAccount.setText(info.getGaccount());
                    mPassword.setText(info.getGpasswd());
                }
            });
        }
        builder.show();
    }

    /** Saves the typed account under the chosen game and area, replacing that game's old one. */
    private void save() {
        // The account is trimmed; the password is kept exactly as typed.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (mGameConfig == null) {
            showToast(getString(R.string.w18_account_assistant_pick_game));
            return;
        }
        // A game with a null or empty region list needs no area. In that case Extra stays null and
        // is_region is 0.
        boolean hasRegions = mGameConfig.getRegion() != null && !mGameConfig.getRegion().isEmpty();
        // Only a complete pick passes, because mSmallArea is cleared whenever the game, region or
        // large area changes.
        if (hasRegions && mSmallArea == null) {
            showToast(getString(R.string.w18_account_assistant_pick_area));
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast(getString(R.string.w18_account_assistant_need_account));
            return;
        }
        GameAccountInfo.Extra extra = null;
        if (hasRegions) {
            extra = new GameAccountInfo.Extra();
            extra.setOperator(mRegion.getRegion_name());
            extra.setOperator_idx(mRegion.getId());
            extra.setDistrictname(mLargeArea.getRegion_name());
            extra.setDistrict_idx(mLargeArea.getId());
            extra.setSubname(mSmallArea.getRegion_name());
            extra.setSub_idx(mSmallArea.getId());
        }
        // Game code and name come from the chosen configuration; the other two string arguments
        // are passed empty.
        GameAccountInfo info = new GameAccountInfo(mGameConfig.getGame_code(), mGameConfig.getGame_name(),
                "", account, password, "", extra);
        info.setIs_region(hasRegions ? 1 : 0);
        AccountAssistantUtils.addAccount(this, info);
        // Clearing mGameConfig makes a second Save without a new pick stop at the pick-game toast.
        // The area fields stay set until the next game pick resets them.
        mGameConfig = null;
        mAccount.setText("");
        mPassword.setText("");
        mForm.setVisibility(View.GONE);
        showToast(getString(R.string.w18_account_assistant_saved));
        refresh();
    }

    @Override
    public void setPresenter(AccountAddContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showAccounts(List<GameConfigAccount> accounts) {
        // A null list becomes an empty one, so mConfigs is never null when findGameConfig reads
        // it.
        mConfigs = accounts == null ? new ArrayList<GameConfigAccount>() : accounts;
    }

    @Override
    public void onAccountSelected(GameConfigAccount account) {
        mGameConfig = account;
        // A new game invalidates every area choice made for the previous one.
        mRegion = null;
        mLargeArea = null;
        mSmallArea = null;
        mForm.setVisibility(View.VISIBLE);
        mGame.setText(account.getGame_name());
        boolean hasRegions = account.getRegion() != null && !account.getRegion().isEmpty();
        mArea.setText(hasRegions ? R.string.w18_account_assistant_pick_area : R.string.w18_account_assistant_no_area);
        // A bare info holding only the game code lets the presenter check whether that game
        // already has a saved account, before anything is stored.
        GameAccountInfo probe = new GameAccountInfo();
        probe.setGcode(account.getGame_code());
        if (mPresenter.isAccountAdded(probe)) {
            showToast(getString(R.string.w18_account_assistant_replace));
        }
        mPresenter.showRegionDialog(this, account.getRegion());
    }

    @Override
    public void onRegionSelected(GameConfigAccount.RegionBaseBean region) {
        // The presenter resolves the picked item to the full RegionBean of the current game. With
        // no match, mRegion stays null, the area label is left unchanged and no further dialog
        // opens.
        mRegion = mPresenter.findRegion(region, mGameConfig);
        mLargeArea = null;
        mSmallArea = null;
        if (mRegion != null) {
            mArea.setText(mRegion.getRegion_name());
            mPresenter.showLargeAreaDialog(this, mRegion.getLarge_area());
        }
    }

    @Override
    public void onLargeAreaSelected(GameConfigAccount.RegionBaseBean largeArea) {
        // Resolved within the current region. On a match the label shows, for example, "East / A"
        // and the small-area dialog follows.
        mLargeArea = mPresenter.findLargeArea(largeArea, mRegion);
        mSmallArea = null;
        if (mLargeArea != null) {
            mArea.setText(mRegion.getRegion_name() + " / " + mLargeArea.getRegion_name());
            mPresenter.showSmallAreaDialog(this, mLargeArea.getSmall_area());
        }
    }

    @Override
    public void onSmallAreaSelected(GameConfigAccount.RegionBaseBean smallArea) {
        mSmallArea = mPresenter.findSmallArea(smallArea, mLargeArea);
        if (mSmallArea != null) {
            // For example region "East", large area "A" and small area "S1" show "East / A / S1".
            mArea.setText(mRegion.getRegion_name() + " / " + mLargeArea.getRegion_name()
                    + " / " + mSmallArea.getRegion_name());
        }
    }
}
