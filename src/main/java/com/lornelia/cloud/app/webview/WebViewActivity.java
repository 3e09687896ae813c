/*
 * Shows a web page in a WebView and connects that page's scripts to native features of the app. A
 * caller starts it through start() or open2() with a title, a URL and a share flag. initView then
 * runs three steps in order: it writes login cookies when none exist, configures the WebView and
 * registers this activity as the "dalong" JavaScript object, and finally reads the extras and
 * loads the URL. The page can call the @JavascriptInterface methods to open pages, share, pay or
 * withdraw; starting a payment sets needsReload, so onResume reloads the page. File-chooser
 * callbacks wait in fields until onActivityResult answers them and clears them.
 */
package com.lornelia.cloud.app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.analysys.AnalysysAgent;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lornelia.base.db.SPController;
import com.lornelia.base.util.ViewUtils;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.oaid.OaidManager;
import com.lornelia.cloud.app.accountinfo.AccountInfoActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.app.setting.SettingActivity;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.DeviceIdUtils;
import com.lornelia.cloud.util.ImageLoadUtils;
import com.lornelia.cloud.util.PartnerDataStore;
import com.lornelia.cloud.util.PayManager;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.wiget.popup.ExchangeMenuDialog;
import com.lornelia.cloud.wiget.popup.PayDialog;
import com.lornelia.cloud.wiget.popup.WithdrawDialog;
import com.lornelia.cloud.wiget.dialog.ConfirmDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.LogUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.gamestream.core.utils.GSLog;
import com.sunmoon.util.ActivityStack;
import com.sunmoon.util.Logger;
import com.sunmoon.util.NetworkStatus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewActivity extends BaseAcitivity
    implements DownloadListener{

    /**
     * Intent extra keys. refreshServiceInfo reads both of them; a missing title falls back to the
     * app name.
     */
    public static final String EXTRA_TITLE = "webViewActTitle";
    public static final String EXTRA_URL = "webViewActUrl";
    /**
     * 是否显示分享按钮
     */
    public static final String EXTRA_IS_SHARE = "com.lornelia.cloud.app.webview.WebViewNewActivity.KEY_IS_SHARE";
    /**
     * Becomes visible when a page starts loading, and fades out once progress passes 95 or the
     * page finishes.
     */
    @BindView(R.id.webViewAct_progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.webViewAct_webView)
    WebView mWebView;

    /**
     * Set from the intent in refreshServiceInfo, possibly with partner query parameters appended.
     * retryLoad, errViewClicked, showMessage and showDownloadProgress read it later. The local url
     * in getSuspendAd shadows this field.
     */
    private String url;

    @BindView(R.id.webViewAct_errView)
    View mErrView;

    /**
     * Assigned true only after a payment is started and never reset, so from then on every
     * onResume reloads the page.
     */
    private boolean needsReload = false;
    /**
     * Array callback from onShowFileChooser. onActivityResult answers it under
     * REQUEST_MULTI_FILE_CHOOSER and then nulls it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-Uri callback from the openFileChooser overloads. onActivityResult answers it under
     * REQUEST_FILE_CHOOSER.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Request codes that onActivityResult uses to tell which stored callback a result belongs to.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
            public static final int REQUEST_MULTI_FILE_CHOOSER = 2;

    private PayDialog payDialog;

    /**
     * Output file of the most recent camera intent, overwritten each time getLoadingTarget runs.
     * onActivityResult reads it when the camera returns with no data.
     */
    private String cameraImagePath;

    private File photoDir;

    private File dcimDir;


    /**
     * Created lazily on the first wxPutforward call and reused afterwards, so the listener set
     * there replaces any earlier one.
     */
    private WithdrawDialog withdrawDialog;
    /**
     * 超强的ＵＲＬ判断
     */
    private static final Pattern URL_SCHEME_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");


    /**
     * 打开网页，充值相关页面需先判断状态
     */
    public static void open2(Context context, String title, String url) {
        // Only these three URL constants are gated by pay status. Status "1" opens the page, "2"
        // shows a ConfirmDialog instead, and any other status, including null, does nothing. Every
        // other URL opens directly. The share flag is always false here.
        if (AppConstants.ADD_MONEY_URL.equals(url) || AppConstants.MALL_URL.equals(url) || AppConstants.PRE_SELL_PAY_URL_2.equals(url)) {
            if ("1".equals(App.getPayStatus())) {
                start(context, title, url, false);
            } else if ("2".equals(App.getPayStatus())) {
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.show();
            }
        } else {
            start(context, title, url, false);
        }
    }

    public static void start(Context context, String title, String url) {
        start(context, title, url, false);
    }

    /**
     * A null title is left out of the intent, so the page shows the app name.
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
     * context.
     */
    public static void start(Context context, String title, String url, boolean isShare) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_SHARE, isShare);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected View getLoadingTargetView() {
        // No loading-target view; the progress bar and the error view cover loading states
        // instead.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initTitleBar() {
    }

    @Override
    public void retryLoad(int state) {
        // Does nothing unless the error view is showing and the network is up. It then hides the
        // error view and reloads the stored url.
        if (mErrView!=null && mErrView.getVisibility()== View.GONE){
            return;
        }
        if (!NetworkStatus.isNetworkAvailable(this)) {
            return;
        }
        if(!TextUtils.isEmpty(url)){
            mErrView.setVisibility(View.GONE);
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Order matters: cookies are written and the WebView configured before refreshServiceInfo
        // calls loadUrl, so the first request already carries the cookies and the page sees the
        // JavaScript bridge.
        getSuspendAd();
        getServiceName();
        refreshServiceInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the page on return, for example from a payment app, so it can show the updated
        // state.
        if (needsReload) {
            mWebView.reload();
        }
    }

    /**
     * 没有Cookie时写入登录Cookie
     */
    private void getSuspendAd() {
        // Cookies are checked and written for the API base URL, not for the page URL.
        String url = ApiClient.getBaseUrl();
        CookieManager manager = CookieManager.getInstance();
        String cookie = manager.getCookie(url);
        GSLog.info("---initCookie--> " + !TextUtils.isEmpty(cookie));

        // Runs only when the base URL has no cookie at all. In that case the stored auth and salt
        // values, which default to empty strings, are written through syncCookies.
        if (TextUtils.isEmpty(cookie)) {
            String token = SPController.getInstance().getString("AUTH_VALUE", "");
            String saltkey = SPController.getInstance().getString("SALT_VALUE", "");
            syncCookies(token, saltkey, url);
        }
    }

    /**
     * Clears every cookie in the shared CookieManager, then writes three cookies for url: the
     * token as given, the salt key, and the encoded partner parameter. Each is given path "/".
     */
    private static void syncCookies(final String token, final String saltkey, final String url) {

        // createInstance must run before CookieSyncManager.getInstance() is used in the pre-21
        // branch below, or that call throws.
        CookieSyncManager.createInstance(App.getInstance()
                .getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();

        String cookieValue = "" + token + ";path=/";
        String cookieValueSaltKey = "lCoH_2132_saltkey=" + saltkey + ";path=/";

        // The partner parameter is URI-encoded before it goes into the cookie value.
        String cookieValuePC = "" + Uri.encode(PartnerDataStore.getEncodedPartnerParam()) + ";path=/";

        CookieManager cookieManager = CookieManager.getInstance();

        // On API 21 and up, session cookies are removed and the store is flushed to disk. Older
        // versions fall back to the deprecated pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            // This will only remove session cookies, not persistent cookies
            // that we need to keep
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }

        // Cookies must be accepted before setCookie. The three values go into the same URL's
        // cookie jar one after another.
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookieValue);
        cookieManager.setCookie(url, cookieValueSaltKey);
        cookieManager.setCookie(url, cookieValuePC);
        GSLog.info("----setCookie----> "
                + !TextUtils.isEmpty(CookieManager.getInstance().getCookie(url)));
        GSLog.info("----setCookieUrl----> " + url);

    }

    @SuppressLint("JavascriptInterface")
    private void getServiceName() {
        try {
            // Configuration is wrapped in a try block; any exception leaves the WebView with
            // whatever settings were applied up to that point.
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            //启用javascript
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 设置缓存
            webSettings.setDomStorageEnabled(true);
            // LOAD_NO_CACHE makes every load go to the network, so reloads after payment show
            // fresh content.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            String userAgentString = webSettings.getUserAgentString();
            // Appends the marker directly to the default agent, with no separator, so served pages
            // can recognise the app.
            userAgentString += "DLBrowser";
            webSettings.setUserAgentString(userAgentString);
            //支持HTML5 范围自适应 一般和setLoadWithOverviewMode 配合使用 加载百度显示整个内容而不是是第一部分
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Downloads are sent to onDownloadStart instead of being handled by the WebView.
            mWebView.setDownloadListener(this);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation the page starts passes through handleUrlOverride; returning
                    // false lets the WebView load the URL itself.
                    return handleUrlOverride(view, url);
                }


                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Load errors are only logged here and do not show mErrView.
                    Logger.debug("", "web err0:" + description);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    Logger.error("", "web ERROR = " + error.toString());
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    // Only logged. Reading the status code needs API 21, so that line is
                    // version-guarded.
                    Logger.error("", "web onReceivedHttpError " + errorResponse.getData());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Logger.error("", "errResponse code: "+errorResponse.getStatusCode());
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Fades the bar out unless it is already gone, matching what onProgressChanged
                    // does.
                    if (mProgressBar != null && View.GONE != mProgressBar.getVisibility()) {
                        ViewUtils.fadeOut(mProgressBar, true);
                    }
                    // Below API 19, image loading is switched off at setup; this turns it back on
                    // once a page has finished.
                    if (Build.VERSION.SDK_INT < 19) {
                        if (mWebView != null && mWebView.getSettings() != null && !mWebView.getSettings().getLoadsImagesAutomatically()) {
                            mWebView.getSettings().setLoadsImagesAutomatically(true);
                        }
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the request, so pages with invalid
                    // certificates do not load.
                    handler.cancel();
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {

                @SuppressLint("NewApi")
                @Override
                public boolean onShowFileChooser(WebView webView,
                                                 ValueCallback<Uri[]> filePathCallback,
                                                 WebChromeClient.FileChooserParams fileChooserParams) {


                    // Held until onActivityResult delivers the chosen file. Returning true
                    // promises the WebView that the callback will be answered.
                    WebViewActivity.this.filePathCallback = filePathCallback;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                    chooser.putExtra(Intent.EXTRA_INTENT, intent);

                    // The chooser wraps a GET_CONTENT intent for any MIME type, with no camera
                    // option.
                    WebViewActivity.this.startActivityForResult(chooser, REQUEST_MULTI_FILE_CHOOSER);


                    return true;
                }

                // These overloads carry no @Override. Only the one-argument form builds a plain
                // chooser; the two longer forms use getServiceId, which adds camera capture.
                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    WebViewActivity.this.uploadMessage = valueCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    WebViewActivity.this.startActivityForResult(
                            Intent.createChooser(i, "upload ok"),
                            REQUEST_FILE_CHOOSER);

                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                    WebViewActivity.this.uploadMessage = valueCallback;
                    Intent server = getServiceId();

                    WebViewActivity.this.startActivityForResult(
                            server,
                            REQUEST_FILE_CHOOSER);

                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                            String capture) {
                    WebViewActivity.this.uploadMessage = valueCallback;
                    Intent server = getServiceId();

                    WebViewActivity.this.startActivityForResult(
                            server,
                            REQUEST_FILE_CHOOSER);

                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    Log.i("ming", "progress;" + newProgress);
                    if (mProgressBar != null) {
                        // Above 95 the bar fades out; otherwise it is made visible and set to the
                        // current progress value.
                        if (newProgress > 95) {
                            if (mProgressBar != null && View.GONE != mProgressBar.getVisibility()) {
                                ViewUtils.fadeOut(mProgressBar, true);
                            }

                        } else {
                            if (mProgressBar != null && mProgressBar.getVisibility() != View.VISIBLE) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                            mProgressBar.setProgress(newProgress);
                        }
                    }

                    super.onProgressChanged(view, newProgress);
                }
            });
            // Exposes every @JavascriptInterface method of this activity to loaded pages as
            // window.dalong.
            mWebView.addJavascriptInterface(this, "dalong");

            if (Build.VERSION.SDK_INT >= 21) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // On API 19 and up images load right away; older versions wait for onPageFinished to
            // switch them on.
            if (Build.VERSION.SDK_INT >= 19) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                mWebView.getSettings().setLoadsImagesAutomatically(false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a chooser whose main intent is GET_CONTENT for any type, with photo capture and video
     * capture offered as extra initial choices.
     */
    private Intent getServiceId() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        // Create the chooser intent
        Intent chooserIntent = createChooser(getLoadingTarget(), new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        // EXTRA_INTENT becomes the main list of the chooser; EXTRA_INITIAL_INTENTS from
        // createChooser adds the camera entries in front of it.
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        return chooserIntent;
    }

    /**
     * 能选择图片
     */
    private Intent createChooser(Intent... intents) {
        // An ACTION_CHOOSER intent that has the given intents as initial entries. The caller must
        // still add EXTRA_INTENT.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return chooser;
    }

    /**
     * Each call creates DCIM/browser-photos if it is missing and picks a new file name from the
     * current time in milliseconds, for example browser-photos/1700000000000.jpg. That path is
     * stored in cameraImagePath.
     */
    private Intent getLoadingTarget() {
        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        this.dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        this.photoDir = new File(dcimDir.getAbsolutePath() + File.separator + "browser-photos");
        this.photoDir.mkdirs();

        // Take picture intent
        this.cameraImagePath=photoDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        // With EXTRA_OUTPUT set, the camera writes to this file and returns no data intent, which
        // onActivityResult handles.
        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.cameraImagePath)));
        return camIntent;
    }

    /**
     * webview重定向
     */
    private boolean handleUrlOverride(WebView view, String url) {
        // A null URL is left to the WebView.
        if (url == null) {
            return false;
        }
        try {
            // The two payment-app prefixes are handed to an external app and consumed. If starting
            // it fails, false lets the WebView try the URL itself.
            if (url.startsWith("weixin://wap/pay")
                    || url.startsWith("alipays://platformapi")) {
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));

                startActivity(intent);
                return true;
            }

        } catch (Exception e) {
            return false;
        }
        Intent intent = null;
        try {
            // URI_INTENT_SCHEME parses intent: URLs into their encoded intent. Plain URLs become a
            // VIEW intent for that data. A malformed URL returns false.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            Log.w("WebViewClient", "" + url + ": " + e.getMessage());
            return false;
        }
        // When no activity resolves the intent, the URL is consumed by returning true, so the
        // WebView does not try to load it.
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            final String packagename = intent.getPackage();
            if (packagename != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:"
                        + packagename));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            }
            return true;
        }
        // Strips the explicit component, the selector and the URI-grant flags from the parsed
        // intent, so it can only reach an activity through normal BROWSABLE resolution.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // Also fail safely if the target counterpart app won't accept VIEW intents for this URL.
        if (URL_SCHEME_PATTERN.matcher(url).matches()
                && !hasUsableIntentHandler(intent)) {
            // For http, https, file, inline, data, about and javascript URLs with no handler that
            // declares both a data authority and a data path, the WebView loads the page itself.
            return false;
        }

        ComponentName componentName = null;
        try {
            componentName = intent.resolveActivity(getPackageManager());

            // isResolver is true when the resolved activity is a specific app, which excludes a
            // generic chooser and the listed browser substring, or when it is the alternative
            // "HwResolverActivity" chooser. A generic "ResolverActivity" leaves it false, so the
            // code falls through to false.
            Boolean isResolver = false;
            if (componentName != null && !componentName.toString().contains("ResolverActivity") && !componentName.toString().contains("UCMobile")) {
                isResolver = true;
            } else if (componentName != null && componentName.toString().contains("HwResolverActivity")) {
                isResolver = true;
            }
            // When the resolved target is one of these browser activities, the URL is loaded
            // inside this WebView instead of switching apps.
            if (componentName != null && componentName.toString().contains("com.vivo.browser.MainActivity")) {
                view.loadUrl(url);
                return true;
            } else if (componentName != null && componentName.toString().contains("BrowserActivity")) {
                view.loadUrl(url);
                return true;
            } else if (isResolver && startActivityIfNeeded(intent, -1)) {
                return true;
            }
        } catch (Exception e) {

        }

        // Reached when nothing above handled the URL, including after an exception; the WebView
        // loads it.
        return false;
    }

    /**
     * True only when some matching activity's filter declares at least one data authority and at
     * least one data path. Handlers that match on scheme alone do not count, and an empty result
     * gives false.
     */
    private boolean hasUsableIntentHandler(Intent intent) {
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> infos = packageManager.queryIntentActivities(intent,
                PackageManager.GET_INTENT_FILTERS);
        if (infos == null || infos.size() == 0)return false;
        for (ResolveInfo info : infos) {
            final IntentFilter handlerFilter = info.filter;
            if (handlerFilter == null) {
                continue;
            }
            if (handlerFilter.countDataAuthorities() == 0
                    || handlerFilter.countDataPaths() == 0) {
                continue;
            }
            return true;
        }
        return false;
    }

    private void refreshServiceInfo() {
        // Reads the extras, prepares the title bar's right text and click handling, adds partner
        // parameters when needed, and finally loads the page.
        String titleName = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);

        if (TextUtils.isEmpty(titleName)) titleName = getString(R.string.app_name);

        boolean b_ = getIntent().getBooleanExtra(EXTRA_IS_SHARE, false);

        // The right text starts hidden and is shown only for the exchange page or when sharing is
        // enabled. Its current text later decides what a tap does.
        TextView rightText = getTitleBar().getmTvRight();
        rightText.setVisibility(View.GONE);
        if (AppConstants.EXCHANGE_URL.equals(url)) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(R.string.exchange_management);
        }

        // Applies only to URLs under the server base that contain either of the two script names.
        // The appended parameters start with "&", so the URL is expected to carry a query string
        // already.
        if (!TextUtils.isEmpty(url) && url.startsWith(AppConstants.getServerUrl())
                && (url.contains("activity.php") || url.contains("alipay.php"))) {
            PartnerData partnerData = PartnerDataStore.getPartnerData(this);
            if (partnerData != null) {
                String AppKey = partnerData.getAppKey();
                String Channel = partnerData.getPartnalId();
                // The token is the app key and channel joined with no separator, encrypted, then
                // URL-encoded. For example, key K1 and channel C2 encrypt "K1C2". Without partner
                // data nothing is appended.
                String sign = AppKey + "" + Channel;
                String token = CryptoUtil.encrypt(sign);
                try {
                    url += "&channelcode=" + partnerData.getChannelId() + "&udid=" + DeviceIdUtils.getImei(getContext()) + "&oaid=" + OaidManager.getInstance().getOaid() + "&token=" + URLEncoder.encode(token, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // Effectively-final copies, so the anonymous listeners below can capture the title and
        // URL.
        String finalTitleName = titleName;
        String finalUrl = url;
        boolean isShare = b_;
        // The share button shows only when the caller asked for it and shareEnabled is true.
        if (isShare && shareEnabled) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(getString(R.string.share));
        }

        getTitleBar().setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {

            @Override
            public void onTitleBarClick(View v, int type, String title) {
                // Types 1 and 2 close the page. Type 3 is the right text, and its current label
                // picks between the exchange menu and the share board; an empty label does
                // nothing.
                if (type == 1 || type == 2) {
                    finish();
                } else if (type == 3) {
                    if (rightText != null && rightText.getText() != null) {
                        if (TextUtils.isEmpty(rightText.getText().toString()))
                            return;

                        // Menu entries open through open2. Their URLs are not among its gated
                        // three, so they open directly.
                        if (getString(R.string.exchange_management).equals(rightText.getText().toString())) {
                            //兑换管理
                            ExchangeMenuDialog menuDialog = new ExchangeMenuDialog(WebViewActivity.this, new ExchangeMenuDialog.ExchangeMenuListener() {
                                @Override
                                public void onRedemptionRecord() {
                                    open2(WebViewActivity.this, getString(R.string.redemption_record), AppConstants.EXCHANGE_LOGS_URL);
                                }

                                @Override
                                public void onExchangeManagement() {
                                    open2(WebViewActivity.this, getString(R.string.exchange_management), AppConstants.EXCHANGE_GIFT_URL);
                                }
                            });
                            menuDialog.show(rightText);



                        } else if (getString(R.string.share).equals(rightText.getText().toString())) {
                            // Shares the loaded URL, including any appended parameters, with the
                            // page title, the app icon and the app name as description.
                            ShareBoardConfig config = new ShareBoardConfig();
                            config.setTitleVisibility(false);
                            config.setCancelButtonVisibility(false);
                            new ShareAction(WebViewActivity.this)
                                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withText(getString(R.string.from_dalongyun))
                                    .setShareboardclickCallback(new ShareBoardlistener() {
                                        @Override
                                        public void onclick(SnsPlatform selection, SHARE_MEDIA platform) {
                                            UMWeb web = new UMWeb(finalUrl);
                                            web.setTitle(finalTitleName);//标题
                                            web.setThumb(new UMImage(WebViewActivity.this, R.mipmap.dalong_icon));//缩略图
                                            web.setDescription(getString(R.string.app_name));//描述
                                            new ShareAction(WebViewActivity.this).setPlatform(platform).withMedia(web).setCallback(shareListener).share();
                                        }
                                    }).open(config);


                        }
                    }
                }
            }
        });

        LogUtil.log("", "TITLE = " + titleName);
        getTitleBar().setTitle(titleName);


        // Loads whatever url holds; when the extra is missing it is null.
        mWebView.loadUrl(url);
    }

    /**
     * A tap on the error view hides it and retries the stored URL. Unlike retryLoad, this does not
     * check the network first.
     */
    @OnClick(R.id.webViewAct_errView)
    public void errViewClicked() {
        mErrView.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(url)){
            mWebView.loadUrl(url);
        }

    }


    /**
     * Downloads are handed to whichever app handles ACTION_VIEW for the URL. If no app can take
     * it, the exception is swallowed and nothing happens.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Logger.error("ming", "webview onDownloadStart url: " + url);

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e){

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Walks history backwards from one step back, skipping login pages and entries equal to
        // the current URL, and jumps to the first other entry. With history [A, login, A-current],
        // index -1 is login and -2 is A, so both are skipped, historyUrl stays null and the
        // activity backs out.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()== true) {//表示按返回键
            //时的操作
            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();

            String historyUrl = null;
            String currentUrl = mWebView.getUrl();
            for (int i = -1; mWebView.canGoBackOrForward(i); i--) {
                String tempUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + i).getUrl();
                if (tempUrl.contains("app_login.php") || currentUrl.equals(tempUrl)) {

                } else {
                    historyUrl = tempUrl;
                    mWebView.goBackOrForward(i);
                    break;
                }
            }
            if (historyUrl == null) {
                onBackPressed();
            }
            if (mWebBackForwardList.getSize() == 2 && currentUrl.contains("app_login.php")) {
                onBackPressed();
                //后退
            }
            // The back key is always consumed while the WebView can go back, whether it navigated
            // or backed out.
            return true;  //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded so the sharing SDK receives results from platform apps it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (null == uploadMessage)
                return;
            // A cancelled or failed pick gives null.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();

            // 直接拍照时返回的data为空，从拍照文件中取
            if(result == null && data == null && resultCode == Activity.RESULT_OK) {
                // This is the camera case, where EXTRA_OUTPUT left data null. The media scan
                // broadcast adds the new photo to the shared media store.
                File cameraFile = new File(this.cameraImagePath);
                if(cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }

            // The callback is always answered, with null on cancel, and then cleared. Without
            // that, the page could not open another chooser.
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else if(requestCode == REQUEST_MULTI_FILE_CHOOSER) {
            if(filePathCallback == null) {
                return;
            }

            Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();


            // An empty array, not null, signals that nothing was chosen.
            if(result != null) {
                filePathCallback.onReceiveValue(new Uri[]{result});
            } else {
                filePathCallback.onReceiveValue(new Uri[]{});
            }

            filePathCallback = null;

        }
    }

    @Override
    protected void onDestroy() {
        // Loads a blank page, clears history, detaches the view and destroys it, in that order;
        // the view is removed from its parent before destroy. Any exception is ignored so
        // super.onDestroy still runs.
        if(mWebView!=null){
            try {
                mWebView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
                mWebView.clearHistory();
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            }catch (Exception e){

            }
        }
        super.onDestroy();
    }


    /**
     * 新开一个界面显示新的内容
     */
    @JavascriptInterface
    public void newPage(String title, String url_j) {
        // Called from page script. Opens another instance of this activity with the given URL and
        // title; the share extra is left unset, so it defaults to false.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url_j);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        startActivity(intent);
    }

    /**
     * Starts true and is not reassigned here. Every share entry point checks it first.
     */
    private boolean shareEnabled = true;
    /**
     * 打开分享对话框
     *
     * @param title
     * @param description
     * @param url_j
     */
    @JavascriptInterface
    public void share(String title, String description, String url_j) {
        // Title, description and URL must all be non-empty, or the share board does not open.
        Logger.debug("ming", "");
        if (!shareEnabled) return;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || TextUtils.isEmpty(url_j)) {
            return;
        }
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleVisibility(false);
        config.setCancelButtonVisibility(false);
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(getString(R.string.from_dalongyun))
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform selection, SHARE_MEDIA platform) {
                        // Records the chosen platform for analytics before sharing begins.
                        showMessage(platform.name());
                        UMWeb web = new UMWeb(url_j);
                        web.setTitle(title);//标题
                        web.setThumb(new UMImage(WebViewActivity.this, R.mipmap.dalong_icon));//缩略图
                        web.setDescription(description);//描述
                        new ShareAction(WebViewActivity.this).setPlatform(platform).withMedia(web).setCallback(shareListener).share();
                    }
                }).open(config);

    }

    /**
     * Shared callback for the plain share paths; every callback is empty, so results are not
     * reported.
     */
    UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * 分享成功的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        /**
         * 分享失败的回调
         *
         * @param platform 平台类型
         * @param t        错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        /**
         * 分享取消的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * 打开分享对话框，分享成功后上报分享类型
     *
     * @param title
     * @param description
     * @param url_j
     * @param type
     */
    @JavascriptInterface
    public void newShare(String title, String description, String url_j, String type) {
        // Same checks as share(), but each share gets a ShareResultListener carrying type, so a
        // successful share is reported to the server.
        Logger.debug("ming", "");
        if (!shareEnabled) return;
        if (TextUtils.isEmpty(url_j)) {
            return;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return;
        }
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleVisibility(false);
        config.setCancelButtonVisibility(false);
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(getString(R.string.from_dalongyun))
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform selection, SHARE_MEDIA platform) {
                        showMessage(platform.name());
                        UMWeb web = new UMWeb(url_j);
                        web.setTitle(title);//标题
                        web.setThumb(new UMImage(WebViewActivity.this, R.mipmap.dalong_icon));//缩略图
                        web.setDescription(description);//描述
                        new ShareAction(WebViewActivity.this).setPlatform(platform).setCallback(new ShareResultListener(type)).withMedia(web).share();
                    }
                }).open(config);

    }

    /**
     * Holds the report type for one share. Only onResult does any work.
     */
    class ShareResultListener implements UMShareListener {

        private String type;

        ShareResultListener(String type) {
            this.type = type;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // An empty type skips both the analytics event and the server report.
            if (TextUtils.isEmpty(type)) return;
            // Each platform in the display list maps to a code from "1" to "4". Other platforms
            // get no analytics event but are still reported below.
            if (share_media.ordinal() == SHARE_MEDIA.QQ.ordinal()) {
                showDownloadProgress("1");
            } else if (share_media.ordinal() == SHARE_MEDIA.QZONE.ordinal()) {
                showDownloadProgress("2");
            } else if (share_media.ordinal() == SHARE_MEDIA.WEIXIN.ordinal()) {
                showDownloadProgress("3");
            } else if (share_media.ordinal() == SHARE_MEDIA.WEIXIN_CIRCLE.ordinal()) {
                showDownloadProgress("4");
            }
            Map<String, String> maps = new HashMap<>();
            maps.put("type", type);
            String phoneNum = (String) SpUtil.get(getContext(), "UserPhoneNum", "");
            maps.put("uname", phoneNum);
            maps.put("", (String) SpUtil.get(getContext(), "", ""));
            // The signature is computed over the map before "auth" is added, so every signed field
            // must be put in first. The response and any failure are ignored.
            String auth = SignUtil.sign(maps);
            maps.put("auth", CryptoUtil.encode(auth));
            ApiClient.getService().pageShare(maps).enqueue(new Callback<SimpleResult>() {
                @Override
                public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {

                }

                @Override
                public void onFailure(Call<SimpleResult> call, Throwable t) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    }

    @JavascriptInterface
    public void shareMedia(String title, String shareMedia, int scanImg) {
        Logger.info("cz_tag", "UMShare_shareMedia");
        if (!shareEnabled) return;
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleVisibility(false);
        config.setCancelButtonVisibility(false);
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(getString(R.string.from_dalongyun))
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform selection, SHARE_MEDIA platform) {
                        showMessage(platform.name());
                        if (1 == scanImg) {
                            // Bridge methods are not called on the main thread, so image loading
                            // and sharing are moved onto the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoadUtils.loadBitmapToTarget(getApplicationContext(),
                                            title,
                                            new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    UMImage image = new
                                                            UMImage(WebViewActivity.this, resource);
                                                    image.setThumb(new UMImage(WebViewActivity.this, resource));//缩略图
                                                    new ShareAction(WebViewActivity.this)
                                                            .setPlatform(platform)
                                                            .setCallback(new ShareResultListener(shareMedia))
                                                            .withMedia(image)
                                                            .share();
                                                }
                                            });
                                }
                            });
                        }
                    }
                }).open(config);

    }

    /**
     * 埋点：记录分享平台
     *
     * @param key
     */
    final void showMessage(String key) {
        // Logs the platform and the page URL with the platform appended as text to the FX_fenxiang
        // event.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("shareMedia", key);
        maps.put("url", url + "&shareMedia = " + key);
        MobclickAgent.onEvent(this, "FX_fenxiang", maps);
    }

    /**
     * 跳转到应用内页面
     *
     * @param tag
     * @param mark
     */
    @JavascriptInterface
    public void skipInnerPage(String tag, String mark) {
        // Tag "1" returns to the home screen, "2" opens account info, "3" opens settings and "4"
        // opens service info for mark. Each of tags 2 to 4 also closes this page. An empty or
        // unknown tag does nothing.
        if (TextUtils.isEmpty(tag)) return;
        if (tag.equals("1")) {
            // Posted to the WebView's thread because the bridge call is off the UI thread. Every
            // activity in the stack except HomePageActivity finishes, this one included, and the
            // home screen switches to tab 0.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
            List<Activity> list = ActivityStack.getInstance().getActivities();
            for (Activity activity : list) {
                if (activity != null) {
                    if (activity instanceof HomePageActivity) {
                        ((HomePageActivity) activity).selectTab(0);
                    } else {
                        activity.finish();
                    }
                }
            }
                }
            });

        } else if (tag.equals("2")) {
            Intent intent = new Intent(getContext(), AccountInfoActivity.class);
            startActivity(intent);
            finish();
        } else if (tag.equals("3")) {
            Intent intent = new Intent(getContext(), SettingActivity.class);
            startActivity(intent);
            finish();
        } else if (tag.equals("4")) {
            ServiceInfoActivity.open(getContext(), mark, "");
            finish();
        }
    }

    @JavascriptInterface
    public void skipInnerPage(String tag, String mark, String pendingMessage) {
        // Same routing as the two-argument version, except that tag "1" also passes pendingMessage
        // to the home screen.
        if (TextUtils.isEmpty(tag)) return;
        if (tag.equals("1")) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
            List<Activity> list = ActivityStack.getInstance().getActivities();
            for (Activity activity : list) {
                if (activity != null) {
                    if (activity instanceof HomePageActivity) {
                        HomePageActivity act = ((HomePageActivity) activity);
                        act.selectTab(0);
                        act.setPendingMessage(pendingMessage);
                    } else {
                        activity.finish();
                    }
                }
            }
                }
            });
        } else if (tag.equals("2")) {
            Intent intent = new Intent(getContext(), AccountInfoActivity.class);
            startActivity(intent);
            finish();
        } else if (tag.equals("3")) {
            Intent intent = new Intent(getContext(), SettingActivity.class);
            startActivity(intent);
            finish();
        } else if (tag.equals("4")) {
            ServiceInfoActivity.open(getContext(), mark, "");
            finish();
        }
    }

    @JavascriptInterface
    public void back() {
        Logger.debug("ming", "");
        // beforeFinish runs first so its work happens before the activity starts finishing.
        beforeFinish();
        finish();
    }

    @JavascriptInterface
    public void charge(String amount, String payInfo) {
        Logger.debug("ming", "" + amount);
        // Rapid repeat calls and an empty amount are dropped. The dialog is shown on the UI thread
        // through post.
        if (ClickUtils.isFastClick() || TextUtils.isEmpty(amount)) return;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                showPayDialog(amount, payInfo);
            }
        });
    }

    /**
     * Reuses a single PayDialog. A selection of 2 is sent to PayManager as 32 and any other
     * selection as 31. The order id is taken from the dialog, and needsReload is set so the page
     * refreshes on return.
     */
    private void showPayDialog(String amount, String payInfo) {
        if (payDialog == null) {
            payDialog = new PayDialog(this);
        }
        payDialog.show(mWebView, amount, new PayDialog.OnPayTypeListener() {
            @Override
            public void onPayTypeSelected(int payType) {
                int p = payType;
                if (payType == 2) {
                    p = 32;
                } else {
                    p = 31;
                }
                PayManager.pay(WebViewActivity.this, payDialog.getOrderId(), p, payInfo,"");
                needsReload = true;
            }
        });
    }

    /**
     * 选择支付方式
     *
     * @param orderId
     * @param payType
     * @param totalMoney
     * @param mode
     */
    @JavascriptInterface
    public void newcharge(String orderId, String payType, String totalMoney, String mode) {
        if (TextUtils.isEmpty(payType) || ClickUtils.isFastClick()) return;
        // A non-numeric payType makes parseInt throw. Only 32, 31 and 29 start a payment; other
        // values are ignored.
        int p = Integer.parseInt(payType);
        if (32 == p || 31 == p || 29==p) {
            PayManager.pay(this, orderId, p, totalMoney,mode);
            needsReload = true;
        }
    }

    @JavascriptInterface
    public void wxPutforward(final String openId,
                             final String nickName,
                             final String headImgUrl,
                             final String unionid) {
        // The dialog is created and its listener attached right away, while showing it is posted
        // to the UI thread. The listener is therefore in place before the dialog can report
        // anything.
        Logger.error("", "WebViewNewActivity---openid = " + openId + " , " + nickName + " , " + headImgUrl + " , " + unionid);
        if (withdrawDialog == null) {
            withdrawDialog = new WithdrawDialog(this);
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                showWithdrawResult(openId, nickName, headImgUrl, unionid);
            }
        });
        withdrawDialog.setListener(new WithdrawDialog.WithdrawListener() {
            @Override
            public void onResult(boolean isSuccess) {
                String methodName = isSuccess ? "showSuccess" : "showFalse";
                // The result goes back into the page as a script call, for example
                // javascript:showSuccess() on success or javascript:showFalse() on failure.
                final String call = String.format("javascript:%s()", methodName);
                mWebView.loadUrl(call);
            }
        });
    }

    private void showWithdrawResult(String openId,
                                    String nickName,
                                    String headImgUrl,
                                    String unionid) {
        // An empty openId shows the dialog in status 1 without user info; otherwise the user info
        // is set and status 2 is shown.
        if (TextUtils.isEmpty(openId)) {
            withdrawDialog.setStatus(1);
            withdrawDialog.show(mWebView);
        } else {
            withdrawDialog.setInfo(nickName, headImgUrl, unionid);
            withdrawDialog.setStatus(2);
            withdrawDialog.show(mWebView);
        }
    }

    /**
     * Records the share-type event only when url exactly equals the share-activity page constant.
     */
    private void showDownloadProgress(String type) {
        if (!AppConstants.ACTIVITY_SHARE_URL.equals(url)) return;
        Map<String, Object> map = new HashMap<>(1);
        map.put("tab_mine_share_type", type);
        AnalysysAgent.track(this, "tab_mine_shar_with_award", map);
    }

    /**
     * Status constants: 1 for success, 0 for failure.
     */
    static class ResultCodes {
        public static final int STATUS_SUCCESS = 1;
        public static final int STATUS_FAILED = 0;
    }
}
