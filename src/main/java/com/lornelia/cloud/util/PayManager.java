package com.lornelia.cloud.util;

import android.app.Activity;
import android.widget.Toast;

import com.lornelia.cloud.R;

/**
 * Payment of an order through a pay channel (29, 31 or 32). No pay SDK is in this build, so every
 * payment stays unpaid: the user is told so and the order is left as it was.
 */
public final class PayManager {

    public static final int PAY_TYPE_29 = 29;
    public static final int PAY_TYPE_ALIPAY = 31;
    public static final int PAY_TYPE_WECHAT = 32;

    private PayManager() {
    }

    public static void pay(Activity activity, String orderId, int payType, String info, String mode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, R.string.newui_pay_unavailable, Toast.LENGTH_SHORT).show();
    }
}
