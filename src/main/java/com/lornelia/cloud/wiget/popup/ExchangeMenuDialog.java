package com.lornelia.cloud.wiget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * A drop-down menu under the exchange page's right title text: redemption record or exchange
 * management.
 */
public class ExchangeMenuDialog {

    public interface ExchangeMenuListener {
        void onRedemptionRecord();

        void onExchangeManagement();
    }

    private final Activity activity;
    private final ExchangeMenuListener listener;

    public ExchangeMenuDialog(Activity activity, ExchangeMenuListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(View anchor) {
        if (activity.isFinishing()) {
            return;
        }
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.dl_base_dialog_bg);
        final PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        root.addView(item(R.string.redemption_record, pad, new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
                if (listener != null) {
                    listener.onRedemptionRecord();
                }
            }
        }));
        root.addView(item(R.string.exchange_management, pad, new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
                if (listener != null) {
                    listener.onExchangeManagement();
                }
            }
        }));
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    private TextView item(int text, int pad, final Runnable action) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(0xFF333333);
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        return item;
    }
}
