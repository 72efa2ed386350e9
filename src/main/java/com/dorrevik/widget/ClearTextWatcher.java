/*
 * Keeps a clear button shown only while an EditText has text, and empties the field when the
 * button is tapped. The constructor does not register this object, so the caller must pass it to
 * addTextChangedListener for the visibility to follow edits.
 */
package com.dorrevik.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框有内容时显示清除按钮，点击清除按钮清空输入框
 */
public class ClearTextWatcher implements TextWatcher, View.OnClickListener {

	private final EditText edit;
	private final View clearButton;

	public ClearTextWatcher(EditText edit, View clearButton) {
		this.edit = edit;
		this.clearButton = clearButton;
		clearButton.setOnClickListener(this);
		// Sets the starting visibility, since afterTextChanged fires only on later edits.
		clearButton.setVisibility(edit.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		edit.setText("");
	}
}
