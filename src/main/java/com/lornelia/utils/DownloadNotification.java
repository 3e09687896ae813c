/*
 * Shows and updates one status-bar notification for a download, keyed by the id given at
 * construction. A show method must run first, because the update, intent and visibility methods
 * all act on the notification it creates. showNotification builds a custom view with icon, file
 * name, status text and a 0 to 100 progress bar, while showStartNotification posts a plain ticker
 * notification. Each update edits the stored notification and posts it again under the same id,
 * which replaces the visible one rather than adding another.
 */
package com.lornelia.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.lornelia.phonepc.R;

public class DownloadNotification {
	/** 通知栏管理器*/
	public static NotificationManager notificationManager;

	/** 状态，下载失败*/
	public static final int STATE_FAILED = -1;
	public static final int STATE_INVALID = -2;

	/** 保存当前程序Context*/
	Context context;

	String fileName;

	/** 通知栏图标*/
	int icon;
	/** 通知中显示的状态文字*/
	String statusText;

	/**
	 * Fixed when the object is created; showNotification uses it as the notification time, so
	 * repeated calls keep the first timestamp.
	 */
	long startTime = System.currentTimeMillis();

	/**	通知*/
	Notification notification;
	/**	RemoteView 通知栏中的视图*/
	RemoteViews remoteViews = null;

	/** 当被点击时中触发*/
	PendingIntent pendingIntent;
	/** 通知Id*/
	int notificationId;

	public DownloadNotification(Context context, PendingIntent pendingIntent, int notificationId)
	{
		this.context = context;
		this.notificationId = notificationId;
		this.pendingIntent = pendingIntent;

		notificationManager = (NotificationManager)
				this.context.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * 设置显示的图片和文件名，然后添加进进度条
	 * @param icon				图片
	 * @param fileName			文件名
	 * @param resourceId		通知栏视图的layout
	 */
	public void showNotification(int icon, String fileName, int resourceId){

		this.fileName = fileName;

		notification = new Notification(icon, this.fileName, startTime);

		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.contentIntent = pendingIntent;

		// The custom view is built once per instance; later calls find remoteViews already set and
		// skip this block.
		if(remoteViews == null)
		{
			remoteViews = new RemoteViews(context.getPackageName(), resourceId);//加载layout，映射到操作remoteView
			remoteViews.setImageViewResource(R.id.item_file_icon, icon);
			remoteViews.setTextViewText(R.id.item_file_name, fileName);
			remoteViews.setTextViewText(R.id.item_file_size, "开始下载");

			remoteViews.setProgressBar(R.id.item_file_progress_bar, 100, 0, false);

			//将定制的视图加载进Notification
			notification.contentView = remoteViews;
		}

		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 进度条更新
	 */
	public void updateProgress(int progress){

		// Status text follows the progress value: STATE_FAILED (-1) shows the failure text,
		// exactly 100 shows completion, and any other value, such as 42, shows the in-progress
		// text.
		if (notification.contentView != null) {
			if (progress == STATE_FAILED) {
				notification.contentView.setTextViewText(R.id.item_file_size, "下载失败！ ");
			} else if(progress == 100){
				notification.contentView.setTextViewText(R.id.item_file_size, "下载完成");
			} else {
				notification.contentView.setTextViewText(R.id.item_file_size, "正在下载，请稍候...");
			}
			
			// The bar's maximum is 100, so progress is read as a percentage.
			notification.contentView.setProgressBar(R.id.item_file_progress_bar, 100, progress, false);
		}

		notificationManager.notify(notificationId, notification);

	}

	/**
	 * Needs a show method to have run first, since it writes into the current notification.
	 */
	public void setPendingIntent(PendingIntent pendingIntent){
		this.pendingIntent = pendingIntent;
		notification.contentIntent = pendingIntent;
	}

	public void showStartNotification(int iconId, String tickerText, String infoText)
	{
		fileName = tickerText;
		statusText = infoText;
		icon = iconId;

		notification = new Notification();

		notification.tickerText = fileName;//状态栏显示的提示文字
		notification.icon = icon;

		notification.flags = Notification.FLAG_INSISTENT;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.contentIntent = pendingIntent;

		notification.when = System.currentTimeMillis();

		//Notification默认勾上的声音选项
		notification.defaults |= Notification.DEFAULT_SOUND;

		//只提醒一次
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		updateStatus(statusText);
	}


	public void updateStatus(String status)
	{
		// showStartNotification makes a notification without a content view.
		if (notification.contentView != null) {
			notification.contentView.setTextViewText(R.id.item_file_size, status);
		}
		notificationManager.notify(notificationId, notification);
	}

	public void hideProgress()
	{
		notification.contentView.setViewVisibility(R.id.item_file_progress_bar, View.INVISIBLE);
	}

	public void showProgress()
	{
		notification.contentView.setViewVisibility(R.id.item_file_progress_bar, View.VISIBLE);
	}

	/**
	 * 取消通知
	 */
	public void cancel(){
		notificationManager.cancel(notificationId);
	}

}
