/*
 * Click handler for the recharge title bar's exit button; it dismisses the owning view's dialog
 * only when one is set and showing.
 */
package com.dorrevik.ui.ucenter;

import android.view.View;

final class RechargeEnterTitleListener implements View.OnClickListener {
	final RechargeEnterView enterView;
	RechargeEnterTitleListener(RechargeEnterView view) {
		this.enterView = view ;
	}
	@Override
	public void onClick(View v) {
		if (enterView.dialog != null && enterView.dialog.isShowing()) {
			enterView.dialog.dismiss();
		}
	}
}
