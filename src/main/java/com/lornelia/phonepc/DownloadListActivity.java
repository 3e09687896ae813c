/*
 * Shows the list of file downloads and keeps each row's progress current. onCreate loads the saved
 * download items, builds the adapter on them and registers a receiver for the
 * "com.lornelia.wifi.change" broadcast. The anonymous Handler is given to the adapter and handles
 * message codes 1, 9, 11 and 12. Code 9 carries a row position in arg1 and redraws just that row
 * through updateView. Whatever the code, every message ends with a full list refresh. onDestroy
 * unregisters the receiver, passes null to setHandler on every item in the DownloadList singleton
 * and saves that singleton list back to PhonePcPrefs.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.adapter.DownloadListAdapter;
import com.lornelia.entities.DownloadItem;
import com.lornelia.entities.DownloadList;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.PhonePcPrefs;

import java.util.List;

@SuppressLint("HandlerLeak")
public class DownloadListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listViewDownload;
	private DownloadListAdapter downloadListAdapter;
	private ImageButton btnUp;
	private LinearLayout lnrLytThread;
	/**
	 * The adapter's backing list, loaded from PhonePcPrefs; updateView and the empty-placeholder
	 * checks read the DownloadList singleton rather than this field.
	 */
	List<DownloadItem> listItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_list);
		
		// Loaded before initView, because initView builds the adapter on this list.
		listItems=PhonePcPrefs.getDownloadItems(DownloadListActivity.this);
	
		initView();
		// The same receiver instance is unregistered in onDestroy, so that call and this one must
		// stay paired.
		registerReceiver(netChangedReceiver, new IntentFilter("com.lornelia.wifi.change"));
	}

	/**
	 * Redraws one row in place without rebinding the list: it reads the item at postion from the
	 * DownloadList singleton, finds that row's on-screen view and updates its progress bar and
	 * "downloaded/total" size text; a postion past the end of the list is ignored.
	 */
	public void updateView(int postion) {
		if (DownloadList.getInstance().getListDownloadItems().size()>postion) {
			DownloadItem item = DownloadList.getInstance()
					.getListDownloadItems().get(postion);
			// ListView children cover only the visible rows, so the adapter position is shifted by
			// the first visible position; for example, position 7 with first visible position 5
			// gives child index 2.
			View row = listViewDownload.getChildAt(postion
					- listViewDownload.getFirstVisiblePosition());
			// A row scrolled out of view has no child view; it is skipped here and picks up
			// current values the next time the adapter binds it.
			if (row == null) {
				return;
			}
			ProgressBar pb = (ProgressBar) row.findViewById(R.id.item_file_progress_bar);
			if (pb != null) {
				pb.setProgress(item.getnProgress());
			}
			TextView sizeTV = (TextView) row.findViewById(R.id.item_file_size);
			if (sizeTV != null) {
				sizeTV.setText(CommonUtils.formatFileSize(item.getlDownloadSize()) + "/"
						+ CommonUtils.formatFileSize(item.getlFileSize()));
			}
			if (pb!=null) {
				
				// At a progress value of 500 the bar and the pause button are hidden and the size
				// text shows only the total file size, replacing the "downloaded/total" text set
				// just above.
				if (item.getnProgress() == 500) {
					pb.setVisibility(View.INVISIBLE);
					if (sizeTV != null) {
						sizeTV.setText(CommonUtils.formatFileSize(item.getlFileSize()));
					}
						ImageButton btnStop = (ImageButton) row.findViewById(R.id.item_file_pause);
						if (btnStop != null) {
							btnStop.setVisibility(View.INVISIBLE);
						}
					
				}
				
			}
		}
	}
	
	private void initView() {
		btnUp = (ImageButton) findViewById(R.id.title_up_page);
		listViewDownload = (ListView) findViewById(R.id.listview_download);
		TextView tvTitle = (TextView) findViewById(R.id.title_txt_content);
		lnrLytThread = (LinearLayout) findViewById(R.id.download_screen_null_thread);

		tvTitle.setText(getResources().getString(
				R.string.download_list_screen_title));
		btnUp.setOnClickListener(this);
		// The empty placeholder depends on the singleton's size, not on listItems; handler case 11
		// repeats this same check.
		if (DownloadList.getInstance()
				.getListDownloadItems().size() == 0) {
			lnrLytThread
					.setVisibility(View.VISIBLE);
		} else {
			lnrLytThread
					.setVisibility(View.INVISIBLE);
		}
		// Passing the handler lets the adapter post messages such as the per-row update (code 9)
		// back to this activity's main thread.
		downloadListAdapter = new DownloadListAdapter(listItems,
				DownloadListActivity.this, handler);
		listViewDownload.setAdapter(downloadListAdapter);
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_up_page:
			finish();
			break;
		}
	}

	/**
	 * Message codes: 1 shows a bad-network toast, 9 redraws the row at arg1, 11 re-checks the
	 * empty placeholder, 12 shows a download-failed dialog; any other code just refreshes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				CommonUtils.showToast(DownloadListActivity.this, getResources()
						.getString(R.string.dlg_error_bad_network));
				break;

			case 9:
				int position = msg.arg1;
				updateView(position);
				break;

			case 12:
				CommonUtils.showErrorDialog(DownloadListActivity.this, getResources()
						.getString(R.string.dlg_download_file_failed));
				break;
			case 11:
				if (DownloadList.getInstance()
						.getListDownloadItems().size() == 0) {
					lnrLytThread
							.setVisibility(View.VISIBLE);
				} else {
					lnrLytThread
							.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				break;
			}
			// Runs after every case, so even code 9, which has already updated its row, causes a
			// full adapter refresh.
			downloadListAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(netChangedReceiver);
		// Walks every item in the singleton list and passes null to setHandler before the list is
		// saved.
		int postion=0;
		while(postion<DownloadList.getInstance().getListDownloadItems().size())
		{
			DownloadList.getInstance().getListDownloadItems()
			.get(postion).setHandler(null);
			postion++;
		}
		// The saved list is the singleton's, which is what onCreate reads back through
		// getDownloadItems the next time the screen opens.
		PhonePcPrefs.saveDownloadItems(DownloadList.getInstance().getListDownloadItems(), DownloadListActivity.this);
	}
	
	private BroadcastReceiver netChangedReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action; the check keeps the refresh tied to it.
			if(intent.getAction().equals("com.lornelia.wifi.change"))
			{
				downloadListAdapter.notifyDataSetChanged();
			}
		}
	};
}
