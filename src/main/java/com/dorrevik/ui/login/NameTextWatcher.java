package com.dorrevik.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dorrevik.util.R;

/**
 * The listener to monitor for the text changed in the input box of the name.
 */
final class NameTextWatcher implements TextWatcher {
	final LoginRegisterDialog owner;

	NameTextWatcher(LoginRegisterDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// retrieve the current length of the input text
		int textLength = owner.nameRegisterEdit.getText().length();

		// Same rule as FocusChangeListener: the button is visible only when the box is focused and
		// non-empty.
		if (owner.nameRegisterEdit.isFocused() && textLength > 0) {
			// show the delete-name button
			owner.deleteNameButton.setVisibility(View.VISIBLE);
		} else {
			// hide the delete-name button
			owner.deleteNameButton.setVisibility(View.GONE);
		}

		// The hint is formatted with the current length, so 5 typed characters put 5 into the
		// string.
		String nameHint = owner.activity.getString(R.string.dcn_name_register_name_hint, textLength);
		owner.nameHintText.setText(nameHint);
	}
}
