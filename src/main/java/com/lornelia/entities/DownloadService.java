/*
 * Started service that creates a DownLoadFileThread for each STATE_LOADING item in DownloadList
 * that has none. It stops itself when no item is loading. Starting it again creates no second
 * thread for an item that already holds one.
 */
package com.lornelia.entities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only used through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		boolean b = true;
		for (int i = 0; i < DownloadList.getInstance().getListDownloadItems().size(); i++) {
			if (DownloadList.getInstance().getListDownloadItems().get(i).getnState() == DownloadItem.STATE_LOADING) {
				if (DownloadList.getInstance().getListDownloadItems().get(i).getDownLoadFileThread() == null) {
					DownLoadFileThread thread = new DownLoadFileThread(

								this, DownloadList.getInstance()
									.getListDownloadItems().get(i));
					DownloadList.getInstance().getListDownloadItems().get(i)
							.setDownLoadFileThread(thread);
					thread.start();
				}
				b = false;
			}
		}
		// b stays true only when no item is in STATE_LOADING, including when the list is empty.
		if (b) {
			this.stopSelf();
		}
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
}
