/*
 * Ties page loading in the announcement WebView to the loading dialog, which is shown when a page
 * starts and dismissed when it finishes.
 */
package com.dorrevik.widget.announce;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.R;

final class DetailWebViewClient extends WebViewClient {
	final AnnouncementDetail detail;
	
	DetailWebViewClient(AnnouncementDetail d){
		detail = d;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		detail.dismissLoading();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		detail.showLoading(detail.context.getString(R.string.dcn_forum_web_loading));
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the url here and returning true keeps every link inside this WebView, so each
		// page enters the history that WebBackListener walks.
		view.loadUrl(url);
		return true;
	}
}
