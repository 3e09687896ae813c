/*
 * Shows the waiting-in-queue page inside a transparent dialog and turns the layer's buttons into
 * app actions. Moving to the background, cancelling, charging or opening the assist page each
 * dismisses the dialog first. Background and cancel also set the stored in-queue flag to true or
 * false and show or hide the floating queue indicator. Each show starts a banner request whose
 * results fill the marquee, and dismiss cancels that request. setAuxiliaryQueue stores the flag
 * that the assist button later passes on.
 */
package com.lornelia.cloud.core.dialog;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.connect.ConnectApi;
import com.lornelia.cloud.api.callback.ConnectCallback;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.ququeassist.QueueAssistActivity;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.core.common.component.dialoglayer.QueuePageLayer;
import com.lornelia.cloud.mode.QueueRequester;
import com.lornelia.cloud.mode.listener.QueueDataListener;
import com.lornelia.cloud.util.BannerTrackUtil;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.wiget.view.QueueBannerFactory;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.marquee.MarqueeFactory;
import com.lornelia.gamestream.core.widget.marquee.OnItemClickListener;
import com.lornelia.cloud.util.AppConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class QueueDialog extends ContentDialog {

    private QueuePageLayer layer;

    /**
     * Set through setAuxiliaryQueue and passed to QueueAssistActivity when the assist button is
     * used.
     */
    private boolean auxiliaryQueue;

    /**
     * Both are created on the first cancel and reused on later cancels.
     */
    private ConnectApi connectApi;
    private ConnectCallback cancelCallback;

    private QueueDataListener queueListener;
    private MarqueeFactory<LinearLayout, BannerInfo.BannerInfoDetial> bannerFactory;

    /**
     * The banner call started by the latest show, kept so that dismiss can cancel it.
     */
    private Call request;
    private Context context;

    public QueueDialog(@NonNull Activity activity) {
        // The final true selects a transparent container background instead of the drawable.
        super(activity, null, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
        context = activity;
        layer = new QueuePageLayer(activity);
        setContent(layer);
        layer.setOnQueuePageEventListener(new QueuePageLayer.QueuePageListener() {
            @Override
            public void onQueueInBackground(String playingGameText) {
                dismiss();
                // Stores the in-queue flag as true before the floating indicator appears;
                // onCancelQueue sets it back to false.
                SpUtil.put(activity, "key_is_in_queue", true);
                QueueFloatingManager.getInstance().showFloating(playingGameText);
            }

            @Override
            public void onCharge() {
                dismiss();
                MobclickAgent.onEvent(activity, "CZ_PD");
                WebViewActivity.open2(activity, activity.getResources().getString(R.string.member_charge), AppConstants.ADD_MONEY_URL);

                Map<String, Object> attr = new HashMap<>(1);
                attr.put("CE_event_position", "2");
                AnalysysAgent.track(AppInfo.getContext(), "tab_CE_button", attr);
            }

            @Override
            public void onQueueAssist() {
                dismiss();
                QueueAssistActivity.start(activity, auxiliaryQueue);
                Map<String, Object> attr = new HashMap<>(1);
                attr.put("setting_queue_assist_type", "2");
                AnalysysAgent.track(getContext(), "setting_queue_assist", attr);
            }

            @Override
            public void onCancelQueue() {
                dismiss();
                // The server cancel request runs after the dialog closes, and its toast appears
                // later from the callback.
                requestCancelQueue();
                SpUtil.put(activity, "key_is_in_queue", false);
                QueueFloatingManager.getInstance().hideFloating();
            }
        });
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.style_queue_page_dialog);
        }
        setCanceledOnTouchOutside(false);

        bannerFactory = new QueueBannerFactory(activity);
        layer.getMarqueeView().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View mView, Object mData, int mPosition) {
                BannerInfo.BannerInfoDetial info = (BannerInfo.BannerInfoDetial) mData;
                // Only banners with click type "1" and a non-empty URL respond; other taps leave
                // the dialog open.
                if (info != null && "1".equals(info.getClick_type())
                        && !TextUtils.isEmpty(info.getClick_url())) {
                    dismiss();
                    WebViewActivity.open2(activity, "", info.getClick_url());
                    BannerTrackUtil.track("1", "6", info.getTitle());
                }
            }
        });
        layer.getMarqueeView().setMarqueeFactory(bannerFactory);
        layer.getMarqueeView().startFlipping();

        queueListener = new QueueDataListener() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onListLoaded(List data) {
                if (data != null && !data.isEmpty()) {
                    // Several banners rotate every 3000 ms with fade animations. A single banner
                    // gets interval 0 and no animations, so it stays still.
                    if (data.size() > 1) {
                        layer.getMarqueeView().setFlipInterval(3000);
                        layer.getMarqueeView().setInAndOutAnimation(R.anim.fade_in_queue_page_banner, R.anim.fade_out_quque_page_banner);
                    } else {
                        layer.getMarqueeView().setFlipInterval(0);
                        layer.getMarqueeView().setInAndOutAnimation(null, null);
                    }
                    // A null or empty result returns before this line, so the banners from an
                    // earlier load stay in place.
                    bannerFactory.setData(data);
                }
            }

            @Override
            public void onObjectLoaded(Object object) {

            }
        };

    }

    /**
     * 取消排队
     */
    private void requestCancelQueue() {
        if (connectApi == null) {
            connectApi = new ConnectApi();
        }
        if (cancelCallback == null) {
            cancelCallback = new ConnectCallback() {
                @Override
                public void onSuccess(String serverMessage) {
                    // The context is the activity from the constructor, so the toasts use that
                    // activity's resources.
                    if (context != null) {
                        ToastUtil.getInstance().show(context.getString(R.string.wait_cancel_succ));
                    }
                }

                @Override
                public void onFail(boolean isRefreshServer, String serverCode) {
                    if (context != null) {
                        ToastUtil.getInstance().show(context.getString(R.string.wait_cancel_fail));
                    }
                }
            };
        }
        // Passes null as the first argument; the result is reported only through cancelCallback.
        connectApi.cancelQueue(null, cancelCallback);
        AnalysysAgent.track(QueueDialog.this.context, "connect_queue_cancel");
    }

    @Override
    public void show() {
        super.show();
        // The banner request is started after super.show returns, and the Call is kept for dismiss
        // to cancel.
        request = QueueRequester.requestBanner("queue", "1", "", queueListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling the pending call keeps a late banner response from updating a dialog that has
        // closed.
        if (request != null) {
            request.cancel();
        }
        // queueListener is set in the constructor and never cleared here, so each dismiss drops
        // the stored call.
        if (queueListener != null) {
            request = null;
        }
    }

    public void setVipNumber(String serverCode) {
        layer.setVipNumber(serverCode);
    }

    public void setQueueNumber(String serverCode) {
        layer.setQueueNumber(serverCode);
    }

    public void setAuxiliaryQueue(boolean queueAssist) {
        auxiliaryQueue = queueAssist;
        layer.setAuxiliaryQueueStatus(auxiliaryQueue);
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            layer.getMarqueeView().stopFlipping();
        }
    }
}
