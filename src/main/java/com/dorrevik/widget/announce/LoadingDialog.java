/*
 * Small waiting dialog with one text line, sized through Util.getInt after its layout is set.
 */
package com.dorrevik.widget.announce;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

public final class LoadingDialog extends Dialog {
	private TextView messageView;
	private Context context;

	public LoadingDialog(Context context) {
		super(context, R.style.dcn_dialog_waiting);
		this.context = context;
		// The back key closes it, but touches outside do not.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(R.layout.dcn_loading_layout);
		messageView = (TextView) findViewById(R.id.dcn_loading_tv_txt);
		// 310 by 70 are converted with Util.getInt before being written to the window attributes.
		setSize(310, 70);
	}

	private void setSize(int width, int height) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = Util.getInt(context, width);
		lp.height = Util.getInt(context, height);
		getWindow().setAttributes(lp);
	}

	public final void setMessage(String message) {
		// Null or empty messages leave the current text unchanged.
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
	}

}
