/*
 * Bottom-anchored dialog that lists either region-type items or game accounts, as picked by the
 * type given at construction. The views and the one matching adapter are built in onCreate, which
 * runs on the first show, so callers must call show before setRegionData or setAccountData. Data
 * of the other type is ignored. Tapping an item reports it to the listener and closes the dialog;
 * apart from that, the cancel button is the only way for the user to close it.
 */
package com.lornelia.cloud.app.accountassistant.GameAccountAdd;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.adapter.GameAccountAdapter;
import com.lornelia.cloud.app.accountassistant.adapter.RegionAdapter;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.util.MaxHeightRecyclerView;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;

import java.util.List;

public class BottomSelectDialog extends AlertDialog {
    /** Lists regions, large areas or small areas. */
    public static final int TYPE_REGION = 1;
    /** Lists game accounts. */
    public static final int TYPE_ACCOUNT = 2;
    private View contentView;
    private MaxHeightRecyclerView recyclerView;
    private RegionAdapter regionAdapter;
    private GameAccountAdapter accountAdapter;
    private OnRegionSelectedListener regionListener;
    private OnAccountSelectedListener accountListener;
    /**
     * TYPE_REGION or TYPE_ACCOUNT; any other value leaves the list with no adapter.
     */
    private int type;

    public BottomSelectDialog(@NonNull Context context, int type) {
        super(context, R.style.dl_style_base_dialog);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = getLayoutInflater().inflate(R.layout.dialog_bottom_select, null);
        setContentView(contentView);
        // initViews uses findViewById, which needs the content view set first.
        initViews();
    }

    /**
     * Replaces the list contents; it does nothing for an account dialog, for null data, or before
     * onCreate has created the adapter.
     */
    public void setRegionData(List<GameConfigAccount.RegionBaseBean> data) {
        if (type != TYPE_REGION) {
            return;
        }
        if (data != null) {
            if (regionAdapter != null) {
                regionAdapter.setNewData(data);
            }
        }
    }

    /**
     * Same rules as setRegionData, applied to account dialogs.
     */
    public void setAccountData(List<GameConfigAccount> data) {
        if (type != TYPE_ACCOUNT) {
            return;
        }
        if (data != null) {
            if (accountAdapter != null) {
                accountAdapter.setNewData(data);
            }
        }
    }

    private void initViews() {
        // Pins the window to the bottom edge and stretches it to the full display width, in
        // pixels.
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        getWindow().setAttributes(lp);
        // The back key and taps outside do not close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.dialog_bottom_select_id_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = (MaxHeightRecyclerView) findViewById(R.id.dialog_bottom_select_id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (type == TYPE_REGION) {
            regionAdapter = new RegionAdapter();
            regionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener2() {
                @Override
                public void onItemClick(BaseQuickAdapter m, View view, int position) {
                    // The item is passed on only when a listener is set and the position holds an
                    // item; without a listener the tap does nothing and the dialog stays open.
                    if (regionListener != null && m.getItem(position) != null) {
                        regionListener.onRegionSelected((GameConfigAccount.RegionBaseBean) m.getItem(position));
                        dismiss();
                    }
                }
            });
            recyclerView.setAdapter(regionAdapter);
        } else if (type == TYPE_ACCOUNT) {
            accountAdapter = new GameAccountAdapter();
            accountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener2() {
                @Override
                public void onItemClick(BaseQuickAdapter m, View view, int position) {
                    if (accountListener != null && m.getItem(position) != null) {
                        accountListener.onAccountSelected((GameConfigAccount) m.getItem(position));
                        dismiss();
                    }
                }
            });
            recyclerView.setAdapter(accountAdapter);
        }
    }

    /**
     * The first call to show runs onCreate, which builds the adapter that the data setters need.
     */
    @Override
    public void show() {
        super.show();
    }

    public void setRegionSelectListener(OnRegionSelectedListener listener) {
        this.regionListener = listener;
    }

    public void setAccountSelectListener(OnAccountSelectedListener listener) {
        this.accountListener = listener;
    }

    public interface OnRegionSelectedListener {
        void onRegionSelected(GameConfigAccount.RegionBaseBean regionBean);
    }

    public interface OnAccountSelectedListener {
        void onAccountSelected(GameConfigAccount gameConfigAccount);
    }
}
