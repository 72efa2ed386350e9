/*
 * Builds the content view of a dialog that shows one announcement page in a WebView, under a title
 * bar whose exit button dismisses that dialog. Its package-level fields are read by
 * WebBackListener, which walks the page history on the back key, and by DetailWebViewClient, which
 * shows and hides the loading dialog around each page load.
 */
package com.dorrevik.widget.announce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrevik.util.R;
import com.dorrevik.widget.DialogTitleLayer;
import com.dorrevik.widget.base.BackKeyDialog;

public final class AnnouncementDetail {

	Context context;
	private View view;
	LoadingDialog loadingDialog;
	BackKeyDialog dialog;
	WebView webView;
	private DialogTitleLayer titleLayer;

	public AnnouncementDetail(Context context, BackKeyDialog dialog,
			String url) {
		this.context = context;
		this.dialog = dialog;
		this.dialog.setBackListener(new WebBackListener(this));
		view = LayoutInflater.from(this.context).inflate(
				R.layout.dcn_announcement_info, null);
		titleLayer = (DialogTitleLayer) view
				.findViewById(R.id.dcn_float_settings_title);
		titleLayer.setTitleText(R.string.dcn_announcement_detail_title);
		titleLayer.setExitListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AnnouncementDetail.this.dialog != null
						&& AnnouncementDetail.this.dialog.isShowing()) {
					AnnouncementDetail.this.dialog.dismiss();
				}
			}
		});
		titleLayer.showExitButton();
		webView = (WebView) view.findViewById(R.id.dcn_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		// The client is set before loadUrl so that the first page's start and finish already drive
		// the loading dialog.
		webView.setWebViewClient(new DetailWebViewClient(this));
		webView.loadUrl(url);
	}

	/**
	 * Creates one LoadingDialog on first use and reuses it afterwards; an empty message keeps the
	 * previous text, and show() is skipped while the dialog is already visible.
	 */
	void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.setMessage(message);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public final View getView() {
		return view;
	}
	
	
}
