/*
 * Runs the splash screen that opens the app: it shows an ad saved by an earlier run and then moves
 * on to the main or login screen. onCreate either skips straight to gotoLoginActivity or calls
 * showLauncher, which picks a default image, a single video or a timed image slideshow from the
 * launcher list kept in PhonePcPrefs. Background threads (countdown, slideshow, download,
 * statistics) share nShowTime, nRun and bTimeRun and report back through the main-thread handler,
 * which updates the skip button, shows images or navigates. Once navigation starts, the server's
 * launcher info is fetched. A changed "rtime" triggers a zip download into files/launcher, which
 * is unzipped and parsed from info.xml into the list used at the next start.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;

import com.lornelia.entities.Launcher;
import com.lornelia.entities.SaveMsg;
import com.lornelia.utils.ChannelUtils;
import com.lornelia.utils.AppConstants;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.DownloadThread;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.DownloadNotification;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;
import com.lornelia.widget.DLVideoView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Splash activity; it handles clicks on the ad image and the skip button itself.
 */
public class LauncherActivity extends BaseActivity implements View.OnClickListener{

    private ImageView imgLauncher;
    private DLVideoView videoLauncher;
    private Button btnSkip;
    /**
     * The downloaded archive; it is assigned on the download thread each time a new bundle is
     * fetched.
     */
    private File zipFile;
    /**
     * Name of the archive inside strParentPath; UnZipFolder reopens it by this name after the
     * download.
     */
    private final String zipFileName = "ad.zip";
    /**
     * Value of the server reply's "url" field. It stays null until handlerLauncher has parsed a
     * reply, which only happens after navigation has started.
     */
    private String strLauncherUrl;
    /**
     * Value of the reply's "rtime" field; it is saved as "ad_ctime" only after info.xml parses, so
     * a later reply with the same rtime skips the download.
     */
    private String strAdCtime = "";
    /**
     * Set in onCreate to the "launcher" folder under the app's files directory; each download
     * wipes and recreates it.
     */
    private String strParentPath = "";
    private DownloadNotification myNotification;
    /**
     * Ad whose tap does something (action "1" opens a web page, "2" downloads an APK); null means
     * taps do nothing.
     */
    private Launcher actionLauncher = null;
    /**
     * Ad whose showtime and skip attributes decide how setTimeSkip draws the skip button.
     */
    private Launcher skipLauncher = null;
    private Context mContext;
    /**
     * Index of the next slideshow image; the slideshow thread reads and advances it, and a click
     * sets it to NRUNMAX to stop the slides.
     */
    private int nRun = 0;
    /**
     * Sentinel for nRun: it ends the slideshow loop, and the check after the loop then posts no
     * final navigation message.
     */
    private int NRUNMAX = 1000;
    /**
     * True after an ad tap; onResume uses it to resume the video or to leave the splash after
     * returning from the web page.
     */
    private boolean bBackFromWeb = false;
    /**
     * The countdown loop keeps running only while this is true; skip, ad tap and video pause clear
     * it.
     */
    private boolean bTimeRun = true;
    private boolean bIsVideo = false;
    /**
     * When true, onPrepared resets nShowTime to the video length; it is false after a resume, so
     * the countdown continues from the seconds left.
     */
    private boolean bIsTimeChange = true;
    /**
     * Set by the skip button so that a slideshow finishing later does not navigate a second time.
     */
    private boolean bSkiped = false;
    /**
     * 当前播放位置
     */
    private int currentPositon;
    /**
     * 多媒体控制
     */
    MediaController mediaController;
    /**
     * 跳过显示时间
     */
    private int nShowTime = 0;


