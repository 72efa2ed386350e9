/*
 * Horizontal row made of a divider view followed by a single-line EditText. Helpers set the
 * field's hint, text and input type, add length or space filters, and hide the soft keyboard. The
 * filter helpers append to the field's existing filters instead of replacing them, so filters
 * added earlier stay in effect.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

public final class InputLayout extends LinearLayout {
	/**
	 * Fixed view id given to the divider so it can be found by id.
	 */
	protected static final int dividerId = 1001;

	protected View divider;
	protected EditText editText;
	protected Context context;
	// Still 0 when the divider is created; set later in createEditText()
	protected int margin;

	private InputLayout(Context context) {
		super(context);
		this.context = context;
		setGravity(Gravity.CENTER_VERTICAL);
		// The divider is added first, so it sits before the text field in the row.
		createDivider();
		createEditText();
	}

	private void createDivider() {
		divider = new View(context);
		divider.setId(dividerId);
		LayoutParams dividerParams = new LayoutParams(margin, margin);
		dividerParams.leftMargin = margin;
		divider.setLayoutParams(dividerParams);
		addView(divider);
	}
	
	private void setDividerBackground(int drawableId){
		divider.setBackgroundResource(drawableId);
	}

	private void setHint(String hint) {
		editText.setHint(hint);
	}

	private void createEditText() {
		editText = new EditText(context);
		LayoutParams editTextParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 16 is passed through Util.getInt and kept in margin, then used for both side margins of
		// the field.
		margin = Util.getInt(context, 16);
		editTextParams.leftMargin = margin;
		editTextParams.rightMargin = margin;
		editText.setLayoutParams(editTextParams);
		editText.setSingleLine(true);
		editText.setHintTextColor(getResources().getColor(R.color.dcn_hint));
		// Single-line text that overflows is cut with an ellipsis at the end.
		editText.setEllipsize(TextUtils.TruncateAt.END);
		editText.setTextSize(Util.getTextSize(context, 18));
		editText.setTextColor(getResources().getColor(
				R.color.dcn_title_button_unchoosed));
		editText.setBackgroundResource(R.drawable.dcn_transparent);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		addView(editText);
	}

	private void setMaxLength(int maxLength) {
		// Copies the existing filters and appends a LengthFilter as the last entry. Example: with
		// one old filter, the new array has length 2 and holds the length filter at index 1.
		// Calling this twice leaves two length filters, and the smaller limit is the one that
		// takes effect.
		final InputFilter[] oldFilters = editText.getFilters();
		if (oldFilters != null) {
			final InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
			for (int i = 0; i < oldFilters.length + 1; i++) {
				if (i == oldFilters.length) {
					newFilters[i] = new InputFilter.LengthFilter(maxLength);
				} else {
					newFilters[i] = oldFilters[i];
				}
			}
			editText.setFilters(newFilters);
		} else {
			final InputFilter[] newFilters = { new InputFilter.LengthFilter(maxLength) };
			editText.setFilters(newFilters);
		}
	}

	private void setText(String text) {
		// Null is shown as an empty field.
		if (text == null) {
			text = "";
		}
		editText.setText(text);
	}

	private EditText getEditText() {
		return editText;
	}

	private String getText() {
		return editText.getText().toString();
	}

	private void setPasswordInput() {
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// After the input type changes, the cursor is moved to the end of the current text.
		Spannable spannable = editText.getText();
		Selection.setSelection(spannable, spannable.length());
	}

	private void setVisiblePasswordInput() {
		editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		Spannable spannable = editText.getText();
		Selection.setSelection(spannable, spannable.length());
	}
	
	private void setNumberInput(){
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	
	private void setDecimalInput(){
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	
	private void setUriInput(){
		editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
	}
	
	private void addSpaceFilter() {
		// Same append pattern as setMaxLength, adding a SpaceFilter after the existing filters.
		final InputFilter[] oldFilters = editText.getFilters();
		if (oldFilters != null) {
			final InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
			for (int i = 0; i < oldFilters.length + 1; i++) {
				if (i == oldFilters.length) {
					newFilters[i] = new SpaceFilter(this);
				} else {
					newFilters[i] = oldFilters[i];
				}
			}
			editText.setFilters(newFilters);
		} else {
			final InputFilter[] newFilters = { new SpaceFilter(this) };
			editText.setFilters(newFilters);
		}
	}
	
	private void hideKeyboard(){
		// Uses the field's window token, so it acts on the window the field is attached to; the
		// flag value 0 requests no extra behavior.
		InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
