/*
 * Shows a closed-beta notice with a content text and two buttons, owned by a LoginRegisterDialog.
 * Switching account resets the owner's login state and closes the notice. Exiting closes the
 * notice and any showing prompt dialog, then ends the process half a second later through
 * ExitRunnable. Both branches dismiss owner.closeTestDialog rather than this, so they act on
 * whichever dialog the owner holds in that field.
 */
package com.dorrevik.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 内测关闭界面
 * 
 *
 */
final class CloseTestDialog extends Dialog implements View.OnClickListener {
	
	public CloseTestDialog(LoginRegisterDialog owner, Context context, int theme, String content) {
		super(context, theme);
		this.owner = owner;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		rootView = inflater.inflate(R.layout.dcn_close_test_dialog, null);
		setContentView(rootView);
		contentText = (TextView) rootView
				.findViewById(R.id.dcn_close_test_content);
		contentText.setText(content);
		switchAccountButton = (Button) rootView
				.findViewById(R.id.dcn_close_test_switch_account);
		switchAccountButton.setOnClickListener(this);
		exitButton = (Button) rootView.findViewById(R.id.dcn_close_test_exit);
		exitButton.setOnClickListener(this);
	}
	
	final LoginRegisterDialog owner;
	
	private Context context;
	private LayoutInflater inflater;
	private View rootView;
	private TextView contentText;
	private Button switchAccountButton;
	private Button exitButton;

	@Override
	public final void onClick(View v) {
		if (v == switchAccountButton) {
			/**
			 * 切换账号
			 */
			owner.resetState();
			owner.closeTestDialog.dismiss();
		} else if (v == exitButton) {
			/**
			 * 关闭对话框后延时退出进程
			 */
			owner.closeTestDialog.dismiss();
			if (owner.dialogHolder != null && owner.dialogHolder.isShowing()) {
				owner.dialogHolder.dismiss();
			}
			// The 500 ms delay lets the dismissals above take effect before System.exit ends the
			// process. new Handler() binds to the looper of the thread that delivers the click.
			new Handler().postDelayed(new ExitRunnable(this), 500);
		}
	}
}
