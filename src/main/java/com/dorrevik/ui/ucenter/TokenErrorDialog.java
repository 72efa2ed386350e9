/*
 * A themed dialog with a single restart button that broadcasts the game restart action. A static
 * field holds the most recently built instance so other code can reach it through getCurrent; it
 * is cleared after the restart broadcast.
 */
package com.dorrevik.ui.ucenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevik.util.R;

public final class TokenErrorDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater inflater;
	private Context context;
	private View rootView;
	private Button restartButton;
    /**
     * Overwritten by each new instance, so it refers to the latest one, and set to null only after
     * a restart click.
     */
    private static Dialog current = null;
	public TokenErrorDialog(Context context, int theme) {
		super(context, theme);

		this.context = context;

		inflater = LayoutInflater.from(this.context);
		rootView = inflater.inflate(R.layout.dcn_token_error_dialog, null);
		setContentView(rootView);
		restartButton = (Button) rootView.findViewById(R.id.dcn_restart_button);
		restartButton.setOnClickListener(this);
        TokenErrorDialog.current = this;
	}

	public static Dialog getCurrent() {
		return current;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.dcn_restart_button) {
			Intent broad = new Intent();
			broad.setAction("com.dorrevik.ACTION_RESTART_GAME");
			this.context.sendBroadcast(broad);
            TokenErrorDialog.current = null;
		}
	}

}
