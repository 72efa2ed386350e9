/*
 * Dismiss hook for LoginRegisterDialog; onDismiss is empty, so dismissing adds no cleanup here.
 */
package com.dorrevik.ui.login;

import android.content.DialogInterface;

/**
 * Dismiss listener that takes no action.
 */
final class DismissListener implements DialogInterface.OnDismissListener {
	final LoginRegisterDialog owner;

	DismissListener(LoginRegisterDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
}
