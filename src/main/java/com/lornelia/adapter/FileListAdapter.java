/*
 * Backs a list of remote files and folders, each row a map with keys such as filename,
 * fileinputdir, filesize, filetype and action, and turns taps into streaming, downloading or
 * folder navigation. getView labels and colours each row and checks the shared DownloadList
 * through findDownloadIndex to show a download status or the open button. Streaming, downloading
 * and matching all build the same file URL from serverAddress, serverId, the folder path and the
 * name, so a download record is found only while those pieces agree. On mobile data, taps pass
 * through a confirmation dialog first. Playback needs the player library in the app files
 * directory; if it is missing, the adapter offers to install it.
 */
package com.lornelia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.utils.VersionManager;
import com.lornelia.entities.DownloadItem;
import com.lornelia.entities.DownloadList;
import com.lornelia.entities.DownloadService;
import com.lornelia.phonepc.FileListActivity;
import com.lornelia.phonepc.FileListMainActivity;
import com.lornelia.phonepc.R;
import com.lornelia.phonepc.VideoViewPlayingActivity;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class FileListAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied; the positions passed to playVideo and startDownload index
	 * into it at the moment of the tap.
	 */
	List<Map<String, Object>> items;//数据源
	Context context;
	
	/**
	 * Receives empty message 2 whenever an action needs the network and none is connected, and is
	 * handed to each new DownloadItem.
	 */
	Handler handler;
	// The cloud PC's user, server and web port (its file host), as the file list screen passes them; the
	// file URLs are built from them (nothing stores the prefs rdp_server/web_port these were read from).
	String serverName,serverAddress, serverId;
	/**
	 * Modes passed to startDownload and the dialogs: downloadMode starts at once, orderMode queues
	 * the item to wait for WiFi, and playMode marks a stream request.
	 */
	final int downloadMode = 0, playMode = 1, orderMode = 2;
	/**
	 * Created on the first successful startDownload and then reused, so only its message text
	 * changes between calls.
	 */
	Toast toast;
	int lastPosition = 0;
	/**
	 * Result of the last findDownloadIndex call, where -1 means no matching record; each getView
	 * call overwrites it, so the click handler recomputes it before use.
	 */
	int downloadIndex = -1;

	public FileListAdapter(List<Map<String, Object>> items, Context context, Handler handler,
			String serverName, String serverAddress, String serverId) {
		this.items = items;
		this.context = context;
		this.handler = handler;
		this.serverName = serverName;
		this.serverAddress = serverAddress;
		this.serverId = serverId;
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
		return position;
	}

	/**
	 * Fills a row in order: label, size line, icon, then the action block, which can override the
	 * control visibility set by the size step. Listeners are reattached on every call because
	 * convert views are recycled across positions.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileItemHolder holder;
		final Map<String, Object> item = items.get(position);
		String fileType = (String) item.get("filetype");
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_file, null);
			holder = new FileItemHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.item_file_name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.item_file_size);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_file_icon);
			holder.openButton = (ImageButton) convertView.findViewById(R.id.item_file_open);
			holder.promptView = (TextView) convertView.findViewById(R.id.item_file_download_prompt);
			convertView.setTag(holder);
		} else {
			holder = (FileItemHolder) convertView.getTag();
		}
		
		//设置文本
		String fileName = (String) item.get("filename");
		// Only rows without a first key are relabelled. A folder whose path has no "//" gets a
		// localized name: Public paths get the public labels and other Users paths the personal
		// ones. Any name other than Videos, Pictures and Documents gets the music label.
		if(item.get("first") == null){
			String inputDir = (String) item.get("fileinputdir");
			if(!inputDir.contains("//") && inputDir.contains("Public")){
				if(fileName.equals("Videos")){
					holder.nameView.setText(context.getResources().getString(R.string.file_list_screen_public_videos));
				}else if(fileName.equals("Pictures")){
					holder.nameView.setText(context.getResources().getString(R.string.file_list_screen_public_imgs));
				}else if(fileName.equals("Documents")){
					holder.nameView.setText(context.getResources().getString(R.string.file_list_screen_public_docs));
				}else{
					holder.nameView.setText(context.getResources().getString(R.string.file_list_screen_public_musics));
				}
			}else if(!inputDir.contains("//") && !inputDir.contains("Public") && inputDir.contains("Users")){
				if(fileName.equals("Videos")){
					holder.nameView.setText(context.getResources().getString(R.string.file_list_screen_my_videos));
				}else if(fileName.equals("Pictures")){
					holder.nameView.setText(context.getResources().getString(R.string.file_list_screen_my_imgs));
				}else if(fileName.equals("Documents")){
					holder.nameView.setText(context.getResources().getString(R.string.file_list_screen_my_docs));
				}else{
					holder.nameView.setText(context.getResources().getString(R.string.file_list_screen_my_musics));
				}
			}else{
				holder.nameView.setText(fileName);
			}
		}else{
			holder.nameView.setText(fileName);
		}
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.item_file_ll_content);
		downloadIndex = findDownloadIndex(item);
		String fileSize = (String) item.get("filesize");
		// An empty size marks a folder. The size line is removed from the layout and the holder
		// field is nulled, so a later file row in this recycled view creates it again.
		if (fileSize.trim().equals("") || fileSize.trim() == null) {
			if(holder.sizeView != null){
				linearLayout.removeView(holder.sizeView);
				holder.sizeView = null;
			}
			holder.nameView.setGravity(Gravity.CENTER_VERTICAL);
		}else{
			// File rows start with both controls hidden; the action block below decides what to
			// show.
			holder.openButton.setVisibility(View.INVISIBLE);
			holder.promptView.setVisibility(View.INVISIBLE);
			
			if(holder.sizeView == null){
				holder.sizeView = new TextView(context);
				holder.sizeView.setTextSize(12);
				holder.sizeView.setTextColor(context.getResources().getColor(R.color.gray_inactive));
				holder.sizeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				linearLayout.addView(holder.sizeView);
			}
			holder.sizeView.setText(fileSize);
		}
		
		//设置图标
		if(fileType.equals("4")){
			//文档
			holder.iconView.setImageResource(R.drawable.item_file_icon_doc_folder);
		}else if(fileType.equals("1")){
			//音乐
			holder.iconView.setImageResource(R.drawable.item_file_icon_music_folder);
		}else if(fileType.equals("3")){
			//图片
			holder.iconView.setImageResource(R.drawable.item_file_icon_img_folder);
		}else if(fileType.equals("5")){
			//系统盘
			holder.iconView.setImageResource(R.drawable.item_file_icon_system_folder);
			// Single-letter drive names are formatted through the drive string, so "C" becomes
			// that string filled with C.
			if(fileName.length() == 1){
				holder.nameView.setText(String.format(context.getResources().getString(R.string.file_list_screen_drive), fileName));
			}
		}else if(fileType.equals("11")){
			//共享文件夹
			holder.iconView.setImageResource(R.drawable.item_file_icon_share_folder);
		}else if(fileType.equals("2")){
			//视频
			holder.iconView.setImageResource(R.drawable.item_file_icon_video_folder);
		}else if(fileType.equals("6")){
			//音乐文件
			holder.iconView.setImageResource(R.drawable.item_file_icon_music);
		}else if(fileType.equals("10")){
			//文档文件
			holder.iconView.setImageResource(R.drawable.item_file_icon_doc);
		}else if(fileType.equals("8")){
			//普通文件夹
			holder.iconView.setImageResource(R.drawable.item_file_icon_folder);
		}else if(fileType.equals("7")){
			//视频文件
			holder.iconView.setImageResource(R.drawable.item_file_icon_video);
		}else if(fileType.equals("9")){
			//rar
			holder.iconView.setImageResource(R.drawable.item_file_icon_rar);
		}
		
		final String action = (String) item.get("action");
		// A null action leaves colours and controls as the recycled view had them, and taps on the
		// row then do nothing.
		if(action != null){
			if(action.equals("4")){
				//隐藏的文件夹
				holder.nameView.setTextColor(Color.parseColor("#BCBCBC"));
				holder.openButton.setVisibility(View.INVISIBLE);
				holder.promptView.setVisibility(View.INVISIBLE);
			}else if(action.equals("3")){
				//无权限的文件夹
				holder.nameView.setTextColor(Color.parseColor("#5E5E5E"));
				holder.openButton.setVisibility(View.INVISIBLE);
				holder.promptView.setVisibility(View.INVISIBLE);
			}else{
				// For a file with a download record, its state picks the prompt text. Complete,
				// waiting for WiFi, paused and loading each hide the button; any other state shows
				// it.
				if(downloadIndex != -1){
					int current_state = DownloadList.getInstance().getListDownloadItems().get(downloadIndex).getnState();
					if(current_state == 2){//下载完成
						holder.openButton.setVisibility(View.INVISIBLE);
						holder.promptView.setVisibility(View.VISIBLE);
						
						holder.promptView.setText(context.getResources().getString(R.string.file_list_screen_download_finished));
					}else if(current_state == 4){//等待WiFi
						holder.openButton.setVisibility(View.INVISIBLE);
						holder.promptView.setVisibility(View.VISIBLE);
						
						holder.promptView.setText(context.getResources().getString(R.string.file_list_screen_download_wait_wifi));
					}else if(current_state == 1){//暂停
						holder.openButton.setVisibility(View.INVISIBLE);
						holder.promptView.setVisibility(View.VISIBLE);
						
						holder.promptView.setText(context.getResources().getString(R.string.file_list_screen_download_paused));
					}else if(current_state == 0){//正在下载
						holder.openButton.setVisibility(View.INVISIBLE);
						holder.promptView.setVisibility(View.VISIBLE);
						
						holder.promptView.setText(context.getResources().getString(R.string.file_list_screen_download_loading));
					}else{
						holder.openButton.setVisibility(View.VISIBLE);
						holder.promptView.setVisibility(View.INVISIBLE);
					}
				}else{
					holder.openButton.setVisibility(View.VISIBLE);
					holder.promptView.setVisibility(View.INVISIBLE);
				}
				holder.nameView.setTextColor(Color.parseColor("#5E5E5E"));
				
				holder.openButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						/*判断依据是：内存是否足够、网络是否连接、网络类型*/
						String fileSize = (String) item.get("filesize");
						// Free space minus the file's size in bytes; a remainder under 1024
						// refuses the download. For example, 500 KB free and a 499.5 KB file leave
						// 512 bytes, so the download is refused.
						long avaliableSize = CommonUtils.getAvailableSize() - CommonUtils.getSizeBytes(fileSize);
						if(avaliableSize < 1024){//小于1KB，认为内存不足
							CommonUtils.showToast(context, context.getResources().getString(R.string.file_list_screen_memory_insufficient));
							return;
						}
						if(NetworkUtils.isNetworkConnected(context)){
							// Mobile data asks first through the order dialog; other connection
							// types download at once.
							if(NetworkUtils.getNetworkType(context) == ConnectivityManager.TYPE_MOBILE){//手机网络
								showOrderDialog(orderMode, position);
							}else{
								startDownload(downloadMode, position);
							}
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				});
			}
		}
		// Always consumes the long press so no click follows; the name dialog is skipped on the
		// main file list screen.
		convertView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(!context.getClass().equals(FileListMainActivity.class)){
					CommonUtils.createFileNameDialog(context, (String) item.get("filename")).show();
				}
				return true;
			}
		});    
		final FileItemHolder final_holder = holder;
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(action == null){
					return;
				}
				// Recomputed here because downloadIndex may hold another row's result by the time
				// of the tap.
				downloadIndex = findDownloadIndex(item);
				// Action 2 rows are videos. A completed download plays locally even when offline;
				// otherwise mobile data needs confirmation before streaming.
				if(action.equals("2")){
					if(NetworkUtils.isNetworkConnected(context)){
						if(downloadIndex != -1 && DownloadList.getInstance().getListDownloadItems().get(downloadIndex).getnState() == DownloadItem.STATE_COMPLETE){//这一个文件已经下载完成了
							playDownloaded(downloadIndex);
						}else{
							if(NetworkUtils.getNetworkType(context) == ConnectivityManager.TYPE_MOBILE){//是手机类型的网络
								showNetworkDialog(playMode, position);
							}else{
								playVideo(position);
							}
						}
					}
					else{
						if(downloadIndex != -1 && DownloadList.getInstance().getListDownloadItems().get(downloadIndex).getnState() == DownloadItem.STATE_COMPLETE){//这一个文件已经下载完成了
							playDownloaded(downloadIndex);
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				}else if(action.equals("3")){
					// Action 3 opens the folder as a new file list.
					openFileList(item);
				}else{
					// Other actions respond only while the status prompt is showing. With no
					// record left, the row reverts to its download button; otherwise the
					// downloaded file is opened from its save folder.
					if(final_holder.promptView.getVisibility() == View.VISIBLE){
						if(downloadIndex == -1){
							final_holder.promptView.setVisibility(View.INVISIBLE);
							final_holder.openButton.setVisibility(View.VISIBLE);
						}else{
							DownloadItem downloadItem = DownloadList.getInstance().getListDownloadItems().get(downloadIndex);
							String path = downloadItem.getStrSaveFatherPath() + File.separator + downloadItem.getStrFileName();
							CommonUtils.openFile(context, new File(path));
						}
					}
				}
			}
		});
		
		return convertView;
	}
	/**
	 * 在线播放影片
	 * @param position
	 */
	void playVideo(int position){
		final Map<String, Object> item = items.get(position);
		String fileName = (String) item.get("filename");
		String inputDir = (String) item.get("fileinputdir");
		String uri = "http://" + serverAddress + ":" + serverId;
		String[] inputDirs = inputDir.split("/");
		for(int i = 0;i < inputDirs.length;i++){
			uri += "/" + URLEncoder.encode(inputDirs[i]);
		}
		uri += "/" + URLEncoder.encode(fileName);
		uri = uri.replaceAll("\\+", "%20");
		
		// Streaming needs the native player library in the app files directory; without it, the
		// install dialog is shown instead.
		String libPath = context.getFilesDir().getAbsolutePath();
		File file = new File(libPath + "/" + "libcyberplayer.so");
		if (file.exists())
		{
			Intent intent = new Intent(context, VideoViewPlayingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			intent.setData(Uri.parse(uri));
			context.startActivity(intent);
		}
		else
		{
			showInstallDialog();
		}
		
	}
	/**
	 * 播放下载好的影片
	 * @param index
	 */
	void playDownloaded(int index){
		// Index -1 does nothing; otherwise the local save path itself is handed to the player as
		// its data URI.
		if(index != -1){
			DownloadItem downloadItem = DownloadList.getInstance().getListDownloadItems().get(index);
			String path = downloadItem.getStrSaveFatherPath() + File.separator + downloadItem.getStrFileName();
			
			String libPath = context.getFilesDir().getAbsolutePath();
			File file = new File(libPath + "/" + "libcyberplayer.so");
			if (file.exists())
			{
				Intent intent = new Intent(context, VideoViewPlayingActivity.class);
				intent.setData(Uri.parse(path));
				context.startActivity(intent);
			}
			else
			{
				showInstallDialog();
			}
		}
	}
	/**
	 * 查询item是否在下载列表中
	 * @return 如果返回-1表示该条连接未下载；否则返回非负值：item在下载列表中的索引值
	 */
	private int findDownloadIndex(Map<String, Object> item){
		String fileName = (String) item.get("filename");
		String inputDir = (String) item.get("fileinputdir");
		// Builds the same URL as playVideo and startDownload; a record matches only on an equal
		// URL, name and save folder.
		String uri = "http://" + serverAddress + ":" + serverId;
		String[] inputDirs = inputDir.split("/");
		for(int i = 0;i < inputDirs.length;i++){
			uri += "/" + URLEncoder.encode(inputDirs[i]);
		}
		uri += "/" + URLEncoder.encode(fileName);
		uri = uri.replaceAll("\\+", "%20");
		
		// The save root is the last reported storage path when there is one, else the external
		// storage directory, followed by download and the remote folder path, as startDownload
		// builds it.
		List<String> paths = CommonUtils.getStoragePaths();
		String sdCardPath = null;
		if(CommonUtils.hasStoragePaths()){
			int p_size = paths.size();
			if(p_size > 0){
				sdCardPath = paths.get(p_size-1);
			}
		}
		String savePath = null;
		if(sdCardPath != null){//有存储卡
			savePath = sdCardPath + File.separator + "download" + File.separator + inputDir;
		}else{//没有存储卡
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download" + File.separator + inputDir;
		}
		
		for(int i = 0;i < DownloadList.getInstance().getListDownloadItems().size();i++){
			DownloadItem downloadItem = DownloadList.getInstance().getListDownloadItems().get(i);
			// Unlike the lookup in startDownload, a record also needs its file present on disk, so
			// deleting the file makes the row revert to its download button.
			if(downloadItem.getStrFileName().equals(fileName) && downloadItem.getStrDownloadURL().equals(uri)
					&& downloadItem.getStrSaveFatherPath().equals(savePath) && new File(savePath, fileName).exists())
				return i;
		}
		return -1;
	}
	/**
	 * 开始下载
	 * @param downloadOrOrder 0：立即下载，2：预约下载（等待WiFi）
	 * @param position
	 */
	private void startDownload(int downloadOrOrder, int position){
		if(!NetworkUtils.isNetworkConnected(context)){
			handler.sendEmptyMessage(2);
		}else{
			if(CommonUtils.isSdCardAvailable()){
				Map<String, Object> item = items.get(position);
				String fileName = (String) item.get("filename");
				String inputDir = (String) item.get("fileinputdir");
				String uri = "http://" + serverAddress + ":" + serverId;
				String[] inputDirs = inputDir.split("/");
				for(int i = 0;i < inputDirs.length;i++){
					uri += "/" + URLEncoder.encode(inputDirs[i]);
				}
				uri += "/" + URLEncoder.encode(fileName);
				uri = uri.replaceAll("\\+", "%20");
				
				List<String> paths = CommonUtils.getStoragePaths();
				for(int i = 0;i < paths.size();i++){
					LogUtils.print("BY", "FileListAdapter-->path" + i + " = " + paths.get(i));
				}
				String sdCardPath = null;
				String savePath;
				// The last storage path is used only when StatFs reports blocks on it. Otherwise,
				// or when no paths exist, files go under the external storage directory's download
				// folder plus the remote path.
				if (CommonUtils.hasStoragePaths()) {
					int p_size = paths.size();
					if(p_size > 0){
						LogUtils.print("BY", "FileListAdapter-->savePath1 = " + sdCardPath);
						StatFs statFs = new StatFs(paths.get(p_size-1));
					    if(statFs.getBlockCount() > 0){//表示最后一个存储卡还存在
					    	sdCardPath = paths.get(p_size-1);
							savePath = sdCardPath + File.separator + "download" + File.separator + inputDir;
					    }else{
					    	savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download" + File.separator + inputDir;
					    }
					}else{
						savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download" + File.separator + inputDir;
						LogUtils.print("BY", "FileListAdapter-->savePath2 = " + savePath);
					}
				} else {//没有存储卡
					savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download" + File.separator + inputDir;
					LogUtils.print("BY", "FileListAdapter-->savePath2 = " + savePath);
				}
				// The root for the containment check is the same one savePath was built from.
				String downloadRoot = (sdCardPath != null ? sdCardPath : Environment.getExternalStorageDirectory().getAbsolutePath())
						+ File.separator + "download";
				// A remote path or name with ".." segments that resolves outside this root is
				// refused with the failure toast.
				if(!isInsideFolder(downloadRoot, savePath, fileName)){
					CommonUtils.showToast(context, context.getString(R.string.file_list_screen_download_failed));
					return;
				}
				int index = -1;
				// Finds an existing record by name, URL and save folder, without requiring its
				// file to exist.
				for(int i = 0;i < DownloadList.getInstance().getListDownloadItems().size();i++){
					DownloadItem downloadItem = DownloadList.getInstance().getListDownloadItems().get(i);
					if(downloadItem.getStrFileName().equals(fileName) && downloadItem.getStrDownloadURL().equals(uri)
							&& downloadItem.getStrSaveFatherPath().equals(savePath)){
						index = i;
						break;
					}
				}
				if(index == -1){//不在下载列表中
					DownloadItem downloadItem = new DownloadItem(fileName, uri, (String)item.get("filetype"), savePath);
					downloadItem.setHandler(handler);
					if(downloadOrOrder == downloadMode){
						downloadItem.setnState(DownloadItem.STATE_LOADING);//正在下载
					}else if(downloadOrOrder == orderMode){
						downloadItem.setnState(DownloadItem.STATE_INTERRUPT);//等待WiFi
					}
					// The service is started before the item joins the list. The item is then
					// saved to prefs under its list position, and that position is stored as its
					// index.
					Intent service = new Intent(context,DownloadService.class);
					context.startService(service);
					List<DownloadItem> downloadItems = DownloadList.getInstance().getListDownloadItems();
					downloadItems.add(downloadItem);
					PhonePcPrefs.saveDownloadItem(downloadItem, downloadItems.size() - 1, context);
					downloadItem.setnIndex(downloadItems.size() - 1);
				}else{//已在下载列表中
					// Only a paused record is resumed or queued again; records in any other state
					// are left unchanged, though the toast below still shows.
					if(DownloadList.getInstance().getListDownloadItems().get(index).getnState() == DownloadItem.STATE_PAUSE){//是暂停状态
						DownloadItem downloadItem = DownloadList.getInstance().getListDownloadItems().get(index);
						if(downloadOrOrder == downloadMode){
							downloadItem.setnState(DownloadItem.STATE_LOADING);//正在下载
						}else if(downloadOrOrder == orderMode){
							downloadItem.setnState(DownloadItem.STATE_INTERRUPT);//等待WiFi
						}
						
						Intent service = new Intent(context,DownloadService.class);
						context.startService(service);
					}
				}
				//提示
				if(toast == null){
					View view = LayoutInflater.from(context).inflate(R.layout.dlg_text, null);
					toast = new Toast(context);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(500);
					toast.setView(view);
				}
				TextView messageView = (TextView) toast.getView().findViewById(R.id.dlg_message);
				// orderMode shows the queued-for-WiFi message and downloadMode the downloading
				// one.
				if(downloadOrOrder == downloadMode){
					messageView.setText(context.getString(R.string.file_list_screen_downloading));
				}else if(downloadOrOrder == orderMode){
					messageView.setText(context.getResources().getString(R.string.file_list_screen_download_order_ok));
				}
				toast.show();
			}else{
				LogUtils.print("BY", "FileListAdapter-->找不到sd卡...");
				CommonUtils.showToast(context, context.getString(R.string.file_list_screen_download_failed));
			}
		}
	}
	/**
	 * 判断保存的文件是否位于下载目录之内
	 */
	private boolean isInsideFolder(String baseDir, String savePath, String fileName){
		// Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
		// separator keeps /sd/download from matching /sd/downloads/x. Any IOException counts as
		// outside.
		try {
			String base = new File(baseDir).getCanonicalPath() + File.separator;
			String target = new File(savePath, fileName).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * 当手机使用手机网络时，提示是否要下载或者播放
	 * @param dialogType
	 * @param position
	 */
	private void showNetworkDialog(final int dialogType, final int position) {
		final Dialog dialog = new Dialog(context, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_update_apk, null);
		Button confirmButton = (Button) view.findViewById(R.id.dlg_btn_update);
		Button cancleButton = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView messageView = (TextView) view.findViewById(R.id.dlg_message);
		if(dialogType == downloadMode){//点击下载时弹出提示dialog
			confirmButton.setText(context.getResources().getString(R.string.file_list_screen_download));
			messageView.setText(context.getResources().getString(R.string.dlg_network_is_mobile_download));
		}else{//点击播放时弹出提示dialog
			confirmButton.setText(context.getResources().getString(R.string.file_list_screen_play));
			messageView.setText(context.getResources().getString(R.string.dlg_network_is_mobile_play));
		}
		
		// Confirm starts playback only for playMode; for other types it just closes the dialog.
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(dialogType == playMode)//去播放
					playVideo(position);
			}
		});
		cancleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// Back and outside taps cannot close the dialog, so the user must pick a button; the other
		// dialogs here do the same.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * 当点击下载按钮时，如果网络是手机网络，询问是否要预约下载
	 * @param type
	 * @param position
	 */
	private void showOrderDialog(int type, final int position){
		final Dialog dialog = new Dialog(context, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_text_button_three, null);
		TextView messageView = (TextView) view.findViewById(R.id.dlg_message);
		Button confirmButton = (Button) view.findViewById(R.id.dlg_button_confirm);
		Button cancelButton = (Button) view.findViewById(R.id.dlg_button_cancle);
		Button orderButton = (Button) view.findViewById(R.id.dlg_button_order);
		messageView.setText(context.getResources().getString(R.string.dlg_order_message));
		
		// Three choices: download now, queue until WiFi with orderMode, or cancel.
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload(downloadMode, position);
				dialog.dismiss();
			}
		});
		orderButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload(orderMode, position);
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * 提示安装视频插件
	 */
	private void showInstallDialog(){
		final Dialog dialog = new Dialog(context, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_update_apk, null);
		
		Button update_now = (Button) view.findViewById(R.id.dlg_btn_update);
		Button cancel = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView tvMessage = (TextView) view.findViewById(R.id.dlg_message);
		
		update_now.setText(context.getResources().getString(R.string.file_list_screen_install_apk));
		tvMessage.setText(context.getResources().getString(R.string.file_list_screen_install_hint));
		
		update_now.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A non-cancelable waiting dialog covers the two library lookups and is closed in
				// the final callback.
				final Dialog playerDialog = new Dialog(context, R.style.style_dlg_fillet);
				View playerView = LayoutInflater.from(context).inflate(R.layout.dlg_install_player, null);
				playerDialog.setContentView(playerView);
				playerDialog.setCanceledOnTouchOutside(false);
				playerDialog.setCancelable(false);
				playerDialog.show();
				
                // First asks the player library for this device's CPU type, then for the player
                // download URL matching that type, each with a 3000 timeout.
                VersionManager.getInstance().getCurrentSystemCpuTypeAndFeature(
                		3000,
                        "YOUR_BAIDU_AK",
                        "YOUR_BAIDU_SK",
                        new VersionManager.RequestCpuTypeAndFeatureCallback() {

                    @Override
                    public void onComplete(VersionManager.CPU_TYPE type, int linuxFeatureFlag) {
                        VersionManager.getInstance().getDownloadUrlForCurrentVersion(
                        		3000,
                                type,
                                "YOUR_BAIDU_AK",
                                "YOUR_BAIDU_SK",
                                new VersionManager.RequestDownloadUrlForCurrentVersionCallback() {

                                            @Override
                                            public void onComplete(String playerUrl, int versionCode) {
                                            	// A nonzero versionCode closes the dialog without
                                            	// downloading. Zero downloads the player into the
                                            	// files directory, where playVideo looks for
                                            	// libcyberplayer.so, and points the player's native
                                            	// library directory there.
                                            	if (versionCode != 0) {
                                            		playerDialog.dismiss();
                                            		return;
                                            	}
                                            	CommonUtils.downloadFile(playerUrl, context.getFilesDir().getAbsolutePath(), context);
                                            	BVideoView.setNativeLibsDirectory(context.getFilesDir().getAbsolutePath());
                                            	playerDialog.dismiss();
                                            }
                                });

                    }
                });
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	private void openFileList(Map<String, Object> item){
		String fileType = (String) item.get("filetype");
		String which = "";
		String listDir = "";
		// Category folders of filetype 1 to 4 open their own fileinputdir with which set to First.
		// Other folders append their name, so "D:/Work" and "src" give "D:/Work/src/".
		if(fileType.equals("4")
				|| fileType.equals("1")
				|| fileType.equals("2")
				|| fileType.equals("3")){
			which = "First";
			listDir = item.get("fileinputdir") + "/";
		}else{
			which = "";
			listDir = item.get("fileinputdir") + "/" + item.get("filename") + "/";
		}
		FileListActivity.gotoFileListActivity(context, serverAddress, serverName, serverId, which, listDir);
	}
	
	/**
	 * View references cached in each row's tag. sizeView is null while the row shows a folder,
	 * because getView removes it then.
	 */
	private class FileItemHolder{
		TextView nameView;
		TextView sizeView;
		ImageView iconView;
		ImageButton openButton;
		TextView promptView;
	}
}
