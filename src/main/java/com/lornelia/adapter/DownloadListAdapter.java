/*
 * Binds a list of DownloadItem records to rows that show an icon picked by file type, the name, a
 * progress bar on a 0–500 scale, and a size or failure text. Each row's buttons delete, pause or
 * resume that download. Pausing stops and detaches the item's download thread. Resuming also
 * detaches the thread and starts DownloadService, but when getNetworkType returns 0 a three-button
 * dialog decides first. Tapping a row opens a finished file, or plays a video once
 * libcyberplayer.so is in the app files directory, else offers to fetch it. State changes leave
 * through broadcasts, the shared Handler and PhonePcPrefs.
 */
package com.lornelia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.utils.VersionManager;
import com.lornelia.entities.DownloadItem;
import com.lornelia.entities.DownloadService;
import com.lornelia.phonepc.R;
import com.lornelia.phonepc.VideoViewPlayingActivity;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;

import java.io.File;
import java.util.List;

/**
 * The items list is kept by reference, so the removals done by the delete listener change the
 * caller's list too.
 */
public class DownloadListAdapter extends BaseAdapter {
    List<DownloadItem> items;
    Context context;
    /**
     * Only read and written through getPosition and setPosition; getView uses its own position
     * parameter, not this field.
     */
    int position = 0;
    /**
     * Gets message 11 when the last item is deleted and message 1 when a resume is tried with no
     * network; getView also hands it to every bound item.
     */
    Handler handler;

