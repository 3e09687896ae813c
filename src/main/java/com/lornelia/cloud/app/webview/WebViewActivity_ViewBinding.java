/*
 * Butter Knife style view binding for WebViewActivity. The constructor looks up the web view,
 * progress bar and error view under a root view, stores them on the activity and routes error-view
 * clicks to errViewClicked. unbind reverses all of this and may run only once; afterwards the
 * activity's view fields are null.
 */
package com.lornelia.cloud.app.webview;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class WebViewActivity_ViewBinding extends BaseAcitivity_ViewBinding {
  private WebViewActivity activity;
  /**
   * Held here as well so unbind can still detach the click listener after the activity's own field
   * has been cleared.
   */
  private View errView;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity activity) {
    // Without an explicit root, the lookup covers the whole window through its decor view.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity activity, View view) {
    super(activity, view);

    this.activity = activity;

    activity.mWebView = Utils.findRequiredViewAsType(view, R.id.webViewAct_webView, "field 'mWebView'", WebView.class);
    activity.mProgressBar = Utils.findRequiredViewAsType(view, R.id.webViewAct_progressBar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(view, R.id.webViewAct_errView, "field 'mErrView' and method 'errViewClicked'");
    activity.mErrView = view;
    errView = view;
    // The debouncing listener ignores clicks that follow one another too quickly, so a double tap
    // does not run errViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.errViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mWebView = null;
    activity.mProgressBar = null;
    activity.mErrView = null;

    // Removing the listener drops the anonymous class, which keeps the activity reachable through
    // its captured parameter.
    errView.setOnClickListener(null);
    errView = null;
    super.unbind();
  }
}
