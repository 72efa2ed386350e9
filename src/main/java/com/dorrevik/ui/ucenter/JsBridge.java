package com.dorrevik.ui.ucenter;

import android.view.WindowManager;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 
 * WebView与JavaScript交互
 * 
 */
public final class JsBridge {
	final PaymentView paymentView;

	public JsBridge(PaymentView paramPaymentView) {
		this.paymentView = paramPaymentView;
	}

	private static void dismissDialog() {
		PaymentView.dismissLoading();
	}

	private void showErrorDialog(String errorMsg) {
		if ((errorMsg != null)
				&& (errorMsg.startsWith("{"))
				&& (errorMsg.contains(this.paymentView.context
						.getString(R.string.dcn_token_error)))) {
			TokenErrorDialog tokenErrorDialog = new TokenErrorDialog(
					this.paymentView.context, R.style.dcn_dialog_login);
			WindowManager.LayoutParams wlp = tokenErrorDialog.getWindow().getAttributes();
			wlp.width = Util.getInt(this.paymentView.context, 460);
			tokenErrorDialog.getWindow().setAttributes(wlp);
			tokenErrorDialog.show();
		}
	}

	private void showLoadingForStatus(String msg, int status) {
		if (status == 1)
			this.paymentView.showLoading(msg);
	}

	private void destroyWebView() {
		if ((PaymentView.baseDialog != null) && (PaymentView.baseDialog.isShowing()) ){
			PaymentView.baseDialog.dismiss();
		}
		this.paymentView.webView.destroy();
	}

	private void goBackWebView() {
		this.paymentView.webView.goBack();
	}
}
