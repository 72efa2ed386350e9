/*
 * Confirmation dialog shown when the user tries to leave the payment page. Its cancel button
 * reports through the shared PaymentWebViewClient, and its continue button only closes this
 * dialog. In purchase mode, cancel goes through handleResult("fail"), which closes the hosting
 * dialog and reports code 2001. In recharge mode it passes "cancel" to handleSuccessUrl, which
 * closes the hosting dialog but fires no callback, because the text lacks the success scheme.
 */
package com.dorrevik.ui.ucenter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevik.util.R;

// 退出提示的对话框
final class ExitDialog extends Dialog implements android.view.View.OnClickListener {
    private Button cancelButton;
    private Context context;
    private View contentView;
    private Button continueButton;
    final PaymentView paymentView;
    private LayoutInflater layoutInflater;

    /**
     * pv supplies the callback listener and mode checked in onClick; theme is the style passed by
     * PaymentView.
     */
    public ExitDialog(PaymentView pv, Context context, int theme) {
        super(context, theme);
        this.paymentView = pv;
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        contentView = layoutInflater.inflate(R.layout.dcn_payment_exit_dialog,
                null);
        setContentView(contentView);
        cancelButton = (Button) contentView
                .findViewById(R.id.dcn_payment_cancel_button);
        cancelButton.setOnClickListener(this);

        continueButton = (Button) contentView
                .findViewById(R.id.dcn_payment_continue_button);
        continueButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {

        int id = v.getId();
        if (id == R.id.dcn_payment_cancel_button) {
            // Both branches need a callback listener, so with none set the cancel button does
            // nothing.
            if ((PaymentView.isPayment) && (paymentView.callbackListener != null)) {
                PaymentView.webViewClient.handleResult("fail");

            } else if (!PaymentView.isPayment && paymentView.callbackListener != null) {
                PaymentView.webViewClient.handleSuccessUrl("cancel");
            }
          
        } else if (id == R.id.dcn_payment_continue_button) {
            dismiss();
        } 
    }
}
