/*
 * Browses one directory of a remote user's file tree and lists its folders and files. The server,
 * user, port, directory and "first" flag arrive as intent extras written by gotoFileListActivity.
 * initView first shows any list cached in PhonePcPrefs for the directory, or a loading dialog if
 * the cache is empty. It then starts a background thread that picks a request by path and hands
 * the raw reply string to the handler as message 8. The handler rebuilds listFiles from that
 * reply, adding four shortcut entries when the directory is the user's root, then installs a new
 * adapter and caches the list. onDestroy removes queued messages and sets handler to null; both
 * the fetch thread and handleMessage check that field, so late results are dropped.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lornelia.adapter.FileListAdapter;
import com.lornelia.entities.DownloadItem;
import com.lornelia.entities.DownloadList;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FileListActivity extends BaseCloudComputerActivity {

	private ListView listviewFiles;
	private FileListAdapter fileListAdapter;
	private Dialog dialogLoading;
	/**
	 * The fields from strUserName to strInputDir hold the intent extras read in initView; strFirst
	 * is only ever null-checked, and the type-filtered requests run only when it is non-null.
	 */
	String strUserName;
	String strServer;
	String strPort;
	String strInputDir;
	String strFirst;
	private LinearLayout lnrlytNull;
	/**
	 * Set by the fetch thread before it sends message 8; it is read later in the handler and in
	 * handlerFolderJSONArray to choose the root shortcuts and folder type codes.
	 */
	boolean bIsRootDir = false;

		/**
		 * The rows shown by the adapter, one map per entry with keys filename, fileinputdir,
		 * action, filetype, filesize and sometimes filetime; it is cleared and refilled on each
		 * non-empty reply.
		 */
		private List<Map<String, Object>> listFiles = new ArrayList<Map<String, Object>>();

	private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One receiver serves both actions; fileListAdapter is null while a first load with an
			// empty cache is still pending, hence the check.
			if(intent.getAction().equals("com.lornelia.file.delete")||
					intent.getAction().equals("com.lornelia.download.changed")){
				if(fileListAdapter!=null){
					fileListAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filelist);
		initTitle();
		tvTitle.setText(getResources().getString(R.string.file_list_screen_title));
		initView();
		//注册广播
		registerReceiver(deleteReceiver,new IntentFilter("com.lornelia.file.delete"));
		// Both registrations use the same receiver, so the single unregisterReceiver call in
		// onDestroy removes both filters.
		registerReceiver(deleteReceiver,new IntentFilter("com.lornelia.download.changed"));
	}

	/**
	 * The extra keys written here are the ones initView reads back; a caller that leaves out
	 * "fatherdir" or "user_name" gives initView and the fetch thread null values to work with.
	 */
	public static void gotoFileListActivity(Context context,
                                            String strServer, String strUserName, String strPort,
                                            String strFirst, String strInputDir) {
		Intent itentLogin = new Intent(context, FileListActivity.class);
		itentLogin.putExtra("user_name", strUserName);
		itentLogin.putExtra("rdp_server", strServer);
		itentLogin.putExtra("web_port", strPort);
		itentLogin.putExtra("first", strFirst);
		itentLogin.putExtra("fatherdir", strInputDir);
		context.startActivity(itentLogin);
	}

	void initView() {
		RelativeLayout rltLytDLRecord = (RelativeLayout) findViewById(R.id.filelist_screen_id_download_record);
		RelativeLayout rltLytHome = (RelativeLayout) findViewById(R.id.filelist_screen_id_home);

		strUserName = getIntent().getStringExtra("user_name");
		strServer = getIntent().getStringExtra("rdp_server");
		strPort= getIntent().getStringExtra("web_port");

		rltLytDLRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itentDLList = new Intent(FileListActivity.this, DownloadListActivity.class);
				startActivity (itentDLList);
			}
		});
		rltLytHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "com.lornelia.kill" broadcast goes out before MainActivity is started and
				// this screen is finished.
				Intent killIntent = new Intent("com.lornelia.kill");
				sendBroadcast(killIntent);
				Intent itentHome = new Intent(FileListActivity.this, MainActivity.class);
				startActivity (itentHome);
				finish();
			}
		});
		listviewFiles = (ListView) findViewById(R.id.cloud_computer_screen_listview);
		lnrlytNull = (LinearLayout) findViewById(R.id.file_list_screen_null);
		strInputDir = getIntent().getStringExtra("fatherdir");
		strFirst = getIntent().getStringExtra("first");

		// The cached list for this directory appears at once; when there is none, the loading
		// dialog and empty placeholder stay until message 8 arrives.
		listFiles=PhonePcPrefs.getFileList(FileListActivity.this, strInputDir);
		if (listFiles.size()==0) {
			dialogLoading = CommonUtils.createLoadingDialog(this, getResources()
					.getString(R.string.file_list_screen_loading));
			dialogLoading.show();
			lnrlytNull.setVisibility(View.VISIBLE);
		}else {
			fileListAdapter = new FileListAdapter(listFiles, FileListActivity.this,handler,strUserName,strServer,strPort);
			listviewFiles.setAdapter(fileListAdapter);
			lnrlytNull.setVisibility(View.INVISIBLE);
		}

		// The fetch runs off the main thread, and its result reaches the UI only through the
		// handler.
		new Thread(
				new Runnable() {
					public void run() {
						String strFileInfo = "";
						// The root is exactly "VMDIR/<user>/"; for user "u", the directory
						// "VMDIR/u/" requests the full listing with an empty directory argument.
						if (strInputDir.equals("VMDIR/" + strUserName + "/")) {
							bIsRootDir = true;
						}
						if (bIsRootDir) {
							strFileInfo = CommonUtils.requestFileList(FileListActivity.this, "",strUserName, strServer, strPort);
						} else {
							// For a non-root directory with strFirst set, a path containing
							// VMDIR/<user>/C/Users/<user>/ followed by Videos, Pictures, Documents
							// or Music asks the server for files of the matching type; any other
							// path gets a plain listing of strInputDir. These are the same paths
							// the root shortcuts in case 8 store.
							if (strFirst != null && strInputDir.contains("VMDIR/" +strUserName + "/C/Users/" + strUserName + "/Videos")) {
								strFileInfo = CommonUtils.requestFileListByType(strUserName, strServer,strPort, getResources().getString(R.string.file_list_screen_video));
							} else if (strFirst != null
									&& strInputDir.contains("VMDIR/"
									+ strUserName + "/C/Users/"
									+ strUserName + "/Pictures")) {
								strFileInfo = CommonUtils.requestFileListByType(strUserName,
										strServer, strPort,getResources().getString(R.string.file_list_screen_img));
							} else if (strFirst != null
									&& strInputDir.contains("VMDIR/"+ strUserName + "/C/Users/"
									+ strUserName + "/Documents")) {
								strFileInfo = CommonUtils.requestFileListByType(strUserName,strServer, strPort, getResources().getString(R.string.file_list_screen_doc));
							} else if (strFirst != null
									&& strInputDir.contains("VMDIR/"
									+ strUserName + "/C/Users/"
									+ strUserName + "/Music")) {
								strFileInfo = CommonUtils.requestFileListByType(strUserName,strServer, strPort, getResources().getString(R.string.file_list_screen_music));
							} else {
								strFileInfo = CommonUtils.requestFileList(FileListActivity.this,strInputDir, strUserName, strServer, strPort);
							}
						}
						// Copying the field and null-checking the copy means a fetch that finishes
						// after onDestroy sets handler to null sends no message.
						Handler h = handler;
						if (h != null) {
							Message msg = h.obtainMessage();
							msg.obj = strFileInfo;
							msg.what=8;
							h.sendMessage(msg);
						}
					}
				}).start();

	}

	/**
	 * Message codes: 2 shows a bad-network dialog, 8 delivers a fetch result, 9 updates a
	 * download's state, 10 reports a failed download.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Stops delivery once onDestroy has cleared the field.
			if (handler == null) {
				return;
			}
			switch (msg.what) {
			case 2:
				CommonUtils.showErrorDialog(FileListActivity.this,
						getResources().getString(R.string.dlg_error_bad_network));
				break;
			case 8:
				String strFileInfo = (String) msg.obj;
				if (dialogLoading != null && dialogLoading.isShowing()) {
					dialogLoading.dismiss();
				}
				// An empty reply leaves the list as it was, so any cached entries stay visible and
				// nothing is saved.
				if (!strFileInfo.equals("")) {
					listFiles.clear();
					//首页--虚拟目录--文件加载
					if (bIsRootDir) {
						Map<String, Object> map1 = new HashMap<String, Object>();
						map1.put("filename", getResources().getString(R.string.file_list_screen_videos));
						map1.put("fileinputdir", "VMDIR/" + strUserName
								+ "/C/Users/" + strUserName + "/Videos");
						map1.put("action", "3");
						map1.put("filetype", "2");
						map1.put("filesize", "");
						listFiles.add(map1);
						Map<String, Object> map2 = new HashMap<String, Object>();
						map2.put("filename", getResources().getString(R.string.file_list_screen_imgs));
						map2.put("fileinputdir", "VMDIR/" + strUserName
								+ "/C/Users/" + strUserName + "/Pictures");
						map2.put("action", "3");
						map2.put("filetype", "3");
						map2.put("filetime", "");
						map2.put("filesize", "");
						listFiles.add(map2);
						Map<String, Object> map3 = new HashMap<String, Object>();
						map3.put("filename", getResources().getString(R.string.file_list_screen_docs));
						map3.put("fileinputdir", "VMDIR/" + strUserName
								+ "/C/Users/" + strUserName + "/Documents");
						map3.put("action", "3");
						map3.put("filetype", "4");
						map3.put("filesize", "");
						listFiles.add(map3);
						Map<String, Object> map4 = new HashMap<String, Object>();
						map4.put("filename", getResources().getString(R.string.file_list_screen_musics));
						map4.put("fileinputdir", "VMDIR/" + strUserName
								+ "/C/Users/" + strUserName + "/Music");
						map4.put("action", "3");
						map4.put("filetype", "1");
						map4.put("filetime", "");
						map4.put("filesize", "");
						listFiles.add(map4);
					}
					// Appends the server's folders and then its files to listFiles after any
					// shortcuts.
					handleFilesInfo(strFileInfo);
					if (listFiles.size() == 0) {
						lnrlytNull.setVisibility(View.VISIBLE);
					} else {
						lnrlytNull.setVisibility(View.INVISIBLE);
					}
					// A new adapter is built for each result rather than the old one being
					// refreshed, and the finished list replaces the cache for this directory.
					fileListAdapter = new FileListAdapter(listFiles, FileListActivity.this,handler,strUserName,strServer,strPort);
					listviewFiles.setAdapter(fileListAdapter);
					PhonePcPrefs.saveFileList(listFiles, FileListActivity.this, strInputDir);

				}
				break;
			case 9:
				int state=msg.arg2;
				// An arg2 of 500 marks the DownloadList item at index arg1 as STATE_COMPLETE
				// before the refresh; other values only refresh the list.
				if (state==500) {
					DownloadList.getInstance().getListDownloadItems().get(msg.arg1).setnState(DownloadItem.STATE_COMPLETE);
				}
				fileListAdapter.notifyDataSetChanged();
				break;
			case 10:
				LogUtils.log("BY","FileListActivity-->找不到sd卡...");
				CommonUtils.showToast(FileListActivity.this,getResources().getString(R.string.file_list_screen_download_failed));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Parses the reply as a JSON object with optional "folder" and "file" arrays. The outer
	 * condition passes when the string is non-empty or the network is available; otherwise a
	 * bad-network toast is shown.
	 */
	private void handleFilesInfo(String strFileInfo) {
		LogUtils.log("BY", "BY~~~ strFileInfo = " + strFileInfo);
		if (strFileInfo != null && !strFileInfo.equals("")
				|| NetworkUtils.isNetworkAvailable(FileListActivity.this)) {
			try {
				JSONObject object = new JSONObject(strFileInfo);
				try {
					// Folders and files are parsed in separate try blocks, so a missing or bad
					// "folder" key does not stop the "file" array from loading.
					String strFields = object.getString("folder");
					// A "folder" value that starts with "null" is treated as having no folders,
					// while "file" below is skipped only when it equals "null".
					if (strFields != null && !strFields.startsWith("null")) {
						JSONArray jsonArray = object.getJSONArray("folder");
						handlerFolderJSONArray(jsonArray);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String strFileinfo = object.getString("file");
					if (strFileinfo != null && !strFileinfo.equals("null")) {
						JSONArray jsonArray2 = object.getJSONArray("file");
						handlerFileJSONArray(jsonArray2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtils.showErrorDialog(FileListActivity.this,
						getResources().getString(R.string.dlg_error_server_busy));
			}
		} else {
			CommonUtils.showToast(FileListActivity.this,
					getResources().getString(R.string.dlg_error_bad_network));
		}

	}



	/**
	 * Turns each folder object into a row with action "3" and the folder's inputDirRoot as its
	 * directory. At the root, a folder named "sharee" gets filetype "11" and every other folder
	 * "5"; below the root, every folder gets "8".
	 */
	private void handlerFolderJSONArray(JSONArray array) {
		if (array != null && !array.equals("")
				|| NetworkUtils.isNetworkAvailable(FileListActivity.this)) {
			if(array != null && !array.equals("")) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = null;
					// Each element has its own try, so a malformed entry shows a server-busy
					// dialog and the loop goes on to the next one.
					try {
						json = (JSONObject) array.get(i);
						Map<String, Object> map = new HashMap<String, Object>();

						map.put("filename", json.getString("foldername"));
						map.put("fileinputdir", json.getString("inputDirRoot"));
						map.put("action", "3");
						if (bIsRootDir&& !json.getString("foldername").equals("sharee")) {
							map.put("filetype", "5");
						} else if (bIsRootDir
								&& json.getString("foldername").equals("sharee")) {
							map.put("filetype", "11");
						} else {
							map.put("filetype", "8");
						}
						map.put("filetime", "");
						map.put("filesize", "");
						listFiles.add(map);

					} catch (JSONException e) {
						CommonUtils.showErrorDialog(FileListActivity.this,
								getResources().getString(R.string.dlg_error_server_busy));
						e.printStackTrace();
					}
				}
			}else {
				CommonUtils.showErrorDialog(FileListActivity.this,
						getResources().getString(R.string.dlg_error_server_busy));
			}
		} else {
			CommonUtils.showToast(FileListActivity.this,
					getResources().getString(R.string.dlg_error_bad_network));
		}
	}

	/**
	 * Builds one row per file object with its filename, filesize and inputDirRoot. Previewable
	 * names get filetype "7" and action "2"; any other name gets action "1", with filetype "9" for
	 * a name ending in ".zip" or ".rar" and "10" for the rest. For example, "report.rar" gets "9"
	 * unless it is previewable.
	 */
	private void handlerFileJSONArray(JSONArray array) {
		if (array != null && !array.equals("")
				|| NetworkUtils.isNetworkAvailable(FileListActivity.this)) {
			if(array!=null&&!array.equals(""))
			{
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = null;
					try {
						json = (JSONObject) array.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						// Despite the variable name, this holds the file's name; the type is
						// worked out from it below.
						String filetype = json.getString("filename");
						map.put("filename", filetype);
						map.put("filesize", json.getString("filesize"));
						map.put("filetime", "");
						map.put("fileinputdir", json.getString("inputDirRoot"));
						if (CommonUtils.isPreviewableFile(filetype)) {
							map.put("filetype", "7");
							map.put("action", "2");
						} else {
							if (filetype.endsWith(".zip") || filetype.endsWith(".rar")) {
								map.put("filetype", "9");
								map.put("action", "1");
							} else {
								map.put("filetype", "10");
								map.put("action", "1");
							}
						}
						listFiles.add(map);
					} catch (JSONException e) {
						CommonUtils.showErrorDialog(FileListActivity.this,
								getResources().getString(R.string.dlg_error_server_busy));
						e.printStackTrace();
					}
				}
			}else {
				CommonUtils.showErrorDialog(FileListActivity.this,
						getResources().getString(R.string.dlg_error_server_busy));
			}
		} else {
			CommonUtils.showToast(FileListActivity.this,
					getResources().getString(R.string.dlg_error_bad_network));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is dismissed whenever the screen stops being visible, as well as in
		// onDestroy.
		if (dialogLoading != null && dialogLoading.isShowing()) {
			dialogLoading.dismiss();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(deleteReceiver);
		if (dialogLoading != null && dialogLoading.isShowing()) {
			dialogLoading.dismiss();
		}
		// Removes every code this handler handles, then clears the field, which the fetch thread
		// and handleMessage check before doing any work.
		handler.removeMessages(8);
		handler.removeMessages(9);
		handler.removeMessages(10);
		handler.removeMessages(2);
		handler=null;
	}

}