    /**
     * Runs on the main thread; the countdown, slideshow, download and server-request threads post
     * here because views may only change on this thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 服务端返回的启动页信息
                case 44:

                    // obj is the string from CommonUtils.getLauncherInfo, posted by the thread
                    // that gotoLoginActivity starts.
                    String strLauncherMsg = msg.obj.toString();
                    handlerLauncher(strLauncherMsg);
                    break;

                // Codes 10 and 30 are only logged; the APK download posts them on failure, and
                // nothing is shown to the user.
                case 10:
                    LogUtils.log("BY", "LAUNCHER DOWNLOAD APK FAILE...");
                    break;

                case 30:
                    LogUtils.log("BY", "LAUNCHER DOWNLOAD NO SDCARD...");

                    break;

                // 展示图片广告或处理点击
                case 45:
                    LogUtils.log("BY", "MSG.OBJ = " + msg.obj);
                    bBackFromWeb = false;
                    // A null obj is the slideshow thread's message that every image has had its
                    // time, so the app moves on unless skip already did.
                    if(msg.obj == null){
                        if(!bSkiped) {
                            gotoLoginActivity();
                        }
                    } else {
                        // The "click" string comes from dealActionClick: it marks the return from
                        // the web page and stops both the slideshow (nRun = NRUNMAX) and the
                        // countdown.
                        if(msg.obj.toString().equals("click")){
                            bBackFromWeb = true;
                            nRun = NRUNMAX;
                            bTimeRun = false;

                        }else {
                            // Any other obj is the next slideshow image, posted by the thread in
                            // showLauncher.
                            Launcher launcher = (Launcher) msg.obj;

                            setImageAd(launcher);
                        }

                    }
                    break;

                // 倒计时刷新
                case 46:
                    // The "default" tag is used by the default-image countdown; arg1 holds the
                    // seconds left, so the tick that reaches 0 navigates away.
                    if(msg.obj != null && msg.obj.toString().equals("default") && btnSkip != null){
                        if(msg.arg1 == 0){
                            gotoLoginActivity();
                        }
                        btnSkip.setVisibility(View.VISIBLE);
                        btnSkip.setText(" " + nShowTime + "s ");
                    }else {
                        // Tagged with null by video and slideshow countdowns; the button text is
                        // rebuilt from the current nShowTime and skipLauncher.
                        setTimeSkip(skipLauncher);
                    }
                    break;

                // 下载进度
                case 47:

                    // arg1 carries download progress; at 100 the APK is complete, and the
                    // notification gets its tap action and loses its progress bar.
                    if (msg.arg1 == 100) {
                        AppConstants.RETRY_COUNT = 0;

                        String s = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                                + java.io.File.separator + "launcher" + File.separator + "LAUNCHER_AD.apk";

                        Intent i = null;

                        // If the APK has this app's own package name, the notification opens
                        // VersionInfoActivity and a "com.lornelia.kill" broadcast is sent. Any
                        // other APK goes straight to the installer.
                        if (CommonUtils.isApkOfPackage(LauncherActivity.this,
                                getPackageName(), s)) {
                            i = new Intent(LauncherActivity.this,
                                    VersionInfoActivity.class);
                            Intent killServiceIntent = new Intent("com.lornelia.kill");
                            sendBroadcast(killServiceIntent);
                        } else {

                            i = new Intent();
                            startActivity(CommonUtils.getInstallIntent(
                                    LauncherActivity.this, s));

                        }
                        PendingIntent ii = PendingIntent
                                .getActivity(LauncherActivity.this, 1, i,
                                		1);

                        if (myNotification != null) {
                            myNotification.setPendingIntent(ii);

                            myNotification.hideProgress();
                        }

                    }

                    // Progress is updated on every message, including the final 100.
                    if (myNotification != null)
                        myNotification.updateProgress(msg.arg1);
                    break;
            }
        }
    };



    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);

        mContext = this;

        // Starts the analytics agent, tagged with the install channel read by ChannelUtils.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(LauncherActivity.this, "YOUR_UMENG_APPKEY", ChannelUtils.getChannel(LauncherActivity.this)));

        // The key includes the version name of "com.lornelia.cloud", so each new version reads a
        // key with no stored value yet.
        PhonePcPrefs.firstLauncherKey = "first_lancher" + CommonUtils.getVersionName(this, "com.lornelia.cloud");

        LogUtils.log("JP~~", PhonePcPrefs.firstLauncherKey);

        strParentPath = getFilesDir().getAbsolutePath() + "/launcher";

        initView();

        // An empty value for the key skips the ad entirely and resets the saved message count.
        // This activity never writes the key.
        if(PhonePcPrefs.getString(PhonePcPrefs.firstLauncherKey, this).equals("")){
            SaveMsg.saveMsgCount(0, this);

            gotoLoginActivity();
        }else {
            showLauncher();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("BY", "bBackFromWeb = " + bBackFromWeb);
        // Only matters after an ad tap. For a video, a second resume restarts playback at the
        // position saved in dealActionClick and resumes the countdown; an image ad ends the
        // splash.
        if(bBackFromWeb){
            if(bIsVideo){

                if(videoLauncher.isPlaying()) {
                    videoLauncher.pause();
                    bTimeRun = false;
                    bIsTimeChange = true;
                }else {

                    videoLauncher.resume();
                    videoLauncher.seekTo(currentPositon);
                    videoLauncher.start();
                    bTimeRun = true;
                    bIsTimeChange = false;
                }
            }else {


                // Stops the slideshow and the countdown before leaving, so their threads post no
                // further navigation.
                nRun = NRUNMAX;
                nShowTime = 0;
                gotoLoginActivity();
                bIsTimeChange = true;
            }

        }
    }

    /**
     * 初始化
     */
    @SuppressLint("ClickableViewAccessibility")
	private void initView() {
        // The image and video views overlap; showLauncher and isDeleteDeal switch between them by
        // visibility.
        imgLauncher = (ImageView) findViewById(R.id.launcher_screen_img);
        videoLauncher = (DLVideoView) findViewById(R.id.launcher_screen_video);
        btnSkip = (Button) findViewById(R.id.launcher_screen_skip);

        imgLauncher.setOnClickListener(this);
        btnSkip.setOnClickListener(this);

        // Video taps are caught by a touch listener rather than a click listener; returning false
        // leaves the event to the view's own handling.
        videoLauncher.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                dealActionClick();

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.launcher_screen_img:
                dealActionClick();
                break;

            case R.id.launcher_screen_video:

                if(actionLauncher != null) {
                    statisticsAdThread(actionLauncher.getStrId(), "click");
                }
                break;

            // Skip stops video and countdown first, so neither the completion listener nor a
            // countdown tick acts after navigation.
            case R.id.launcher_screen_skip:
                if(videoLauncher.isPlaying()){
                    videoLauncher.stopPlayback();
                    bTimeRun = false;
                }
                bSkiped = true;
                gotoLoginActivity();
                break;
        }
    }

    /**
     * 处理广告点击事件
     */
    private void dealActionClick() {

        // actionLauncher is only non-null when the current ad's action is "1" or "2", so other ads
        // ignore taps.
        if(actionLauncher != null){

            if(actionLauncher.getStrAction().equals("1")){

                LogUtils.log("BY", "跳转 = " + actionLauncher.getStrActionUrl());
                // The position is saved before pausing, so onResume can seek back to it when the
                // user returns from the web page.
                if(bIsVideo) {
					if(videoLauncher.isPlaying()) {
						videoLauncher.pause();
						currentPositon = videoLauncher.getCurrentPosition();
					}
                }
                // Posting "click" makes the handler stop the slideshow and countdown while the web
                // page is open.
                if(handler != null){
                    Message message = handler.obtainMessage();
                    message.what = 45;
                    message.obj = "click";
                    handler.sendMessage(message);
                }

                Intent i = new Intent(LauncherActivity.this, WebViewActivity.class);
                i.putExtra("url", actionLauncher.getStrActionUrl());
                i.putExtra("from", "msgAdapter");

                startActivity(i);
            }else if(actionLauncher.getStrAction().equals("2")){

                Toast t = new Toast(LauncherActivity.this);
                Toast.makeText(LauncherActivity.this, getString(R.string.launcher_downloading), 0).show();
                // Downloads the APK to the external-storage "launcher" folder; progress and
                // failures come back through handler codes 47, 10 and 30.
                DownloadThread myDownloadThread = new DownloadThread("launcherActivity", actionLauncher.getStrActionUrl(), "LAUNCHER_AD.apk", android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "launcher", handler);

                myDownloadThread.start();


            }
            // Each tap on an ad with an action is reported as a "click" statistic, whatever the
            // action.
            statisticsAdThread(actionLauncher.getStrId(), "click");
        }
    }

    /**
     * 展示启动页
     */
    private void showLauncher(){
        // Four branches: an empty list shows the built-in image for 5 s, one mp4 entry plays a
        // video, a list starting with a jpg runs a slideshow, and anything else navigates at once.
        final List<Launcher> launchers = PhonePcPrefs.getLaunchers(this);
        final int nLength = launchers.size();
        if(nLength == 0) {//启动页集合为空，展示默认启动页
            videoLauncher.setVisibility(View.INVISIBLE);
            imgLauncher.setVisibility(View.VISIBLE);
            bIsVideo = false;
            imgLauncher.setBackgroundResource(R.drawable.default_ad);
            // With the "default" tag the countdown itself navigates when it reaches 0, so no other
            // thread ends this case.
            nShowTime = 5;
            timeChangeThread("default");
        }else if(nLength == 1 && launchers.get(0).getStrTpye().equals("mp4")){//单个视频启动页

            videoLauncher.setVisibility(View.VISIBLE);
            imgLauncher.setVisibility(View.INVISIBLE);
            bIsVideo = true;

            Launcher launcher = launchers.get(0);

            String strPath = strParentPath + File.separator + launcher.getStrName();

            // isDeleteDeal returns true when the video file is missing and has already set up the
            // default ad, so the video setup is skipped.
            if(!isDeleteDeal(launcher)) {
                String strId = launcher.getStrId();
                String strAction = launcher.getStrAction();
                statisticsAdThread(strId, "display");
                // Only actions "1" and "2" make the video tappable; any other value clears
                // actionLauncher.
                if (strAction.equals("1") || strAction.equals("2")) {
                    videoLauncher.setClickable(true);
                    actionLauncher = launcher;
                } else {
                    actionLauncher = null;
                }


                // The controller is attached but kept invisible, so no playback controls appear
                // over the ad.
                mediaController = new MediaController(this);
                mediaController.setActivated(false);
                mediaController.setVisibility(View.INVISIBLE);
                videoLauncher.setMediaController(mediaController);
                //播放视频
                videoLauncher.setVideoURI(Uri.parse(strPath));
                videoLauncher.requestFocus();
                videoLauncher.start();
                videoLauncher.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        if (bIsTimeChange) {
                            // The duration is in milliseconds and is cut to whole seconds: 15500
                            // ms gives a 15 s countdown.
                            nShowTime = videoLauncher.getDuration() / 1000;
                        }
                        // Each prepare starts another countdown thread; after a resume,
                        // bIsTimeChange is false and the seconds already counted down are kept.
                        timeChangeThread(null);
                    }
                });
                // The video ending is what normally leaves the splash; the countdown only updates
                // the button.
                videoLauncher.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                        gotoLoginActivity();

                    }
                });
				skipLauncher = launcher;
            }

        }else if(nLength > 0 && launchers.get(0).getStrTpye().equals("jpg")){
            LogUtils.log("BY", "JPG...");
            videoLauncher.setVisibility(View.INVISIBLE);
            imgLauncher.setVisibility(View.VISIBLE);
            bIsVideo = false;
            // Only the first image's display is reported, at the start of the slideshow.
            statisticsAdThread(launchers.get(0).getStrId(), "display");
            if(!isDeleteDeal(launchers.get(0))){
                // The countdown runs over the whole slideshow: showtimes "3" and "5" give
                // nShowTime 8. An empty showtime adds nothing.
                for(int i = 0; i < nLength; i++){
                    if(!launchers.get(i).getStrShowTime().equals("")) {
                        nShowTime += Integer.parseInt(launchers.get(i).getStrShowTime());
                    }
                }

                // Slideshow thread: it posts each image, then sleeps for its showtime, so images
                // "3", "5" stay 3000 ms and 5000 ms. An empty showtime moves on at once.
                new Thread(new Runnable(){

                    @Override
                    public void run() {

                        while (nRun < nLength){


                            Launcher launcher = launchers.get(nRun);
                            nRun ++;

                            if(handler != null){
                                Message message = handler.obtainMessage();
                                message.what = 45;
                                message.obj = launcher;
                                handler.sendMessage(message);
                            }

                            long lDelay = launcher.getStrShowTime().equals("") ? 0 : Integer.parseInt(launcher.getStrShowTime());
                            lDelay *= 1000;

                            try {
                                Thread.sleep(lDelay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                        // After a normal end nRun equals nLength and a null message triggers
                        // navigation. After an ad tap nRun is NRUNMAX and nothing is posted.
                        if(handler != null){
                            if(nRun != NRUNMAX) {
                                Message message = handler.obtainMessage();
                                message.what = 45;
                                message.obj = null;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }).start();

                // A null tag makes each tick refresh the button through setTimeSkip instead of
                // navigating at zero.
                timeChangeThread(null);
            }
        }else {
            // Reached for several entries that start with a video, or for a type other than mp4 or
            // jpg.
            bIsVideo = false;
            gotoLoginActivity();
        }

    }

    /**
     * 广告文件不存在时展示默认启动页
     */
    private boolean isDeleteDeal(Launcher launcher){
        // The file name comes from the item text in info.xml, relative to the launcher folder.
        String strPath = strParentPath + File.separator + launcher.getStrName();
        File image = new File(strPath);
        // Missing file: it shows the built-in image with a 5 s countdown and returns true, so the
        // caller skips its own setup.
        if(!image.exists()) {
            btnSkip.setVisibility(View.VISIBLE);
            videoLauncher.setVisibility(View.INVISIBLE);
            imgLauncher.setVisibility(View.VISIBLE);
            imgLauncher.setBackgroundResource(R.drawable.default_ad);

            nShowTime = 5;
            timeChangeThread("default");

            // Clearing "ad_ctime" means the next server reply never matches the saved time, so a
            // fresh bundle is downloaded. When called from onCreate, strLauncherUrl is still null,
            // so the download call here does nothing.
            if(launcher != null && !launcher.equals("")){
                PhonePcPrefs.saveString("ad_ctime", "", this);
                downloadLauncher(strLauncherUrl);
                gotoLoginActivity();
            }

            return true;
        }

        return false;
    }

    /**
     * 时间变化
     */
    private void timeChangeThread(final Object o){
        // One-second countdown: from nShowTime 5 it posts 4, 3, 2, 1, 0, each tagged with o.
        // Clearing bTimeRun or setting nShowTime to 0 ends the loop at its next check.
        new Thread(new Runnable(){
            @Override
            public void run() {
                while (nShowTime > 0 && bTimeRun){

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Rechecked after the sleep because another thread may have set nShowTime to 0
                    // in the meantime.
                    if(nShowTime > 0)
                        nShowTime --;
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 46;
                        message.arg1 = nShowTime;
                        message.obj = o;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * 展示图片广告
     */
    private void setImageAd(Launcher launcher){
        try {
            // The shown image becomes the one that drives the skip button and decides what a tap
            // does.
            this.skipLauncher = launcher;
            if((launcher.getStrAction()).equals("1") || launcher.getStrAction().equals("2")){

                actionLauncher = launcher;
            }else {
                actionLauncher = null;
            }

            String strPath = strParentPath + File.separator + launcher.getStrName();
            InputStream in = new FileInputStream(new File(strPath));

            // The file is decoded whole into a bitmap and set as the view background.
            Bitmap  bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
            in.close();
            imgLauncher.setBackgroundDrawable( new BitmapDrawable( bitmap ) );

            setTimeSkip(skipLauncher);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("BY", "==========file not found======");
            // Zeroing nShowTime ends the running countdown when the image cannot be read.
            nShowTime = 0;
        }

    }

    private void setTimeSkip(Launcher launcher){
        // Without an ad the button is hidden; this is the state before the first slideshow image
        // arrives.
        if(launcher == null){
            btnSkip.setVisibility(View.GONE);
        }else {

            String strShowTime = launcher.getStrShowTime();
            String strSkip = launcher.getStrSkip();


            // showtime empty and skip "0": hidden. showtime set and skip "0": a "Ns" countdown
            // that cannot be tapped. showtime empty and skip "1": a tappable skip label. Both set:
            // countdown plus skip. Other skip values leave the button as it was.
            if(strShowTime.equals("") && strSkip.equals("0")){
                btnSkip.setVisibility(View.GONE);
                btnSkip.setClickable(false);
            }else if(!strShowTime.equals("") && strSkip.equals("0")){
                btnSkip.setVisibility(View.VISIBLE);
                btnSkip.setText(" " + nShowTime + "s ");

                btnSkip.setClickable(false);
            }else if(strShowTime.equals("") && strSkip.equals("1")){
                btnSkip.setVisibility(View.VISIBLE);
                btnSkip.setText(" " + this.getString(R.string.launcher_screen_skip) + " ");

                btnSkip.setClickable(true);
            }else if(!strShowTime.equals("") && strSkip.equals("1")){
                btnSkip.setVisibility(View.VISIBLE);
                btnSkip.setText(nShowTime + " " + this.getString(R.string.launcher_screen_skip));

                btnSkip.setClickable(true);
            }


        }

    }

    /**
     * 处理服务端请求的json
     */
    private void handlerLauncher(String strLauncherMsg){

        // An empty or null reply does nothing. A reply without "url" or "rtime" throws in
        // getString, is logged, and nothing is downloaded.
        if(strLauncherMsg != null && !strLauncherMsg.equals("")) {

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(strLauncherMsg);
                strLauncherUrl = jsonObject.getString("url");
                LogUtils.log("BY", "strLauncherUrl = " + strLauncherUrl);
                strAdCtime = jsonObject.getString("rtime");
                // Downloads only when the server's rtime is non-empty and differs from the one
                // saved after the last successful parse.
                if(!strAdCtime.equals("")) {
                    String strAdCtimePhone = PhonePcPrefs.getString("ad_ctime", this);
                    if(!strAdCtime.equals(strAdCtimePhone))
                        downloadLauncher(strLauncherUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 下载广告
     */
    private void downloadLauncher(final String strUrl){
        // A null URL is ignored, which is the case when isDeleteDeal runs before any server reply.
        if(strUrl != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = strUrl;

                    Long file_size = 0L;

                    // Only URLs starting with "http" are fetched; anything else is dropped without
                    // a message.
                    if (path.startsWith("http")) {

                        InputStream is = null;

                        try {
                            File f = new File(strParentPath);
                            // The whole launcher folder is emptied first, so the saved launcher
                            // list points at missing files until unzip succeeds; isDeleteDeal then
                            // shows the default ad.
                            DeleteFile(f);

                            f.mkdirs();

                            zipFile = new File(strParentPath + File.separator + zipFileName);

                            if (zipFile.exists()) {
                                zipFile.delete();
                            }
                            zipFile.createNewFile();

                            String newPATH = path;
                            // Spaces are the only characters escaped before the URL is used.
                            if (newPATH.contains(" ")) {
                                newPATH = newPATH.replaceAll(" ", "%20");
                            }

                            HttpClient httpClient = new DefaultHttpClient();

                            HttpGet get = new HttpGet(newPATH);
                            HttpParams params = get.getParams();
                            // Both the connect timeout and the read timeout are 30000 ms; a
                            // timeout throws and is logged at the end.
                            HttpConnectionParams.setConnectionTimeout(params, 30000);
                            HttpConnectionParams.setSoTimeout(params, 30000);
                            get.setParams(params);

                            HttpResponse response = httpClient.execute(get);
                            response.setParams(params);

                            HttpEntity entity = response.getEntity();

                            // The first request only supplies the length for the Range header of
                            // the second; -1 (unknown) leaves the range open-ended.
                            file_size = entity.getContentLength();
                            // the first answer is read to its end so that the client's one connection is free for the second request
                            org.apache.http.util.EntityUtils.consume(entity);

                            get.addHeader(new BasicHeader("Range", "bytes=0-"
                                    + (file_size > 0 ? String.valueOf(file_size) : "")));

                            is = httpClient.execute(get).getEntity()
                                    .getContent();
                            if (is == null) {
                                throw new RuntimeException("stream is null");
                            } else {

                                RandomAccessFile file = new RandomAccessFile(zipFile, "rw");
                                try {

                                // Written from offset 0 over the freshly created empty file, in
                                // 1024-byte chunks.
                                file.seek(0);

                                byte[] buf = new byte[1024];
                                int ch = -1;
                                while ((ch = is.read(buf)) != -1) {
                                    file.write(buf, 0, ch);
                                }

                                } finally {
                                    is.close();
                                    file.close();
                                }
                                LogUtils.log("BY", "DOWNLOAD FINISH...");
                                // Unzip and parse run on this download thread, so prefs are
                                // updated without blocking the screen.
                                UnZipFolder();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

    }

    /**
     * 递归删除
     */
    public void DeleteFile(File file) {

        // Deletes bottom-up because a directory can only be removed once it is empty. A null
        // listFiles result is treated like an empty folder.
        if (file.exists()) {

            if (file.isFile()) {

                file.delete();

            } else if (file.isDirectory()) {

                File files[] = file.listFiles();

                if (files == null || files.length == 0) {
                    file.delete();
                } else {
                    for (File f : files) {

                        DeleteFile(f);

                    }
                    file.delete();
                }

            }

        }

    }

    /**
     * 解压文件包
     */
    private void UnZipFolder () {
        String unZipPath = null;

        if (zipFileName != null) {
            ZipInputStream inZip = null;
            try {
                LogUtils.log("BY", "begin unzip....");
                // Reads the archive that downloadLauncher saved; the archive stays in the folder
                // next to the extracted files.
                inZip = new ZipInputStream(new FileInputStream(strParentPath + File.separator + zipFileName));
                unZipPath = strParentPath + File.separator + zipFileName;
                LogUtils.log("BY","unZipPath = " + unZipPath);
                ZipEntry zipEntry;
                String szName = "";

                while ((zipEntry = inZip.getNextEntry()) != null) {

                    szName = zipEntry.getName();
                    LogUtils.log("BY", "szName = " + szName);

                    if (zipEntry.isDirectory()) {
                        // strip the trailing separator
                        szName = szName.substring(0, szName.length() - 1);
                        // Directory entries only make sure the launcher folder exists; nested
                        // folders are created when their files are written.
                        File folder = new File(strParentPath);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                    } else {
                        File file = new File(strParentPath + File.separator + szName);
                        LogUtils.log("BY","UN  PATH = " + strParentPath + File.separator  + szName);
                        // skip entries that would be written outside the launcher folder
                        if (!file.getCanonicalPath().startsWith(new File(strParentPath).getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        // Creates the folders for nested entries such as "img/a.jpg" before the
                        // file is opened.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                        // get the output stream of the file
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            int len;
                            byte[] buffer = new byte[1024];
                            // read (len) bytes into buffer
                            while ((len = inZip.read(buffer)) != -1) {
                                // write (len) byte from buffer at the position 0
                                out.write(buffer, 0, len);
                                // Reading stops at -1, which ZipInputStream returns at the end of
                                // the current entry, not of the archive.
                                out.flush();
                            }
                        } finally {
                            out.close();
                        }
                    }
                }
                inZip.close();
                LogUtils.log("BY", "unZip finished...");
                // info.xml must sit at the top of the archive. On any exception, extraction stops,
                // the stream is closed and nothing is parsed, so prefs keep the old list.
                getInfoFromXml(strParentPath + "/" + "info.xml");
            } catch (Exception err) {
                err.printStackTrace();
                try {
                    if (inZip != null)
                        inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 解析xml数据
     */
    private List<Launcher> getInfoFromXml(String strFilePath){

        // Expected layout: "index" elements carrying id, rtime, etime, action and actionUrl, each
        // holding "item" elements with type, showtime and skip attributes and the file name as
        // text.
        FileInputStream inputStream = null;


        List<Launcher> launcherList = null;

        try {
            try {
                File file = new File(strFilePath);
                if(!file.exists()){
                    LogUtils.log("BY", "FILE NOT EXIST...");
                    return null;
                }
                inputStream = new FileInputStream(file);
                XmlPullParser xmlParser = Xml.newPullParser();

                xmlParser.setInput(inputStream, "utf-8");
                int eventType = xmlParser.getEventType();

                Map<String, String> indexMap = null;
                Launcher launcher = null;

                if (eventType == XmlPullParser.END_DOCUMENT) {
                    return null;
                } else {

                    while (eventType != XmlPullParser.END_DOCUMENT) {

                        switch (eventType) {

                            case XmlPullParser.START_DOCUMENT:
                                LogUtils.log("BY","START DOCUMENT...");
                                // The list exists only once the START_DOCUMENT event has been
                                // seen.
                                launcherList = new ArrayList<Launcher>();
                                break;
                            case XmlPullParser.START_TAG:
                                String startTag = xmlParser.getName();

                                // Attributes are read with an empty namespace. A new index
                                // replaces the previous index values, and every item inherits
                                // them.
                                if(startTag.equals("index")){

                                    indexMap = new HashMap<String, String>();
                                    indexMap.put("id", xmlParser.getAttributeValue("", "id"));
                                    indexMap.put("rtime", xmlParser.getAttributeValue("", "rtime"));
                                    indexMap.put("etime", xmlParser.getAttributeValue("", "etime"));
                                    indexMap.put("action", xmlParser.getAttributeValue("", "action"));
                                    indexMap.put("actionUrl", xmlParser.getAttributeValue("", "actionUrl"));
                                }else if(indexMap != null){
                                    launcher = new Launcher();

                                    if(startTag.equals("item")) {
                                        launcher.setStrId(indexMap.get("id"));
                                        launcher.setStrRtime(indexMap.get("rtime"));
                                        launcher.setStrEtime(indexMap.get("etime"));
                                        launcher.setStrAction(indexMap.get("action"));
                                        launcher.setStrActionUrl(indexMap.get("actionUrl"));
                                        launcher.setStrTpye(xmlParser.getAttributeValue("", "type"));
                                        launcher.setStrShowTime(xmlParser.getAttributeValue("", "showtime"));
                                        launcher.setStrSkip(xmlParser.getAttributeValue("", "skip"));
                                        // Steps onto the item's text event to read the file name.
                                        // An empty item yields a null name.
                                        xmlParser.next();
                                        launcher.setStrName(xmlParser.getText());
                                    }
                                }


                                break;

                            case XmlPullParser.END_TAG:
                                String endTag = xmlParser.getName();

                                LogUtils.log("BY","endTag TAG = " + endTag);
                                // An item is added when its end tag is reached, and the slot is
                                // cleared so that the next item starts fresh.
                                if(endTag.equals("item") && launcher != null){
                                    launcherList.add(launcher);
                                    launcher = null;
                                }else if(endTag.equals("index") && indexMap != null){
                                    indexMap = null;
                                }


                                break;
                        }

                        eventType = xmlParser.next();
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // Malformed XML returns null before anything is saved, so the old list and
                // "ad_ctime" stay.
                return null;
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    if(inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            for(int i = 0; i < launcherList.size(); i++){
                Launcher launcher = launcherList.get(i);

                LogUtils.log("BY", "ID = " + launcher.getStrId() + ",action = " + launcher.getStrAction() + ", name = " + launcher.getStrName());

            }

            LogUtils.log("BY", "analysis finish...");

            // The new list replaces the saved one, and rtime is stored only now, so a failed
            // download or parse is retried on the next reply.
            PhonePcPrefs.saveLaunchers(launcherList, this);
            PhonePcPrefs.saveString("ad_ctime", strAdCtime, this);

            return launcherList;
        } catch (Throwable th) {
            try {
                if(inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            throw th;
        }
    }

    /**
     * Back is ignored, so the splash can only end by timer, skip, video end or an ad tap.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 显示login页
     */
    private void gotoLoginActivity(){
        // MainActivity is opened only when the password is remembered ("1") and the first-launch
        // key has a value; otherwise LoginActivity is.
        if(PhonePcPrefs.getString("rem_password", this).equals("1") && !PhonePcPrefs.getString(PhonePcPrefs.firstLauncherKey, this).equals("")){
            Intent main = new Intent(LauncherActivity.this, MainActivity.class);
            main.putExtra("from", "launcherActivity");
            startActivity(main);
        }else {
            startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
        }

        if (NetworkUtils.isNetworkConnected(this)) {
            // The handler is captured before finish(), so the reply is still posted to it after
            // onDestroy nulls the field; onDestroy removes code-44 messages that are still
            // pending.
            final Handler replyHandler = handler;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String strResult = CommonUtils.getLauncherInfo();

                    if (replyHandler != null) {
                        Message message = replyHandler.obtainMessage();
                        message.what = 44;
                        message.obj = strResult;
                        replyHandler.sendMessage(message);
                    }
                }
            }).start();
        }

        // The splash finishes right after starting the next screen; the launcher-info request
        // continues on its own thread.
        finish();
    }

    /**
     *启动广告统计
     */
    private void statisticsAdThread(final String strId, final String strType){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strResult = "";
                // Statistics include the stored user name only when the password is remembered;
                // otherwise an empty name is sent. The result is only logged.
                String strLoginFlag = PhonePcPrefs.getString("rem_password", LauncherActivity.this);
                if (strLoginFlag.equals("1")) {
                    String loginName = PhonePcPrefs.getString("user_name", LauncherActivity.this);
                    strResult = CommonUtils.postAdStatistics(loginName, strId, strType);
                } else {
                    strResult = CommonUtils.postAdStatistics("", strId, strType);
                }

                LogUtils.log("BY", "statistics strResult = " + strResult);
            }
        }).start();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pending reply, countdown and slideshow messages are dropped. Nulling the handler then
		// makes every thread's null check stop posting.
		handler.removeMessages(44); 
		handler.removeMessages(46); 
		handler.removeMessages(45); 
		handler = null;
		nRun = 0;
		// Zeroing nShowTime ends any countdown thread at its next check.
		nShowTime = 0;
		bBackFromWeb = false;
		bIsTimeChange = true;
	}
}
