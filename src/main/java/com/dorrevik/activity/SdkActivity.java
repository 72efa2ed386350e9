/*
 * Hosts one SDK page in a full-screen BackKeyDialog, chosen by the KEY_POSITION extra. Position 2
 * builds the payment page from the order extras and the static callbackListener. Position 8 builds
 * the message list, and 11 builds a web page from KEY_LINK and KEY_TITLE. Closing the dialog
 * finishes the activity, so the page and the activity end together. Payment answers from
 * onActivityResult and configuration changes are passed on to the payment page.
 */
package com.dorrevik.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.dorrevik.CallbackListener;
import com.dorrevik.ui.ucenter.CommonWebLayout;
import com.dorrevik.ui.ucenter.MessageListDialog;
import com.dorrevik.ui.ucenter.PaymentView;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BackKeyDialog;

/**
 * 承载SDK页面的Activity，KEY_POSITION决定页面：2 支付，8 消息列表，11 网页
 */
public class SdkActivity extends Activity implements DialogInterface.OnDismissListener {

	/** Where the payment page reports its result; set before the activity is started. */
	public static CallbackListener callbackListener;

	/**
	 * Set only for position 2, so configuration changes reach the payment page; null for the other
	 * pages.
	 */
	private PaymentView paymentView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		BackKeyDialog dialog = new BackKeyDialog(this, R.style.dcn_full_screen_dialog);
		View page;
		// A missing or unknown position reads as 0 and falls to default, which finishes before any
		// dialog is shown.
		switch (intent.getIntExtra("KEY_POSITION", 0)) {
		case 2:
			paymentView = new PaymentView(this, dialog, (CallbackListener<String>) callbackListener,
					Util.getUserTO(this), true, intent.getStringExtra("KEY_PRDUCTNAME"),
					intent.getStringExtra("KEY_BODY"), intent.getFloatExtra("KEY_MONEY", 0),
					intent.getStringExtra("KEY_TRANS_NO"));
			page = paymentView.getRootView();
			break;
		case 8:
			page = new MessageListDialog(this, dialog).getRootView();
			break;
		case 11:
			page = new CommonWebLayout(this, dialog, intent.getStringExtra("KEY_LINK"),
					intent.getStringExtra("KEY_TITLE"), false, false).getView();
			break;
		default:
			Util.showToast(this, getString(R.string.dcn_tip_coming_soon));
			finish();
			return;
		}
		dialog.setContentView(page);
		// The page closing, by back key or from its own code, therefore also finishes the
		// activity.
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	/** UnionPay's answer: "success" ends the payment, any other leaves the cashier open. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && "success".equals(data.getStringExtra("pay_result"))) {
			PaymentView.onPaymentFinished();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (paymentView != null) {
			paymentView.onConfigurationChanged(newConfig);
		}
	}
}
