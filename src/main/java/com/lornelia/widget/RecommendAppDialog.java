/*
 * Shows a fixed-width dialog recommending one app, with a title, a description, an optional
 * picture and three actions: ignore, learn more and install. showDialog inflates the layout, shows
 * the dialog, then sets the window content and binds the views, in that order. Learn more and
 * install each report the click from a background thread and pass the server reply to the supplied
 * Handler.
 */
package com.lornelia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.entities.RecommendApp;
import com.lornelia.phonepc.R;
import com.lornelia.phonepc.WebViewActivity;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.ImageLoader2;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.NotificationDownloadService;
import com.lornelia.utils.PhonePcPrefs;

public class RecommendAppDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private TextView titleText;
    private TextView infoText;
    private TextView ignoreText;
    private TextView knowMoreText;
    private TextView installText;
    private View contentView;
    private ImageView picView;
    private Handler handler;
    private RecommendApp app;

    /**
     * handler may be null; click reports are then still sent, but their replies are dropped.
     */
    public RecommendAppDialog(Context context,RecommendApp app,Handler handler) {
        super(context,R.style.style_dlg_fillet);
        this.context=context;
        this.app = app;
        this.handler = handler;
    }

    public void showDialog(){
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dlg_recommend_app, null);
        // show() runs before the content is set so that this layout replaces the default content
        // AlertDialog builds on its first show.
        show();
        applyWindowContent(contentView);
        bindViews();
    }

    private void bindViews(){
        titleText = (TextView) contentView.findViewById(R.id.recommend_screen_id_title);
        infoText = (TextView) contentView.findViewById(R.id.recommend_screen_id_info);
        ignoreText = (TextView) contentView.findViewById(R.id.recommend_screen_id_ignore);
        knowMoreText = (TextView) contentView.findViewById(R.id.recommend_screen_id_konw_more);
        installText = (TextView) contentView.findViewById(R.id.recommend_screen_id_install);
        picView = (ImageView) contentView.findViewById(R.id.recommend_screen_id_pic);
        ignoreText.setOnClickListener(this);
        knowMoreText.setOnClickListener(this);
        installText.setOnClickListener(this);
        titleText.setText(app.getStrTitle());
        // Descriptions carry line breaks as the literal text "&lt;br&gt;", which is turned into
        // newlines here.
        infoText.setText(app.getStrDesc().replaceAll("&lt;br&gt;", "\n"));
        // An empty picture path hides the image but keeps its space, since the view is INVISIBLE
        // rather than GONE. Otherwise ImageLoader2 loads the image.
        if(app.getStrPicPath().equals(""))
            picView.setVisibility(View.INVISIBLE);
        else{
            picView.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadImage(context, picView, app.getStrPicPath());
        }
    }

    private void applyWindowContent(View contentView) {
        getWindow().setContentView(contentView);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
        getWindow().setAttributes(params);
        // AlertDialog windows can carry these flags, which keep the soft keyboard away from the
        // window. Clearing them lets input views in the layout take focus and bring the keyboard
        // up.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_screen_id_ignore:
                PhonePcPrefs.saveString("randomAppsIsIgnore", "1", context);
                // Stores the ignore flag and the current time in milliseconds, both as strings.
                PhonePcPrefs.saveString("randomAppsIgnoreTime", System.currentTimeMillis()+"", context);
                dismiss();
                break;
            case R.id.recommend_screen_id_konw_more:
                reportClick(app, "more_click");
                Intent intent = new Intent(context,WebViewActivity.class);
                intent.putExtra("url", app.getStrMoreUrl());
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.recommend_screen_id_install:
                reportClick(app, "install_click");
                // The download id is 2000 plus the numeric app id, so an id of "15" gives 2015. A
                // non-numeric id leaves it at 2000.
                int id = 2000;
                try {
                    id += Integer.parseInt(app.getStrId());
                } catch (Exception e) {

                }
                Toast.makeText(context, app.getStrTitle()+"正在下载", Toast.LENGTH_SHORT).show();
                NotificationDownloadService.startDownload(app.getStrAppPath(), id, app.getStrTitle());
                dismiss();
                break;
            default:
                break;
        }

    }

    public void reportClick(final RecommendApp app, final String eventName) {
        // With no network, the click is not reported and nothing reaches the handler.
        if(!NetworkUtils.isNetworkAvailable(context))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread. Its reply goes back through the
                // handler as a message with what 74 and the response as obj.
                String response = CommonUtils.postRecommendClick(app.getStrId(),eventName,app.getStrVersion());
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 74;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
}
