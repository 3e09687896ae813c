/*
 * Handles app-wide broadcasts on behalf of a hosting activity. A kill action finishes the
 * activity, and the to-home action switches MainActivity's tab. A connectivity change sets
 * AppConstants.MAX_SESSIONS to 0, 1 or 2, and on a non-mobile connection it resumes interrupted
 * downloads. Boot completion restarts the download service. Resuming marks an item STATE_LOADING,
 * stops and drops its old thread, and starts DownloadService, which creates a thread for each
 * loading item without one.
 */
package com.lornelia.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TabHost;

import com.lornelia.entities.DownloadItem;
import com.lornelia.entities.DownloadList;
import com.lornelia.entities.DownloadService;
import com.lornelia.phonepc.MainActivity;
import com.lornelia.utils.AppConstants;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;

import java.util.List;

//接收广播
public class MyBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Set only by the one-argument constructor. The kill and to-home branches use it, so the
	 * no-argument form fits only connectivity and boot broadcasts.
	 */
	private Activity activity;
	private List<DownloadItem> downLoadItems;
	
	public MyBroadcastReceiver() {
		super();
	}
	//传入activity
	public MyBroadcastReceiver(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		//接收退出广播
		if (intent.getAction().equals("com.lornelia.kill")) {
			activity.finish();}
		//网络变化广播
		else if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){	
			downLoadItems = DownloadList.getInstance().getListDownloadItems();
			ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			//无网络
			if (!NetworkUtils.isNetworkAvailable(context)) {
				// MAX_SESSIONS is 0 with no network, 1 with a connected mobile network, and 2
				// otherwise. The mobile check comes before the fallback, so a connected mobile
				// network always gives 1.
				if(AppConstants.MAX_SESSIONS!=0){					
					AppConstants.MAX_SESSIONS = 0;
				}
			}
			//移动网络已连接
			else if (mNetworkInfo != null&& mNetworkInfo.isConnected()) {
				if(AppConstants.MAX_SESSIONS!=1){					
					AppConstants.MAX_SESSIONS = 1;
				}
			}
			//非移动网络，恢复中断的下载
			else {			
				// Downloads resume only on the change into 2; a repeated broadcast while already
				// at 2 does nothing.
				if(AppConstants.MAX_SESSIONS!=2){					
					AppConstants.MAX_SESSIONS = 2;
					if (downLoadItems.size() != 0){
						for (int i = 0; i < downLoadItems.size(); i++) {
							DownloadItem downloadItem = downLoadItems.get(i); 
							if (downloadItem.getnState() == DownloadItem.STATE_INTERRUPT) {
								downloadItem.setnState(DownloadItem.STATE_LOADING); 
								// Clearing the old thread's run flag ends its read loop. Dropping
								// the reference lets DownloadService see no thread and start a new
								// one.
								if(downloadItem.getDownLoadFileThread()!=null){								
								  downloadItem.getDownLoadFileThread().setbIsRunning(false);
								}
								downloadItem.setDownLoadFileThread(null); 
								context.startService(new Intent(context,DownloadService.class));
							}
						}
						// These two broadcasts go out once per resume pass whenever the list is
						// non-empty, even if no item was interrupted.
						context.sendBroadcast(new Intent("com.lornelia.wifi.change"));
						context.sendBroadcast(new Intent("com.lornelia.download.changed"));
					}
				}
			}
		}
		//接收开机启动广播，下载服务重启
		else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			context.startService(new Intent(context,DownloadService.class));
			// After boot the items come from preferences, not from the in-memory DownloadList.
			// Items left in STATE_LOADING get their thread reference cleared, and the service is
			// started again.
			downLoadItems = PhonePcPrefs.getDownloadItems(context);
			for (int i = 0; i < downLoadItems.size(); i++) {
				DownloadItem downloadItem = downLoadItems.get(i);
				if (downloadItem.getnState() == DownloadItem.STATE_LOADING) {
					downloadItem.setnState(DownloadItem.STATE_LOADING);
					if(downloadItem.getDownLoadFileThread()!=null){						
						  downloadItem.getDownLoadFileThread().setbIsRunning(false);
					}
					downloadItem.setDownLoadFileThread(null);
					context.startService(new Intent(context,DownloadService.class));
					context.sendBroadcast(new Intent("com.lornelia.download.changed"));
				}
			}
		}
		//切换到首页
		 else if (intent.getAction().equals("com.lornelia.tohome")) {
			 // Acts only when the hosting activity is MainActivity and its current tab is
			 // tabFriends, and then switches to tabYunpc.
			 if(activity instanceof MainActivity){
				 MainActivity mainActivity=(MainActivity) activity;
				 TabHost tabHost = mainActivity.tabHost;
				 if(tabHost!=null && tabHost.getCurrentTabTag().equals("tabFriends")){
					 tabHost.setCurrentTabByTag("tabYunpc");
				 }
			  }
		}	
	}
	
}
