package com.dorrevik.ui.login;

import android.view.View;

/**
 * The listener to handle the delete-name button visibility.
 */
final class FocusChangeListener implements View.OnFocusChangeListener {
	
	final LoginRegisterDialog owner;

	FocusChangeListener(LoginRegisterDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The button shows only while the box is focused and non-empty; NameTextWatcher applies
		// the same rule on every edit.
		if (owner.nameRegisterEdit.getText().length() > 0 && hasFocus) {
			// show the delete-name button
			owner.deleteNameButton.setVisibility(View.VISIBLE);
		} else {
			// hide the delete-name button
			owner.deleteNameButton.setVisibility(View.GONE);
		}
	}

}
