/*
 * Drives TimerAlertDialog's countdown: each tick either dismisses the dialog and fires its
 * positive listener, once retrySeconds is zero, or shows the remaining seconds on the button and
 * posts the next tick.
 */
package com.dorrevik.widget.base;

import android.os.Handler;
import android.os.Message;

import com.dorrevik.util.R;

/** 倒计时轮询<br>
* {@link TimerCallback} */
final class TimerCallback implements Handler.Callback {
    final TimerAlertDialog dialog;

    TimerCallback(TimerAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (dialog.retrySeconds == 0) {
            dialog.dismiss();
            if (dialog.positiveListener != null) {
                dialog.positiveListener.onClick(dialog, R.id.dcn_btn_positive);
            }
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(dialog.positiveText);
            sb.append(dialog.context.getString(R.string.dcn_init_retry_1, dialog.retrySeconds));
            dialog.positiveButton.setText(sb.toString());
            dialog.timerHandler.sendEmptyMessageDelayed(TimerAlertDialog.MSG_TICK, 1000);
        }
        // Decrements after both branches. With retrySeconds 3, the button shows 3 at creation and
        // after the first tick, then 2 and 1; the fourth tick finds 0, fires, and leaves -1 with
        // no tick posted.
        dialog.retrySeconds = dialog.retrySeconds - 1;
        return true;
    }
};
