package com.lornelia.cloud.wiget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ShareRewardCallback;
import com.lornelia.cloud.api.catalog.ShareRewardApi;
import com.lornelia.cloud.util.ImageLoadUtils;

/**
 * The share-reward withdrawal sheet. Status 1: the WeChat account is not authorised yet, so it only
 * says so. Status 2: it shows the WeChat nickname and picture and, on confirm, asks the server to
 * pay the reward out (ShareRewardApi) and reports the server's answer to the listener.
 */
public class WithdrawDialog {

    public interface WithdrawListener {
        void onResult(boolean isSuccess);
    }

    public static final int STATUS_NOT_AUTHORISED = 1;
    public static final int STATUS_READY = 2;

    private final Activity activity;
    private WithdrawListener listener;
    private int status = STATUS_NOT_AUTHORISED;
    private String nickName;
    private String headImgUrl;
    private String unionid;
    private PopupWindow popupWindow;

    public WithdrawDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(WithdrawListener listener) {
        this.listener = listener;
    }

    public void setInfo(String nickName, String headImgUrl, String unionid) {
        this.nickName = nickName;
        this.headImgUrl = headImgUrl;
        this.unionid = unionid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void show(View parent) {
        if (activity.isFinishing()) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(activity);
        message.setTextColor(0xFF333333);
        message.setGravity(Gravity.CENTER);
        TextView button = new TextView(activity);
        button.setTextColor(0xFF2F7CF6);
        button.setPadding(pad, pad, pad, 0);
        if (status == STATUS_READY) {
            ImageView head = new ImageView(activity);
            root.addView(head, new LinearLayout.LayoutParams(pad * 4, pad * 4));
            ImageLoadUtils.loadCircleImage(activity, head, headImgUrl);
            message.setText(activity.getString(R.string.cloudwidgets_withdraw_to, nickName));
            button.setText(R.string.cloudwidgets_withdraw_confirm);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    new ShareRewardApi().putforwardState2(new ShareRewardCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (listener != null) {
                                listener.onResult(success);
                            }
                        }
                    });
                }
            });
        } else {
            message.setText(R.string.cloudwidgets_withdraw_not_authorised);
            button.setText(R.string.cloudwidgets_withdraw_got_it);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        root.addView(message);
        root.addView(button);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
