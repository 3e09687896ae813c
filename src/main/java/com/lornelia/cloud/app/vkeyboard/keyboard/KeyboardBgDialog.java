/*
 * Bottom dialog that lists keyboard background options and reports the tapped one to a listener,
 * then closes. Its adapter is made in initView, so setData has effect only after the dialog has
 * been shown once.
 */
package com.lornelia.cloud.app.vkeyboard.keyboard;

import android.content.Context;
import android.view.View;

import com.lornelia.cloud.app.vkeyboard.adapter.BottomSelectAdapter;
import com.lornelia.cloud.app.vkeyboard.bean.VkeyboardBgBean;
import com.lornelia.cloud.app.vkeyboard.dialog.BottomSelectDialog;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;

import java.util.List;

public class KeyboardBgDialog extends BottomSelectDialog {
    private BottomSelectAdapter adapter;
    private OnBgSelectListener listener;

    protected KeyboardBgDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();

        adapter = new BottomSelectAdapter();
        setAdapter(adapter);
        // With no listener set, a tap neither reports a choice nor dismisses the dialog.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onBgSelected((VkeyboardBgBean) adapter.getItem(position));
                    dismiss();
                }
            }
        });
    }

    public void setData(List<VkeyboardBgBean> list) {
        // Null until the first show() runs initView; data passed earlier is dropped.
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    public void setListener(OnBgSelectListener listener) {
        this.listener = listener;
    }

    public interface OnBgSelectListener {
        void onBgSelected(VkeyboardBgBean bean);
    }
}
