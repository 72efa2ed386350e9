/*
 * Shows a progress dialog naming the account being logged in, with a switch-account view whose
 * click resets the owner's login state.
 */
package com.dorrevik.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 显示登录进度
 * 
 *
 */
final class LoginProgressDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater inflater;
	private View rootView;
	private LoginRegisterDialog owner;

	public LoginProgressDialog(Context context, int theme,
			LoginRegisterDialog owner, String name) {
		super(context, theme);
		inflater = LayoutInflater.from(context);
		this.owner = owner;
		rootView = inflater.inflate(R.layout.dcn_login_progress, null);
		((TextView) rootView.findViewById(R.id.dcn_name)).setText(name);
		setContentView(rootView);
		rootView.findViewById(R.id.dcn_switch_account)
				.setOnClickListener(this);
		// Back presses and outside touches can't close it, so it ends through the switch-account
		// view or through the owner dismissing it.
		setCancelable(false);
	}

	@Override
	public final void onClick(View v) {
		// Only the switch-account view has this listener, so the clicked view is not checked.
		owner.resetState();
	}
}
