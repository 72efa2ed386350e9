/*
 * Input filter that drops an insertion made of exactly one space.
 */
package com.dorrevik.widget.base;

import android.text.InputFilter;
import android.text.Spanned;

public final class SpaceFilter implements InputFilter {
	final InputLayout layout;
	
	public SpaceFilter(InputLayout layout){
		this.layout = layout;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Only a source of exactly one space is dropped; longer text that contains spaces passes
		// unchanged.
		if (" ".equals(source.toString())) {
			return "";
		}
		return source;
	}

}
