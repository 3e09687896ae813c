/*
 * Base dialog pinned to the bottom of the screen at full display width, holding a height-capped
 * RecyclerView and a cancel button. The layout is inflated and initView runs in onCreate, which
 * happens on the first show(), so the RecyclerView exists only after that. Subclasses override
 * initView to create their adapter, and must call super first so the RecyclerView is in place
 * before setAdapter. Back presses and outside touches cannot dismiss it; only the cancel button or
 * code can.
 */
package com.lornelia.cloud.app.vkeyboard.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.util.MaxHeightRecyclerView;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;

public class BottomSelectDialog extends android.app.AlertDialog {
    private MaxHeightRecyclerView recyclerView;
    private View contentView;

    protected BottomSelectDialog(Context context) {
        super(context, R.style.dl_style_base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's layout params are not applied; width is set on
        // the window in initView instead.
        contentView = getLayoutInflater().inflate(R.layout.dialog_bottom_select, null);
        setContentView(contentView);
        initView();
    }

    /**
     * 初始化底部视图相关
     */
    protected void initView() {
        // Gravity and width must be set on the window after setContentView, or the dialog keeps
        // its default centered, narrower size.
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        Point outSize = new Point();
        display.getSize(outSize);
        // 设置宽度为屏幕的宽度，底部对齐
        layoutParams.width = outSize.x;
        getWindow().setAttributes(layoutParams);
        // With both of these off, the cancel button is the only way a user can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        recyclerView = (MaxHeightRecyclerView) findViewById(R.id.dialog_bottom_select_id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.dialog_bottom_select_id_cancle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * 设置Recycler View的Adapter
     *
     * @param adapter
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        // Before the first show() the RecyclerView is still null and the adapter is silently
        // dropped, so callers must show the dialog before handing it data.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }


}
