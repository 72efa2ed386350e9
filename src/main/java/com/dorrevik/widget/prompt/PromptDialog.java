/*
 * Shows a verification image from a server answer with an input field, and hands the trimmed code
 * to a listener on submit. setResponse can be called again with a new answer to reload the image
 * and clear the field. An empty entry gets a toast instead of reaching the listener.
 */
package com.dorrevik.widget.prompt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorrevik.to.DialogResponse;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 验证码对话框：显示服务器要求的验证码图片，把输入的验证码交给监听器
 */
public class PromptDialog extends Dialog implements View.OnClickListener {

	private final Context context;
	private final ImageView codeImage;
	private final EditText codeEdit;
	private PromptListener listener;

	public PromptDialog(Context context, int theme, DialogResponse response) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.dcn_verify_main);
		codeImage = (ImageView) findViewById(R.id.dcn_iv_verify_pic);
		codeEdit = (EditText) findViewById(R.id.dcn_et_verify_code);
		findViewById(R.id.dcn_btn_verify_submit).setOnClickListener(this);
		setResponse(response);
	}

	/** Shows the verify image of this answer and clears what was typed. */
	public void setResponse(DialogResponse response) {
		codeEdit.setText("");
		// With a null default, the view is blank until the image loads, and it stays blank if
		// loading fails.
		Util.loadBitmap(context, codeImage, response.vcodeUrl, null);
	}

	public void setPromptListener(PromptListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Util.showToast(context, context.getString(R.string.dcn_verify_format_not_correct));
		} else if (listener != null) {
			listener.onConfirm(code);
		}
	}
}
