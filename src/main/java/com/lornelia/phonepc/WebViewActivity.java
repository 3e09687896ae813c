/*
 * Shows web content in a WebView, with the page and the way it is fetched chosen by intent extras:
 * a plain GET, an empty POST, a POST built from stored account fields, or by default a POST to a
 * login endpoint that carries the target address in its body. The page client's onPageFinished
 * picks the first qualifying page as the home page, stores it in strHomeUrl and closes the loading
 * dialog opened in onCreate. onResume repeats the login while the view still sits on the login
 * endpoint. The back key uses strHomeUrl, strFrom and strTab to broadcast to other screens, ask
 * for a second press before quitting, step back through history or finish. Link clicks pass
 * through checkUrlLoading, which may start another app, and file inputs open chooser intents whose
 * results return through onActivityResult.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.FileLogger;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener so the three toolbar images wired in initView all report to onClick.
 */
public class WebViewActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Found and configured in initView, loaded in onCreate or onResume, and destroyed in
     * onDestroy.
     */
    private WebView webView;
    /**
     * The two first images sit inside rltlytShequTool; imgClose finishes the activity directly.
     */
    private ImageView imgShequClose, imgShequShare, imgClose;
    private RelativeLayout rltlytShequTool;

    /**
     * bIsFirstIn stays true until the first onPageFinished, which keeps onResume from starting a
     * second login during the first load; bIsHomeLoaded is false while a home page is still
     * awaited; bIsAutoLogin records whether the current load went through autoLogin, which changes
     * the home test in onPageFinished.
     */
    private boolean bIsFirstIn = true, bIsHomeLoaded, bIsAutoLogin = false;
    /**
     * strUrl is the target from the intent, possibly extended in onCreate; strHomeUrl is the page
     * accepted as home; strCurrentUrl is the last non-empty finished address, used for sharing.
     */
    private String strUrl, strHomeUrl, strFrom, strTab, strCurrentUrl;
    private Context mContext;

    /**
     * Shown in onCreate and onResume, dismissed by onPageFinished, onPause or onDestroy, whichever
     * comes first.
     */
    Dialog dialogLoading;
    /**
     * Time of the last back press that showed the quit toast; a second press within 2000 ms quits.
     */
    long exitTime = 0;// 退出时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mContext = this;
        // Must run before the extras are handled, because the lines below change the visibility of
        // views and load into the WebView that initView finds.
        initView();

        strUrl = getIntent().getStringExtra("url");
        String strAction = getIntent().getStringExtra("action");
        strFrom = getIntent().getStringExtra("from");

        LogUtils.log("", "webView-->strFrom = " + strFrom + " , strurl = "
                + strUrl);

        // Opened from "mainActivity" the close image is hidden and leaving is left to onKeyDown.
        if (strFrom != null && strFrom.equals("mainActivity")) {
            imgClose.setVisibility(View.GONE);
        } else {
            imgClose.setVisibility(View.VISIBLE);
        }

        strTab = getIntent().getStringExtra("tab");
        // The share and close toolbar appears only for the "tabFriends" tab.
        if (strTab != null && strTab.equals("tabFriends")) {
            rltlytShequTool.setVisibility(View.VISIBLE);
        } else {
            rltlytShequTool.setVisibility(View.GONE);
        }

        // Coming from "msgAdapter" overrides both choices above; the toolbar close then finishes
        // the activity in onClick.
        if (strFrom != null && strFrom.equals("msgAdapter")) {
            imgClose.setVisibility(View.GONE);
            rltlytShequTool.setVisibility(View.VISIBLE);
        }

        // Every explicit action clears bIsAutoLogin, so onPageFinished accepts as home the first
        // page whose address differs from strUrl. The "get" and "news" branches behave
        // identically.
        if (strAction != null && strAction.equals("get")) {

            bIsAutoLogin = false;
            webView.loadUrl(strUrl);
            LogUtils.log("", "WebViewActivity-->posturl = " + strUrl
                    + " , postData = ");
            CommonUtils.recordRequest(strUrl, "");

        } else if (strAction != null && strAction.equals("news")) {

            bIsAutoLogin = false;
            webView.loadUrl(strUrl);
            LogUtils.log("", "WebViewActivity-->posturl = " + strUrl
                    + " , postData = ");
            CommonUtils.recordRequest(strUrl, "");

        } else if (strAction != null && strAction.equals("post")) {

            bIsAutoLogin = false;
            String postData = null;
            // The request is sent with no body; postData stays null only so the log and
            // recordRequest see the same value.
            webView.postUrl(strUrl, null);
            LogUtils.log("", "WebViewActivity-->posturl = " + strUrl
                    + " , postData = " + postData);
            CommonUtils.recordRequest(strUrl, postData);

        } else if (strAction != null && strAction.equals("buyOrRenewal")) {

            // The body combines the stored user name, a digest of the stored password and the
            // "type" and "productCode" extras, with area appended only when that extra is present.
            bIsAutoLogin = false;
            String userName = PhonePcPrefs.getString("user_name", this);
            String password = CommonUtils.digest(PhonePcPrefs.getString(
                    "password", this));

            String type = getIntent().getStringExtra("type");
            String productCode = getIntent().getStringExtra("productCode");

            String postData = null;
            String area = getIntent().getStringExtra("");

            LogUtils.log("", "" + area + "is null = " + (area == null));

            if (area == null) {
                postData = "uname=" + userName + "" + password + "&type="
                        + type + "&productcode=" + productCode;
            } else {
                postData = "uname=" + userName + "" + password + "&type="
                        + type + "&productcode=" + productCode + "" + area;
            }

            // postData is assigned in both branches above, so getBytes is never called on null
            // here.
            webView.postUrl(strUrl, postData.getBytes());
            LogUtils.log("", "WebViewActivity-->posturl = " + strUrl);
            CommonUtils.recordRequest(strUrl, postData);

        } else {
            // No action or an unknown one goes through autoLogin. For this one payment address the
            // channel code and a URL-encoded digest of app key plus partner id are appended first.
            if ("http://wap.cloudhost.example/alipay.php?mod=addmoney"
                    .equals(strUrl)) {
                String appKey = PhonePcPrefs
                        .getString("PhonePC_AppKey", this);
                String partnerId = PhonePcPrefs.getString(
                        "PhonePC_PartnalId", this);
                String channelId = PhonePcPrefs.getString(
                        "PhonePC_ChannelId", this);
                String digest = CommonUtils.digest(appKey + "" + partnerId);
                strUrl = strUrl + "&channelcode=" + channelId + "&token="
                        + URLEncoder.encode(digest);
            }
            autoLogin(strUrl);
        }

        // Loading has already started above, but WebView callbacks run later on the main thread,
        // so onPageFinished finds and dismisses the dialog created here. The dialog is cancelable
        // so the user can close it if no page ever qualifies as home; without network only a toast
        // appears.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
        } else {
            bIsHomeLoaded = false;
            dialogLoading = CommonUtils.createLoadingDialog(this,getString(
                    R.string.webview_screen_loading));
            dialogLoading.setCancelable(true);
            dialogLoading.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // delLastSlash turns a null address into "", so the comparisons below never see null.
        String getUrl = webView.getUrl();
        getUrl = delLastSlash(getUrl);

        LogUtils.log("", "" + bIsFirstIn);

        // A new login happens only after some page has finished, while the view still shows the
        // login endpoint, and only for the friends or mall tab opened from mainActivity.
        // bIsHomeLoaded is reset so the next qualifying page becomes home again, and an already
        // visible dialog is reused.
        if (!bIsFirstIn
                && !getUrl.equals("")
                && getUrl
                .equals("https://wap.cloudhost.example/api/tech/app_login.php")
                && strFrom != null
                && strFrom.equals("mainActivity")
                && strTab != null
                && (strTab
                .equals("tabFriends") || strTab.equals("tabMall"))) {
            bIsHomeLoaded = false;
            if (dialogLoading == null || !dialogLoading.isShowing()) {
                dialogLoading = CommonUtils.createLoadingDialog(this,
                        getString(R.string.webview_screen_loading));
                dialogLoading.setCancelable(true);
                dialogLoading.show();
            }
            autoLogin(strUrl);
        }
    }

    /**
     * Posts the stored credentials to the login endpoint with the target folded into the body, and
     * sets bIsAutoLogin so onPageFinished skips the login and forum pages when choosing home.
     */
    private void autoLogin(String url) {

        bIsAutoLogin = true;
        String userName = PhonePcPrefs.getString("user_name", this);
        String password = CommonUtils.digest(PhonePcPrefs.getString(
                "password", this));

        String action = "";
        if (url != null) {
            // Ampersands become dashes so the embedded address is not split into separate form
            // fields; for example "a.php?x=1&y=2" becomes "a.php?x=1-y=2". A null url leaves
            // action empty.
            action = url.replaceAll("\\&", "-");
        }

        String data = "uname=" + userName + "" + password + "" + "&url="
                + userName + "" + password + "" + action;
        // Because of the rewrite above, "-mark=17" reads as part of the embedded target rather
        // than as a field of its own.
        if (url != null && url.contains("alipay")) {
            data += "-mark=17";
        }
        webView.postUrl("https://wap.cloudhost.example/api/tech/app_login.php",
                data.getBytes());

        LogUtils.log("",
                "WebViewActivity-->posturl = https://wap.cloudhost.example/api/tech/app_login.php");
        // recordRequest receives exactly the body that was posted.
        CommonUtils.recordRequest("https://wap.cloudhost.example/api/tech/app_login.php",
                data);

    }

    /**
     * Each setting sits in its own try block so an exception from one does not skip the rest.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        rltlytShequTool = (RelativeLayout) findViewById(R.id.webviewscreen_id_tool);
        imgShequClose = (ImageView) findViewById(R.id.webviewscreen_id_shequ_close);
        imgShequShare = (ImageView) findViewById(R.id.webviewscreen_id_shequ_share);
        imgShequClose.setOnClickListener(this);
        imgShequShare.setOnClickListener(this);

        imgClose = (ImageView) findViewById(R.id.webviewscreen_id_close);
        imgClose.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webviewscreen_id_webview);
        WebSettings settings = webView.getSettings();

        try {
            settings.setPluginState(WebSettings.PluginState.ON);
        } catch (Exception e) {

        }

        try {
            settings.setSupportZoom(true);
        } catch (Exception e) {

        }

        try {
            settings.setBuiltInZoomControls(true);
        } catch (Exception e) {

        }

        try {
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        } catch (Exception e) {

        }

        try {
            settings.setDomStorageEnabled(true);
        } catch (Exception e) {

        }

        try {
            // Together with clearCache(true) below, pages are always fetched from the network
            // rather than from cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } catch (Exception e) {

        }

        try {
            // The marker is appended to the default agent string with no separating space.
            settings.setUserAgentString(webView.getSettings()
                    .getUserAgentString() + "DLBrowser");
        } catch (Exception e) {

        }

        // 清除缓存
        webView.clearCache(true);

        // Downloads are handed to whichever app handles ACTION_VIEW for the address; if none
        // exists the exception is swallowed and nothing happens.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the address; see checkUrlLoading.
                return checkUrlLoading(url);
            }

            // These overrides only forward to the base class.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                super.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Chooses the home page. With auto-login, the login endpoint and the two forum
            // addresses are rejected, so after login posts to the endpoint and the server moves on
            // to the target, the target becomes home. Without auto-login a page equal to strUrl is
            // rejected, so home is set only once the view reaches another address, such as after a
            // redirect. Only the first accepted page counts until bIsHomeLoaded is reset.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Cleared on every finished page, which allows onResume to log in again later.
                bIsFirstIn = false;
                String getUrl = webView.getUrl();
                getUrl = delLastSlash(getUrl);

                LogUtils.log("", "-onPageFinished- url = " + url
                        + " , getUrl = " + getUrl);

                if (!bIsHomeLoaded
                        && !getUrl.equals("")
                        && ((bIsAutoLogin
                        && !getUrl
                        .equals("https://wap.cloudhost.example/api/tech/app_login.php")
                        && !getUrl
                        .equals("http://wap.cloudhost.example/bbs") && !getUrl
                        .equals("http://wap.cloudhost.example/forum.php?mobile=yes"))
                        || (!bIsAutoLogin && !getUrl.equals(strUrl)))) {
                    strHomeUrl = getUrl;

                    bIsHomeLoaded = true;

                    LogUtils.log("", "" + strHomeUrl);

                    if (dialogLoading != null && dialogLoading.isShowing()) {
                        dialogLoading.dismiss();
                    }
                }

                // Tracks every finished non-empty address, independent of the home test, so
                // sharing uses the page actually shown.
                if (!getUrl.equals("")) {
                    strCurrentUrl = getUrl;
                }
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            // These openFileChooser methods carry no @Override; each stores its callback in
            // mUploadMessage and the result comes back under FILECHOOSER_RESULTCODE.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "upload ok"),
                        FILECHOOSER_RESULTCODE);
            }

            // acceptType and capture are ignored; the chooser offers camera, video capture and any
            // openable file.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                startActivityForResult(createDefaultOpenableIntent(),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                startActivityForResult(createDefaultOpenableIntent(),
                        FILECHOOSER_RESULTCODE);
            }

            // Returning true tells the WebView this activity will answer filePathCallback, which
            // onActivityResult does exactly once. fileChooserParams is ignored, so any file type
            // is offered.
            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessageForAndroid5 = filePathCallback;
                Intent contentSelectionIntent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                // Set the intent for the content picker.
                chooserIntent.putExtra(Intent.EXTRA_INTENT,
                        contentSelectionIntent);

                startActivityForResult(chooserIntent,
                        INPUT_FILE_REQUEST_CODE_FOR_ANDROID_5);
                return true;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // From "msgAdapter" the toolbar close finishes; on the friends tab it broadcasts
            // "com.lornelia.tohome" and keeps the activity; otherwise it does nothing.
            case R.id.webviewscreen_id_shequ_close:
                if (strFrom != null && strFrom.equals("msgAdapter")) {
                    finish();
                } else if (strTab != null && strTab.equals("tabFriends")) {
                    sendBroadcast(new Intent("com.lornelia.tohome"));
                }
                break;

            case R.id.webviewscreen_id_shequ_share:
                // Sharing needs a finished page other than the login endpoint; the text is the
                // share title string followed directly by the address.
                if (strCurrentUrl != null && !strCurrentUrl.equals("")
                        && !strCurrentUrl.equals("https://wap.cloudhost.example/api/tech/app_login.php")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(
                            Intent.EXTRA_TEXT,
                            getString(R.string.webview_screen_shequ_share_title)
                                    + strCurrentUrl);
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(
                            intent,
                            getString(R.string.webview_screen_shequ_share_to)));
                } else {
                    CommonUtils.showToast(mContext, getString(R.string.webview_screen_currenturl_not_down));
                }
                break;

            case R.id.webviewscreen_id_close:
                LogUtils.log("", "finish  finish  finish  finish...");
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The dialog is dropped when the activity leaves the foreground; onResume creates a new
        // one only when it logs in again.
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
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        webView.clearHistory();
        webView.clearFormData();
        webView.destroy();

    }

    /**
     * The context is not used; cookies are removed from the process-wide CookieManager, which
     * affects every WebView in the app.
     */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Set by createCameraIntent each time a chooser with a camera option is built; mCameraFilePath
     * is read back in onActivityResult.
     */
    private File externalDataDir;
    private File cameraDataDir;
    private String mCameraFilePath;

    /**
     * At most one callback of each style is pending; each is set by a chooser entry point and
     * cleared after one delivery.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private ValueCallback<Uri> mUploadMessage;

    /**
     * The two request codes tell onActivityResult which callback style to answer.
     */
    private static final int INPUT_FILE_REQUEST_CODE_FOR_ANDROID_5 = 2;
    private final static int FILECHOOSER_RESULTCODE = 1;

    /**
     * <图片选取，必须要重写>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // A picked file arrives as the intent's data. An OK result with no intent is taken as a
        // camera capture written to mCameraFilePath. On cancel the callback still receives null,
        // so the page's pending request is answered.
        if (requestCode == FILECHOOSER_RESULTCODE) {// Result of openFileChooser
            if (null == mUploadMessage)
                return;
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            if (result == null && intent == null
                    && resultCode == Activity.RESULT_OK) {

                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {

                    result = Uri.fromFile(cameraFile);
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }

            mUploadMessage.onReceiveValue(result);
            // Cleared so a later result cannot answer the same request twice.
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE_FOR_ANDROID_5) { // Result of onShowFileChooser
            // No camera fallback here; a cancel or missing data yields an empty array rather than
            // null.
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = null; // 返回图片的统一资源标识符
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            if (null != result) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The return value; true means the key was consumed.
        boolean bTrue = false;

        String getUrl = webView.getUrl();
        getUrl = delLastSlash(getUrl);

        LogUtils.log("", "onKeyDown-->strTab = " + strTab + " , strFrom = "
                + strFrom + " , getUrl = " + getUrl);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Special handling applies only when the view is at the recorded home page or at the
            // login endpoint.
            if (!getUrl.equals("")
                    && ((strHomeUrl != null && getUrl.equals(strHomeUrl))
                    || getUrl
                    .equals("https://wap.cloudhost.example/api/tech/app_login.php")
                    || getUrl.equals(""))) {
                LogUtils.log("", "getUrl = " + getUrl + " , strHome = "
                        + strHomeUrl);

                // On the mall tab, with a press at 10000 ms and exitTime 0 the gap exceeds 2000,
                // so a toast shows and exitTime becomes 10000; a press at 11500 is 1500 ms later
                // and quits by broadcasting "com.lornelia.kill" and closing FileLogger. The quit
                // branch leaves bTrue false, so the history step below still runs, as it does for
                // other tabs.
                if (strFrom != null && strFrom.equals("mainActivity")) {

                    if (strTab != null && strTab.equals("tabFriends")) {
                        sendBroadcast(new Intent("com.lornelia.tohome"));
                        bTrue = true;
                    } else if (strTab != null && strTab.equals("tabMall")) {

                        if ((System.currentTimeMillis() - exitTime) > 2000) {
                            Toast.makeText(this,
                                    getString(R.string.mainscreen_back_to_quit),
                                    Toast.LENGTH_SHORT).show();
                            exitTime = System.currentTimeMillis();
                            bTrue = true;

                        } else {
                            sendBroadcast(new Intent("com.lornelia.kill"));

                            try {
                                if(FileLogger.instance != null){
                                    FileLogger.instance.close();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Outside mainActivity the base class handles back here, skipping the history
                    // step below.
                    return super.onKeyDown(keyCode, event);
                }
            }

            // 在webView中点击返回
            if (bTrue) {
                return bTrue;
            }

            // Back walks the web history and finishes only when none is left; in both cases the
            // key is consumed.
            if (webView.canGoBack()) {
                LogUtils.log("", "goBack goBack...");
                webView.goBack();
            } else {
                LogUtils.log("", "finish finish finish...");
                finish();
            }
            bTrue = true;
        } else {
            // Keys other than back go to the base class unchanged.
            bTrue = super.onKeyDown(keyCode, event);
        }
        return bTrue;
    }

    /**
     * 去掉url末尾的斜杠，null返回空字符串
     */
    private String delLastSlash(String strUrl) {

        if (strUrl == null) {
            return "";
        }

        // Only one trailing slash is removed after trimming, so "a/b//" becomes "a/b/".
        strUrl = strUrl.trim();
        String lastWord = strUrl.substring(strUrl.length() - 1);
        if (lastWord.equals("/")) {
            strUrl = strUrl.substring(0, strUrl.length() - 1);
        }
        return strUrl;
    }

    @SuppressWarnings("deprecation")
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera and camcorder.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        // Building the camera option also sets mCameraFilePath, which onActivityResult needs to
        // find the captured photo.
        Intent chooser = createChooserIntent(createCameraIntent(),
                new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * The given intents become EXTRA_INITIAL_INTENTS, listed alongside the targets of the
     * EXTRA_INTENT set by the caller.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return chooser;
    }

    /**
     * Each call creates the "browser-photos" folder under DCIM, names the file by the current time
     * in milliseconds and asks the camera to write the full image there through EXTRA_OUTPUT.
     * onActivityResult treats an OK result without an intent as this case.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        externalDataDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        cameraDataDir = new File(externalDataDir.getAbsolutePath()
                + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    private static final Pattern ACCEPTED_URI_SCHEMA = Pattern
            .compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):)(.*)");

    // true keeps the WebView from loading the URL itself
    private boolean checkUrlLoading(String url) {

        Intent intent;
        boolean bTrue = true;

        try {
            // Parses the address as an intent URI; a parse failure returns false, so the WebView
            // loads it itself.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            Log.w("WebViewClient", "" + url + ": " + ex.getMessage());
            return false;
        }

        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        // When no activity resolves, bTrue stays true and the WebView does not load the address.
        if (null == info) {
            String packagename = intent.getPackage();
            if (null != packagename) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packagename));
                i.addCategory(Intent.CATEGORY_BROWSABLE);
            }
        } else {
            // Adding BROWSABLE and clearing component and selector makes the intent resolve by
            // action, data and category, not to a component named inside the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            // Another app is tried only for addresses outside ACCEPTED_URI_SCHEMA, such as
            // "intent:" URIs, or for web addresses some app claims by host and path. A resolved
            // chooser or a component name containing the second excluded substring is refused.
            // startActivityIfNeeded returns true only when another activity was started; every
            // other outcome reaches bTrue = false and the WebView loads the address.
            if (!ACCEPTED_URI_SCHEMA.matcher(url).matches()
                    || isSpecializedHandlerAvailable(intent)) {

                try {
                    ComponentName componentName = intent.resolveActivity(getPackageManager());

                    bTrue = componentName != null
                            && !componentName.toString().contains("ResolverActivity")
                            && !componentName.toString().contains("UCMobile");

                    if (bTrue && startActivityIfNeeded(intent, -1)) {
                        return bTrue;
                    }
                } catch (ActivityNotFoundException e) {
                }
                bTrue = false;
            } else {
                bTrue = false;
            }
        }
        return bTrue;
    }

    /**
     * GET_RESOLVED_FILTER makes each result carry its matching filter. The first handler whose
     * filter declares at least one data authority and at least one data path yields true; handlers
     * whose filters declare neither are skipped, and no handlers yields false.
     */
    private boolean isSpecializedHandlerAvailable(Intent intent) {
        PackageManager pm = getPackageManager();
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (handlers == null || handlers.size() == 0) {
            return false;
        }

        for (ResolveInfo resolveInfo : handlers) {
            IntentFilter filter = resolveInfo.filter;
            if (filter == null)
                continue;
            if (filter.countDataAuthorities() == 0
                    || filter.countDataPaths() == 0)
                continue;
            return true;
        }
        return false;
    }
}
