package com.dorrevik.ui.login;

import android.view.View;

/**
 * The listener to clear the content of the name input box
 */
final class ClearClickListener implements View.OnClickListener {
	
	final LoginRegisterDialog owner;

	ClearClickListener(LoginRegisterDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// clear the content of the input
		owner.nameRegisterEdit.setText("");
		// Clearing the text fires NameTextWatcher, which hides the delete-name button because the
		// length is now zero.
		owner.nameRegisterEdit.requestFocus();
	}
}
