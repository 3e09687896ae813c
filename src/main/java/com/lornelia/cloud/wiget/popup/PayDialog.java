package com.lornelia.cloud.wiget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelia.cloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * A sheet at the bottom of the page that shows the amount to pay and offers the two payment ways
 * (1 Alipay, 2 WeChat). Each showing numbers a new client order, read back with getOrderId.
 */
public class PayDialog {

    public interface OnPayTypeListener {
        void onPayTypeSelected(int payType);
    }

    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;

    private final Activity activity;
    private final Random random = new Random();
    private PopupWindow popupWindow;
    private String orderId;

    public PayDialog(Activity activity) {
        this.activity = activity;
    }

    public String getOrderId() {
        return orderId;
    }

    public void show(View parent, String amount, final OnPayTypeListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        orderId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format(Locale.US, "%04d", random.nextInt(10000));
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);
        TextView amountView = new TextView(activity);
        amountView.setText(activity.getString(R.string.cloudwidgets_pay_amount, amount));
        amountView.setTextColor(0xFF333333);
        amountView.setTextSize(17);
        amountView.setGravity(Gravity.CENTER);
        root.addView(amountView);
        root.addView(payType(R.string.cloudwidgets_pay_alipay, PAY_TYPE_ALIPAY, listener, pad));
        root.addView(payType(R.string.cloudwidgets_pay_wechat, PAY_TYPE_WECHAT, listener, pad));
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private TextView payType(int text, final int type, final OnPayTypeListener listener, int pad) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(0xFF333333);
        item.setTextSize(15);
        item.setPadding(0, pad, 0, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onPayTypeSelected(type);
                }
            }
        });
        return item;
    }
}
