/*
 * Handles the soft keyboard's action key on a text field. Only IME_ACTION_DONE is consumed: it
 * hides the keyboard for that field's window and calls startLogin(false) on the owner dialog. Any
 * other action returns false, so the TextView applies its default handling.
 */
package com.dorrevik.ui.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The listener to handle the soft-keyboard input action.
 */
final class EditorActionListener implements TextView.OnEditorActionListener {
	
	final LoginRegisterDialog owner;

	EditorActionListener(LoginRegisterDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		boolean ret = false;

		// handle the input enter
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// hide the soft keyboard panel
			InputMethodManager imm = (InputMethodManager) v.getContext().
					getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			owner.startLogin(false);

			ret = true;
		}
		
		return ret;
	}
}
