/*
 * A themed dialog offering an account switch: the exit icon and the cancel button just dismiss it,
 * while the restart button notifies the callback, clears the stored user, saves a
 * restart-to-switch flag in shared preferences and broadcasts the game restart action. The
 * constructor is private, so instances can be created only from within this class.
 */
package com.dorrevik.ui.ucenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevik.CallbackListener;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

public final class SwitchAccountDialog extends Dialog implements View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	private CallbackListener<String> callback;
	private Handler handler;

	private View rootView;
	
	private Button cancelButton;
	private Button restartButton;
	
	private SwitchAccountDialog(Context context, int theme, Handler handler, CallbackListener<String> callback) {
		super(context, theme);
		this.context = context;
		this.handler = handler;
		this.callback = callback;
		inflater = LayoutInflater.from(this.context);
		rootView =  inflater.inflate(R.layout.dcn_switch_account, null);
		setContentView(rootView);
		rootView.findViewById(R.id.dcn_switch_account_exit).setOnClickListener(this);
		cancelButton = (Button) rootView.findViewById(R.id.dcn_cancel_button);
		cancelButton.setOnClickListener(this);
	
		restartButton = (Button) rootView.findViewById(R.id.dcn_restart_button);
		restartButton.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid == R.id.dcn_switch_account_exit)
		{
			this.dismiss();
		}
		else if (vid == R.id.dcn_cancel_button) {
			this.dismiss();

		}else if(vid == R.id.dcn_restart_button){
			 // The callback gets code 2003 with a null value and is skipped when absent; the
			 // cleanup and broadcast below run either way.
			 if(callback != null){
				 callback.callback(2003, null);
			 }
			
			// The dialog is not dismissed on this path; it stays open while the restart broadcast
			// is sent.
			Util.cleanUserTO(context);
			Util.sharedPreferencesSave("KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true, this.context);

			Intent broad = new Intent();
			broad.setAction("com.dorrevik.ACTION_RESTART_GAME");
			this.context.sendBroadcast(broad);
		}
		
	}
}
