/*
 * Builds the content of a Weibo login web dialog. The constructor inflates the layout, configures
 * the WebView and loads the given url straight away, so getView can be called right after
 * construction. WeiboWebViewClient tracks page loads by calling showLoading and dismissLoading,
 * and WebBackListener handles back presses. The loading dialog is created once, on demand, and its
 * cancel handler either walks the web history back or closes the dialog.
 */
package com.dorrevik.ui.login;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.announce.LoadingDialog;
import com.dorrevik.widget.base.BackKeyDialog;

/**
 * 弹出框视图
 */

final class WeiboLoginView implements View.OnClickListener {

    Context context;

    private Resources resources;

    /**
     * Dialog hosting this view; it is dismissed when the intercept url is reached or when loading
     * is cancelled with no history left.
     */
    BackKeyDialog webDialog;

    LoadingDialog loadingDialog;

    private View rootView;

    WebView webView;

    private String url;

    /**
     * Receives message 100024 with the intercepted url.
     */
    Handler handler;

    public WeiboLoginView(Context context, BackKeyDialog webDialog, String url,
            Handler handler) {
        this.context = context;
        this.resources = context.getResources();
        this.webDialog = webDialog;
        this.url = url;
        this.handler = handler;

        initWebView();
    }

    private void initWebView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dcn_weibo_login_web, null);
        webView = (WebView) rootView.findViewById(R.id.dcn_weibo_wv_content);
        // 设置WebView属性，能够执行Javascript脚本
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        String agent = webSettings.getUserAgentString();
        // Removes the Mozilla/5.0 token from the default user agent and keeps the rest as it is.
        agent = agent.replace("Mozilla/5.0", "");
        webSettings.setUserAgentString(agent);
        // Without a connection, cached copies are used even when stale, and the network is tried
        // only when nothing is cached.
        if (Util.hasConnectedNetwork(context)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebViewClient(new WeiboWebViewClient(this));
        // Registers the back handler on the hosting dialog before the first load.
        webDialog.setBackListener(new WebBackListener(this));
        webView.loadUrl(url);
    }

    /**
     * Reuses a single LoadingDialog: later calls only update its message, and show is skipped
     * while it is already showing.
     */
    void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
        }

        loadingDialog.setMessage(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public View getView() {
        return rootView;
    }

    @Override
    public final void onClick(View v) {
    }
}
