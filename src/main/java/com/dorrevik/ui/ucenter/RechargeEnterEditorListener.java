/*
 * Handles the soft keyboard's Done action on the recharge amount field: it hides the keyboard,
 * then submits the typed amount through the owning RechargeEnterView.
 */
package com.dorrevik.ui.ucenter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class RechargeEnterEditorListener implements TextView.OnEditorActionListener {

	final RechargeEnterView enterView;
	RechargeEnterEditorListener(RechargeEnterView enterView) {
		this.enterView = enterView ;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 点击键盘的完成键时收起键盘并直接提交
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) v
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			enterView.submit();
			// Returning true marks the Done action as consumed; any other action returns false and
			// keeps its default handling.
			return true;
		}
		return false;
	}
	
}
