/*
 * Handles cancelling the loading dialog of a WeiboLoginView. If the web view has history it steps
 * back one page; otherwise the whole web dialog is dismissed. Nothing happens when there is no web
 * view.
 */
package com.dorrevik.ui.login;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {

    final WeiboLoginView page;

    LoadingCancelListener(WeiboLoginView page) {
        this.page = page;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (page.webView != null) {
            if (page.webView.canGoBack()) {
                page.webView.goBack();
            } else {
                page.webDialog.dismiss();
            }
        }
    }
}
