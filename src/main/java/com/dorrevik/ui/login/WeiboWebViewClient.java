/*
 * Ties a WeiboLoginView's page loads to its loading dialog and watches navigation for a url
 * containing login/intercept?login=weibo. Such a url is sent to the handler as message 100024, the
 * web dialog is closed, and returning true stops the WebView from loading it. Other urls load
 * normally.
 */
package com.dorrevik.ui.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.R;

final class WeiboWebViewClient extends WebViewClient {

    final WeiboLoginView page;

    WeiboWebViewClient(WeiboLoginView page) {
        this.page = page;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        page.dismissLoading();
    }

    @Override
    public final void onPageStarted(WebView view, String url,
            Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        page.showLoading(page.context.getString(R.string.dcn_forum_web_loading));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        String intercept = "login/intercept?login=weibo";
        if (url.contains(intercept)) {
            page.handler.obtainMessage(100024, url).sendToTarget();
            page.webDialog.dismiss();
            result = true;
        }
        return result;
    }
}
