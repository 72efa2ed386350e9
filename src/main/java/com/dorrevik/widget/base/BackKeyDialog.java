/*
 * Dialog that lets a BackListener act on the back key before the default handling.
 */
package com.dorrevik.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

public class BackKeyDialog extends Dialog {

	private BackListener backListener;
	
	public BackKeyDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public final void setBackListener(BackListener backListener){
		this.backListener = backListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the listener returns false, the dialog is cancelled and the key passes on to Dialog.
		// If it returns true, super is skipped and the dialog stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && backListener != null){
			if (!backListener.onBack()){
				cancel();
				return super.onKeyDown(keyCode, event);
			}else{
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
