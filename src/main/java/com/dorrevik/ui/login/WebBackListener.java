/*
 * Makes the back key step back through the Weibo web view's history. It returns false when there
 * is no web view or no history, leaving the press to the caller.
 */
package com.dorrevik.ui.login;

import com.dorrevik.widget.base.BackListener;

final class WebBackListener implements BackListener {

    final WeiboLoginView webPage;

    WebBackListener(WeiboLoginView webPage) {
        this.webPage = webPage;
    }

    @Override
    public final boolean onBack() {
        boolean result = false;
        if (webPage.webView != null && webPage.webView.canGoBack()) {
            webPage.webView.goBack();
            result = true;
        }
        return result;
    }
}