    public DownloadListAdapter(List<DownloadItem> items, Context context, Handler handler) {
        this.items = items;
        this.context = context;
        this.handler = handler;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the index, so ids of later rows shift down by one when an earlier item is
        // deleted.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        // The item is fetched before the row is inflated or recycled, and every listener below
        // captures it as final, so each listener acts on the item this row shows now.
        final DownloadItem item = items.get(position);
        // Only a new row pays for the findViewById calls; a recycled convertView brings back its
        // holder through its tag.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_file_download, null);
            holder = new ViewHolder();
            holder.sizeText = (TextView) row.findViewById(R.id.item_file_size);
            holder.progressBar = (ProgressBar) row.findViewById(R.id.item_file_progress_bar);
            holder.deleteButton = (ImageButton) row.findViewById(R.id.item_file_delete);
            holder.pauseButton = (ImageButton) row.findViewById(R.id.item_file_pause);
            holder.icon = (ImageView) row.findViewById(R.id.item_file_icon);
            holder.nameText = (TextView) row.findViewById(R.id.item_file_name);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type codes map to icons: 6 music, 10 document, 8 folder, 7 video, 9 archive. Any other
        // code clears the icon so a recycled row does not keep the last item's image; a null type
        // would throw on equals.
        String type = item.getStrFileType();
        if (type.equals("6")) {//文件类型
            holder.icon.setImageResource(R.drawable.item_file_icon_music);
        } else if (type.equals("10")) {//文件类型
            holder.icon.setImageResource(R.drawable.item_file_icon_doc);
        } else if (type.equals("8")) {//文件类型
            holder.icon.setImageResource(R.drawable.item_file_icon_folder);
        } else if (type.equals("7")) {//文件类型
            holder.icon.setImageResource(R.drawable.item_file_icon_video);
        } else if (type.equals("9")) {//文件类型
            holder.icon.setImageResource(R.drawable.item_file_icon_rar);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.nameText.setText(item.getStrFileName());
        // Listeners are set again on every bind, replacing the ones left from the row's previous
        // item.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Order of deletion: mark STATE_DELETE, broadcast file.delete, remove the file at
                // save path plus name if it exists, drop the item, refresh the list, then save the
                // shorter list.
                item.setnState(DownloadItem.STATE_DELETE);
                context.sendBroadcast(new Intent("com.lornelia.file.delete"));
                File file = new File(item.getStrSaveFatherPath() + File.separator + item.getStrFileName());
                if (file.exists()) {
                    file.delete();
                }
                items.remove(item);
                DownloadListAdapter.this.notifyDataSetChanged();
                PhonePcPrefs.saveDownloadItems(items, context);

                // Only the removal that empties the list sends message 11.
                if (items.size() == 0) {
                    handler.sendEmptyMessage(11);
                }

            }
        });
        // An item gets the handler only once its row has been bound at least once.
        item.setHandler(handler);
        final ViewHolder viewHolder = holder;
        holder.pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int currentState = item.getnState();
                // States 1 and 4 are the ones treated as resumable; any other state counts as
                // running and is paused.
                if (currentState == 1 || currentState == 4) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        int networkType = NetworkUtils.getNetworkType(context);
                        // Network type 0 does not resume at once: showOrderDialog chooses, and the
                        // return skips the changed broadcast at the end of this listener.
                        if (networkType == 0) {
                            showOrderDialog(item, viewHolder.pauseButton);
                            return;
                        } else {
                            item.setnState(DownloadItem.STATE_LOADING);
                            resumeDownload(item, viewHolder.pauseButton);
                        }
                    } else {
                        // With no network only message 1 is sent and the state is untouched,
                        // though the broadcast below still fires.
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    // Pausing asks the thread to stop through setbIsRunning(false), then clears
                    // the reference so a later resume starts fresh.
                    if (item.getDownLoadFileThread() != null) {
                        item.getDownLoadFileThread().setbIsRunning(false);
                    }
                    item.setnState(DownloadItem.STATE_PAUSE);
                    item.setDownLoadFileThread(null);
                    viewHolder.pauseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.list_file_btn_download_continue));
                }
                context.sendBroadcast(new Intent("com.lornelia.download.changed"));
            }


        });
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Non-video files open only when complete, while a video can be played in any
                // state except failed, so a partly downloaded video can start.
                if (item.getnState() == DownloadItem.STATE_COMPLETE && !CommonUtils.isVideoFile(item.getStrFileName())) {
                    LogUtils.debug("BY~~~", "FILE PATH = " + item.getStrSaveFatherPath() + ", FILE SEPARATOR = " + File.separator + ", FILE NAME = " + item.getStrFileName());
                    File file = new File(item.getStrSaveFatherPath() + File.separator + item.getStrFileName());
                    if (!file.exists()) {
                        CommonUtils.showToast(
                                context,
                                context.getResources().getString(R.string.download_list_screen_file_not_exist));
                    } else {
                        CommonUtils.openFile(context, file);
                    }
                } else if (CommonUtils.isVideoFile(item.getStrFileName()) && item.getnState() != DownloadItem.STATE_FAILED) {
                    File file = new File(item.getStrSaveFatherPath() + File.separator + item.getStrFileName());
                    if (!file.exists()) {
                        CommonUtils.showToast(
                                context,
                                context.getResources().getString(R.string.download_list_screen_file_not_exist));
                    } else {
                        String filePath = item.getStrSaveFatherPath() + File.separator + item.getStrFileName();
                        // The player needs libcyberplayer.so in the files directory;
                        // showUpdateDialog is the path that fetches it into that directory.
                        File playerSoFile = new File(context.getFilesDir().getAbsolutePath() + "/libcyberplayer.so");
                        if (playerSoFile.exists()) {
                            Intent intent2 = new Intent(context, VideoViewPlayingActivity.class);
                            intent2.setData(Uri.parse(filePath));
                            context.startActivity(intent2);
                        } else {
                            showUpdateDialog();
                        }

                    }

                }

            }
        });
        // Progress runs from 0 to 500, so an nProgress of 250 draws half a bar and 500 counts as
        // done.
        holder.progressBar.setMax(500);
        holder.progressBar.setProgress(item.getnProgress());
        // Reaching 500 promotes the item to STATE_COMPLETE during binding and hides its button and
        // bar, even if the stored state was different.
        if (item.getnProgress() == 500 || item.getnState() == DownloadItem.STATE_COMPLETE) {
            holder.pauseButton.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            item.setnState(DownloadItem.STATE_COMPLETE);
        } else {
            holder.pauseButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // The pause icon shows only while loading; every other state, complete included, shows the
        // continue icon.
        if (item.getnState() == DownloadItem.STATE_LOADING) {
            holder.pauseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.list_file_btn_download_pause));
        } else {
            holder.pauseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.list_file_btn_download_continue));
        }
        // Complete rows show the total size and broadcast download.changed on every bind; failed
        // rows show the failure text; all others show downloaded size over total size.
        if (item.getnProgress() == 500 || item.getnState() == DownloadItem.STATE_COMPLETE) {
            holder.sizeText.setText(CommonUtils.formatFileSize(item.getlFileSize()));
            context.sendBroadcast(new Intent("com.lornelia.download.changed"));
        } else {
            if (item.getnState() == DownloadItem.STATE_FAILED) {
                holder.sizeText.setText(context.getResources().getString(R.string.dlg_download_file_failed));
            } else {
                holder.sizeText.setText(CommonUtils.formatFileSize(item.getlDownloadSize()) + "/" + CommonUtils.formatFileSize(item.getlFileSize()));
            }
        }
        row.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {

                // Returning true consumes the long press, so the row's click listener does not
                // fire as well.
                CommonUtils.createFileNameDialog(context, item.getStrFileName()).show();
                return true;
            }
        });
        //缓存到本地文件
        PhonePcPrefs.saveDownloadItem(item, position, context);
        // The item is saved at its index on every bind, after the checks above may have switched
        // it to STATE_COMPLETE.
        return row;
    }

    /**
     * The six child views of one row, stored as the row's tag so a recycled row skips the lookups.
     */
    private class ViewHolder {
        ImageView icon;
        ProgressBar progressBar;
        TextView nameText;
        TextView sizeText;
        ImageButton pauseButton;
        ImageButton deleteButton;

    }

    /**
     * 显示播放器更新提示对话框
     */
    private void showUpdateDialog() {
        // Two steps: a prompt that back and outside touches cannot close, then on confirm a
        // progress dialog that stays until the library download returns or the url request fails.
        final Dialog updateDialog = new Dialog(context, R.style.style_dlg_fillet);
        LayoutInflater inflater = LayoutInflater.from(context);
        View updateView = inflater.inflate(R.layout.dlg_update_apk, null);
        Button updateButton = (Button) updateView.findViewById(R.id.dlg_btn_update);
        Button cancleButton = (Button) updateView.findViewById(R.id.dlg_btn_cancel);
        TextView messageText = (TextView) updateView.findViewById(R.id.dlg_message);
        updateButton.setText(context.getResources().getString(R.string.file_list_screen_install_apk));
        messageText.setText(context.getResources().getString(R.string.file_list_screen_install_hint));
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                final Dialog downloadDIalog = new Dialog(context, R.style.style_dlg_fillet);
                LayoutInflater inflater = LayoutInflater.from(context);
                View downloadDialogView = inflater.inflate(R.layout.dlg_install_player, null);
                downloadDIalog.setContentView(downloadDialogView);
                downloadDIalog.setCanceledOnTouchOutside(false);
                downloadDIalog.setCancelable(false);
                downloadDIalog.show();
                String ak = "YOUR_BAIDU_AK";
                String sk = "YOUR_BAIDU_SK";
                VersionManager mgr = VersionManager.getInstance();
                // The CPU query has to finish first because the download url is requested for the
                // CPU type it reports, inside its callback.
                mgr.getCurrentSystemCpuTypeAndFeature(3000, ak, sk, new VersionManager.RequestCpuTypeAndFeatureCallback() {

                    @Override
                    public void onComplete(VersionManager.CPU_TYPE arg0, int arg1) {
                        LogUtils.debug("JP~~~ ", "arg0:" + arg0.name());
                        VersionManager mgr = VersionManager.getInstance();
                        mgr.getDownloadUrlForCurrentVersion(3000,
                                arg0,
                                "YOUR_BAIDU_AK",
                                "YOUR_BAIDU_SK",
                                new VersionManager.RequestDownloadUrlForCurrentVersionCallback() {

                                    @Override
                                    public void onComplete(String url, int errorCode) {
                                        //设置so所在的路径，同时将so复制到什么地方，供播放器SDK使用。
                                        LogUtils.debug("JP~~~ ", "download url:" + url);
                                        // A non-zero errorCode closes the dialog and stops, so
                                        // nothing is downloaded and the library directory is left
                                        // unset.
                                        if (errorCode != 0) {
                                            downloadDIalog.dismiss();
                                            return;
                                        }
                                        // The library goes into the files directory, the same
                                        // place the row click checks for libcyberplayer.so, and
                                        // the player is then pointed at that directory.
                                        CommonUtils.downloadFile(url, context.getFilesDir().getAbsolutePath(), context);
                                        BVideoView.setNativeLibsDirectory(context.getFilesDir().getAbsolutePath());
                                        downloadDIalog.dismiss();
                                    }

                                });

                    }
                });
            }

        });
        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }

        });
        updateDialog.setContentView(updateView);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.show();
    }


    /**
     * 继续下载
     */
    private void resumeDownload(DownloadItem item, ImageButton pauseButton) {
        // The state is set here too because the confirm button of showOrderDialog calls this
        // without setting it first. No thread is created here: the old one is stopped and detached
        // and DownloadService is started.
        item.setnState(DownloadItem.STATE_LOADING);
        if (item.getDownLoadFileThread() != null) {
            item.getDownLoadFileThread().setbIsRunning(false);
        }
        item.setDownLoadFileThread(null);
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
        pauseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.list_file_btn_download_pause));
    }

    private void showOrderDialog(final DownloadItem item, final ImageButton pauseDownloadImageButton) {
        // Three choices: confirm resumes through resumeDownload, order marks STATE_INTERRUPT and
        // broadcasts download.changed, cancel only closes and leaves the state as it was.
        final Dialog orderDialog = new Dialog(context, R.style.style_dlg_fillet);
        LayoutInflater inflater = LayoutInflater.from(context);
        View orderView = inflater.inflate(R.layout.dlg_text_button_three, null);
        TextView messageText = (TextView) orderView.findViewById(R.id.dlg_message);
        Button confirmButton = (Button) orderView.findViewById(R.id.dlg_button_confirm);
        Button cancleButton = (Button) orderView.findViewById(R.id.dlg_button_cancle);
        Button orderButton = (Button) orderView.findViewById(R.id.dlg_button_order);
        messageText.setText(context.getResources().getString(R.string.dlg_order_message));
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resumeDownload(item, pauseDownloadImageButton);
                orderDialog.dismiss();
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The interrupt state reaches other parts only through this broadcast; the row's
                // icon is not changed here.
                item.setnState(DownloadItem.STATE_INTERRUPT);
                context.sendBroadcast(new Intent("com.lornelia.download.changed"));
                orderDialog.dismiss();
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                orderDialog.dismiss();
            }
        });
        orderDialog.setContentView(orderView);
        // Outside touches and back are both blocked, so the dialog closes only through one of its
        // three buttons.
        orderDialog.setCanceledOnTouchOutside(false);
        orderDialog.setCancelable(false);
        orderDialog.show();
    }

}
