/*
 * A click listener that dismisses the account selection dialog it was built with, whichever view
 * is clicked.
 */
package com.dorrevik.ui.login;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	DismissClickListener(AccountSelectDialog dialog) {
		this.dialog = dialog;
	}

	final AccountSelectDialog dialog;

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
