/*
 * Shows the user's remote files as two lists, a main list and a system list, first from cached
 * state and then from a fresh server reply. initView shows the cached lists, or a loading dialog
 * when the cached main list is empty, and then starts a worker thread that requests the listing.
 * The thread posts the raw reply to the main-thread handler as message 8. Case 8 rebuilds both
 * lists, adds four fixed shortcut folders when at the user root, and parses the reply through
 * handleFilesInfo and handlerFolderJSONArray. It then rebinds both adapters and caches the lists
 * unless parsing failed.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lornelia.adapter.FileListAdapter;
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
public class FileListMainActivity extends BaseCloudComputerActivity {

    // 当前目录是否为用户根目录
    boolean bIsRootDir = false;

    private LinearLayout lnrlytNull;
    private LinearLayout lnrlyFiles;
    private ListView listviewFiles;
    private Dialog dialogLoading;
    private ListView listviewSystemFiles;

    /**
     * Each entry is a map read by FileListAdapter, with the keys filename, fileinputdir, action,
     * filetype and filesize, and sometimes filetime, first or progress. listSystemFiles is filled
     * only when the current directory is the user root.
     */
    private List<Map<String, Object>> listFiles = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> listSystemFiles = new ArrayList<Map<String, Object>>();


    String strUserName;
    String strServer;
    String strWebPort;
    String strInputDir;
    private Button btnYunPan;
    /**
     * handleFilesInfo resets this and sets it on a parse exception; case 8 then skips saving both
     * lists to the cache.
     */
    private boolean bParseFailed = false;


    /**
     * The extra keys put here must match the ones initView reads back; the directory travels as
     * "fatherdir".
     */
    public static void gotoFileListMainActivity(Context activity, String strServer, String strUserName, String strPort, String strInputDir) {
        Intent intent = new Intent(activity, FileListMainActivity.class);
        intent.putExtra("user_name", strUserName);
        intent.putExtra("rdp_server", strServer);
        intent.putExtra("web_port", strPort);
        intent.putExtra("fatherdir", strInputDir);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filelist_main);

        initTitle();
        tvTitle.setText(getResources().getString(R.string.file_list_screen_title));

        initView();
    }

    void initView() {
        // These three values are passed to every FileListAdapter and to the list request, so they
        // must be read before any adapter is built.
        strUserName = getIntent().getStringExtra("user_name");
        strServer = getIntent().getStringExtra("rdp_server");
        strWebPort = getIntent().getStringExtra("web_port");

        RelativeLayout rlytDownloadRecord = (RelativeLayout) findViewById(R.id.filelist_screen_id_download_record);
        RelativeLayout rlytHome = (RelativeLayout) findViewById(R.id.filelist_screen_id_home);

        btnYunPan = (Button) findViewById(R.id.filelist_main_baidu_yunpan);

        // Opens WebViewActivity on a fixed address given as the "url" extra, independent of the
        // listed files.
        btnYunPan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(FileListMainActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://pan.baidu.com/wap/home");

                startActivity(intent);
            }

        });
        rlytDownloadRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(FileListMainActivity.this, DownloadListActivity.class);
                startActivity(intent);
            }

        });

        rlytHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "com.lornelia.kill" broadcast goes out before MainActivity is started and
                // this screen finishes.
                Intent intentkill = new Intent("com.lornelia.kill");
                sendBroadcast(intentkill);

                Intent intent = new Intent(FileListMainActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        });

        listviewFiles = (ListView) findViewById(R.id.filelist_main_listview);
        listviewSystemFiles = (ListView) findViewById(R.id.filelist_main_listview_system);
        lnrlytNull = (LinearLayout) findViewById(R.id.file_list_screen_null);
        lnrlyFiles = (LinearLayout) findViewById(R.id.filelist_main_screen_list_ll);

        strInputDir = getIntent().getStringExtra("fatherdir");

        // The main list is cached under the fixed key "test" for every directory, while the system
        // list is keyed by strInputDir. A cached main list from one directory can therefore be
        // shown briefly in another until the reply arrives.
        listFiles = PhonePcPrefs.getFileListWithState(FileListMainActivity.this, "test", "files");
        listSystemFiles = PhonePcPrefs.getFileListWithState(FileListMainActivity.this, strInputDir, "systemfiles");

        // An empty cached main list means nothing to show yet, so the loading dialog and the empty
        // view stay up until message 8 dismisses or replaces them.
        if (listFiles.size() == 0) {
            dialogLoading = CommonUtils.createLoadingDialog(FileListMainActivity.this, getResources().getString(R.string.file_list_screen_loading));
            dialogLoading.show();
            lnrlytNull.setVisibility(View.VISIBLE);
        } else {
            lnrlytNull.setVisibility(View.INVISIBLE);
            listviewFiles.setAdapter(new FileListAdapter(listFiles, FileListMainActivity.this, handler, strUserName, strServer, strWebPort));
            CommonUtils.setListViewHeight(listviewFiles);

            listviewSystemFiles.setAdapter(new FileListAdapter(listSystemFiles, FileListMainActivity.this, handler, strUserName, strServer, strWebPort));
            CommonUtils.setListViewHeight(listviewSystemFiles);

            lnrlyFiles.setVisibility(View.VISIBLE);
        }

        // The network request runs off the main thread, and its result reaches the UI only through
        // message 8 on the handler.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Uses String.equals on strInputDir, so the "fatherdir" extra must be non-null.
                // For user "bob", only "VMDIR/bob/" counts as root, and the root is requested with
                // an empty directory string rather than that path.
                if (strInputDir.equals("VMDIR/" + strUserName + "/")) {
                    bIsRootDir = true;
                }

                String strFileInfo = bIsRootDir ? CommonUtils.requestFileList(FileListMainActivity.this, "", strUserName, strServer, strWebPort) : CommonUtils.requestFileList(FileListMainActivity.this, strInputDir, strUserName, strServer, strWebPort);

                // Reads the handler field once into a local because onDestroy sets it to null. A
                // reply that arrives after destruction is then dropped instead of posted.
                Handler handler = FileListMainActivity.this.handler;

                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = strFileInfo;
                    msg.what = 8;
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * Parses the server reply and appends its "folder" entries to the two lists. The caller has
     * already cleared the lists and added any fixed root entries, so parsed folders come after
     * them.
     */
    private void handleFilesInfo(final String strFileInfo) {
        bParseFailed = false;
        // A null or empty reply shows the bad-network dialog only when the network is down. With
        // the network up it falls through to the JSON parse below, whose exception sets
        // bParseFailed.
        if (strFileInfo == null || strFileInfo.equals("")) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                CommonUtils.showErrorDialog(this, getResources().getString(R.string.dlg_error_bad_network));
                return;
            }
        }

        JSONObject jsonObject;
        String strJsonObject;
        try {
            jsonObject = new JSONObject(strFileInfo);
            // getString returns the "folder" value as text, so both a JSON null and an array pass
            // here. The startsWith("null") test skips the null case before getJSONArray is called.
            strJsonObject = jsonObject.getString("folder");
            if (strJsonObject != null && !strJsonObject.startsWith("null")) {
                handlerFolderJSONArray(jsonObject.getJSONArray("folder"));
            }
        } catch (Exception e1) {
            bParseFailed = true;
            e1.printStackTrace();
            CommonUtils.showErrorDialog(this, getResources().getString(R.string.dlg_error_server_busy));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the loading dialog from staying attached to a window that is no
        // longer visible.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }

        // Clears every queued message this screen handles, then drops the handler. Late posts from
        // the worker thread see null and are skipped.
        handler.removeMessages(8);
        handler.removeMessages(9);
        handler.removeMessages(10);


        handler.removeMessages(2);
        handler = null;
    }

    /**
     * Runs on the main thread. Message 8 carries the listing reply. The handler is also handed to
     * every FileListAdapter, and 9, 10 and 2 are not sent from this class.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 8:
                    if (dialogLoading != null && dialogLoading.isShowing()) {
                        dialogLoading.dismiss();
                    }

                    String returnvalue = (String) msg.obj;
                    // An empty reply leaves the lists and adapters as they are, showing cached
                    // data if any. Only the loading dialog is dismissed.
                    if (!(returnvalue.equals(""))) {
                        listFiles.clear();
                        listSystemFiles.clear();

                        // The four fixed entries point under "C/Users/<user>/" in the remote tree
                        // and are marked "first". Because they are added before parsing, they
                        // always head the main list at root.
                        if (bIsRootDir) {
                            // 此处添加4项磁盘信息文件列表
                            Map<String, Object> mapFloder1 = new HashMap<String, Object>();
                            mapFloder1.put("filename", getResources().getString(R.string.file_list_screen_videos));
                            mapFloder1.put("fileinputdir", "VMDIR/" + strUserName + "/" + "C/Users/" + strUserName + "/" + "Videos");
                            mapFloder1.put("action", "3");
                            mapFloder1.put("filetype", "2");
                            mapFloder1.put("filesize", "");
                            mapFloder1.put("first", "first");
                            listFiles.add(mapFloder1);

                            Map<String, Object> mapFloder2 = new HashMap<String, Object>();
                            mapFloder2.put("filename", getResources().getString(R.string.file_list_screen_imgs));
                            mapFloder2.put("fileinputdir", "VMDIR/" + strUserName + "/" + "C/Users/" + strUserName + "/" + "Pictures");
                            mapFloder2.put("action", "3");
                            mapFloder2.put("filetype", "3");
                            mapFloder2.put("filetime", "");
                            mapFloder2.put("filesize", "");
                            mapFloder2.put("first", "first");
                            listFiles.add(mapFloder2);

                            Map<String, Object> mapFloder3 = new HashMap<String, Object>();
                            mapFloder3.put("filename", getResources().getString(R.string.file_list_screen_docs));
                            mapFloder3.put("fileinputdir", "VMDIR/" + strUserName + "/" + "C/Users/" + strUserName + "/" + "Documents");
                            mapFloder3.put("action", "3");
                            mapFloder3.put("filetype", "4");
                            mapFloder3.put("filesize", "");
                            mapFloder3.put("first", "first");
                            listFiles.add(mapFloder3);

                            Map<String, Object> mapFloder4 = new HashMap<String, Object>();
                            mapFloder4.put("filename", getResources().getString(R.string.file_list_screen_musics));
                            mapFloder4.put("fileinputdir", "VMDIR/" + strUserName + "/" + "C/Users/" + strUserName + "/" + "Music");
                            mapFloder4.put("action", "3");
                            mapFloder4.put("filetype", "1");
                            mapFloder4.put("filetime", "");
                            mapFloder4.put("filesize", "");
                            mapFloder4.put("first", "first");
                            listFiles.add(mapFloder4);
                        }

                        // The empty view is tested after parsing, so at root the four fixed
                        // entries alone keep it hidden.
                        handleFilesInfo(returnvalue);
                        // The empty view is shown only when both lists are empty.
                        if (listFiles.size() == 0 && listSystemFiles.size() == 0) {
                            lnrlytNull.setVisibility(View.VISIBLE);
                        } else {
                            lnrlytNull.setVisibility(View.GONE);
                            lnrlyFiles.setVisibility(View.VISIBLE);
                        }

                        // New adapters are built on the rebuilt lists, and the list heights are
                        // recomputed for the new row counts.
                        listviewFiles.setAdapter(new FileListAdapter(listFiles, FileListMainActivity.this, handler, strUserName, strServer,
                                strWebPort));
                        CommonUtils.setListViewHeight(listviewFiles);
                        listviewSystemFiles.setAdapter(new FileListAdapter(listSystemFiles, FileListMainActivity.this, handler, strUserName,
                                strServer, strWebPort));
                        CommonUtils.setListViewHeight(listviewSystemFiles);

                        // The lists are saved only after a clean parse, so a failed reply never
                        // replaces a good cache.
                        if (!bParseFailed) {
                            PhonePcPrefs.saveFileListWithState(listFiles, FileListMainActivity.this, "test", "files");
                            PhonePcPrefs.saveFileListWithState(listSystemFiles, FileListMainActivity.this, strInputDir, "systemfiles");
                        }
                    }
                    break;
                case 9:
                    // arg1 is an index into listFiles and arg2 a percentage. Only a value of
                    // exactly 100 is stored in the entry, under "progress"; lower values are
                    // ignored.
                    int itemPosition = msg.arg1;
                    int progress = msg.arg2;
                    if (progress == 100) {
                        listFiles.get(itemPosition).put("progress", progress);
                    }
                    break;
                case 10:
                    LogUtils.logDebug("BY", "FileListMainActivity-->找不到sd卡...");
                    CommonUtils.showErrorDialog(FileListMainActivity.this, getResources().getString(R.string.file_list_screen_download_failed));
                    break;
                case 2:
                    CommonUtils.showErrorDialog(FileListMainActivity.this, getResources().getString(R.string.dlg_error_bad_network));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns each element of the "folder" array into a list entry with action "3". At root, every
     * folder goes to the system list; elsewhere, every folder goes to the main list with filetype
     * "8".
     */
    private void handlerFolderJSONArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.equals("")) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                CommonUtils.showErrorDialog(this, getResources().getString(R.string.dlg_error_bad_network));
                return;
            }
        }

        String file_name;

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject subObj = (JSONObject) jsonArray.get(i);

                Map<String, Object> map = new HashMap<String, Object>();

                file_name = subObj.getString("foldername");
                String fileInputDir = subObj.getString("inputDirRoot");

                map.put("filename", file_name);
                map.put("fileinputdir", fileInputDir);
                map.put("action", "3");

                LogUtils.logDebug("bingyan", "11111 file_type = " + subObj.getString("foldername"));

                // The split tests the raw folder name for a capital "E". For example, at root a
                // folder named "E" gets filetype "11", while "C" gets "5". Outside root the name
                // is not tested.
                if (bIsRootDir && !subObj.getString("foldername").contains("E")) {
                    map.put("filetype", "5");
                    map.put("filetime", "");
                    map.put("filesize", "");
                    listSystemFiles.add(map);
                } else if (bIsRootDir && subObj.getString("foldername").contains("E")) {
                    map.put("filetype", "11");
                    map.put("filetime", "");
                    map.put("filesize", "");
                    listSystemFiles.add(map);
                } else {
                    map.put("filetype", "8");
                    map.put("filetime", "");
                    map.put("filesize", "");
                    listFiles.add(map);
                }
            } catch (JSONException e) {
                // A bad element shows the server-busy dialog and the loop goes on with the next
                // one, without setting bParseFailed. The entries that parsed are still cached.
                CommonUtils.showErrorDialog(this, getResources().getString(R.string.dlg_error_server_busy));
                e.printStackTrace();
            }

        }

    }
}
