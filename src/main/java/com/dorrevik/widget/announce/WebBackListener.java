/*
 * On the back key, steps the detail WebView back through its history; it returns false when no
 * earlier page exists.
 */
package com.dorrevik.widget.announce;

import com.dorrevik.widget.base.BackListener;

final class WebBackListener implements BackListener {
	final AnnouncementDetail detail;
	
	WebBackListener(AnnouncementDetail d){
		detail = d;
	}

	@Override
	public final boolean onBack() {
		if (detail.webView != null && detail.webView.canGoBack()){
			detail.webView.goBack();
			return true;
		}
		return false;
	}

}
