/*
 * Builds the recharge amount entry page from a layout, reads the amount, product name, body and
 * trade number from the given Bundle, and wires the title exit, keyboard Done, cancel and confirm
 * controls. The title listener and the cancel button close the shared dialog. Confirm and the Done
 * key both go through submit, which checks the typed amount and, if it passes, starts SdkActivity
 * with the new amount plus the bundle's other values, then closes the dialog. The dialog field is
 * package-visible so the two listener classes can reach it.
 */
package com.dorrevik.ui.ucenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrevik.CallbackListener;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.DialogTitleLayer;
import com.dorrevik.widget.base.BackKeyDialog;

/**
 *@ClassName RechargeEnterView.java
 *@Description 提供输入充值金额的页面
 */
public final class RechargeEnterView implements View.OnClickListener {
    /** 父布局 */
    private RelativeLayout rootLayout;
    /** 标题 */
    private DialogTitleLayer titleLayer;
    /** 充值金额框 */
    private EditText valueEdit;
    /** 取消键 */
    private Button cancelButton;
    /** 确认键 */
    private Button confirmButton;
    /** LayoutInflater */
    private LayoutInflater inflater;
    /** CallbackListener */
    private CallbackListener callback;
    /** 所属的dialog */
    BackKeyDialog dialog;
    /** Activity */
    private Activity activity;
    /** 产品名称 */
    private String productName;
    /** 充值金额 */
    private float money;
    /** 扩展信息 */
    private String body;
    /** 交易流水号 */
    private String transNo;

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     * @param dialog
     *            dialog
     * @param callback
     *            callback
     * @param bundle
     *            参数包裹
     */
    public RechargeEnterView(Activity activity, BackKeyDialog dialog,
            CallbackListener callback, Bundle bundle) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
        // The bundle must be non-null; this money value is only a starting value, since submit
        // overwrites it with the parsed input.
        this.money = bundle.getFloat("KEY_MONEY");
        this.productName = bundle.getString("KEY_PRDUCTNAME");
        this.body = bundle.getString("KEY_BODY");
        this.transNo = bundle.getString("KEY_TRANS_NO");
        inflater = LayoutInflater.from(this.activity);
        rootLayout = (RelativeLayout) inflater.inflate(
                R.layout.dcn_recharge_user_enter, null);
        titleLayer = (DialogTitleLayer) rootLayout
                .findViewById(R.id.dcn_recharge_user_enter_title_bar);
        titleLayer.setTitleColor(this.activity.getResources().getColor(
                R.color.dcn_ucenter_navi_text_color_pressed));
        titleLayer.setTitleText(R.string.dcn_recharge_user_enter_title);
        titleLayer.setExitListener(new RechargeEnterTitleListener(this));
        titleLayer.showExitButton();
        valueEdit = (EditText) rootLayout.findViewById(R.id.dcn_user_enter_value);
        valueEdit.setOnEditorActionListener(new RechargeEnterEditorListener(this));
        cancelButton = (Button) rootLayout.findViewById(R.id.dcn_cancel_button);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) rootLayout.findViewById(R.id.dcn_confirm_button);
        confirmButton.setOnClickListener(this);
    }

    /** 输入框提示 */
    private void showError(String msg) {
        // A centered long toast is shown only when Util.showTokenError returns false for the
        // message.
        if (!Util.showTokenError(activity, msg)) {
            Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    };

    /**
     * 提交金额
     */
    final void submit() {
        // The static callback is assigned before any checks, so it is replaced even when the input
        // is then rejected.
        SdkActivity.callbackListener = callback;
        String value = valueEdit.getText().toString();
        // An empty field or a lone dot cannot be parsed as a number, so it is rejected before
        // Float.valueOf is reached.
        if (value == null || value.length() == 0 || ".".equals(value)) {
            showError(activity
                    .getString(R.string.dcn_recharge_user_enter_error_value));
        } else {
            // 最多保留两位小数
            if (value.indexOf(".") != -1) {
                // Cuts the text to at most two digits after the dot, without rounding: "12.345"
                // has its dot at index 2 and length 6, so it becomes substring(0, 5), "12.34";
                // "12.3" is left as it is.
                if (value.length() - value.indexOf(".") > 2) {
                    value = value.substring(0, value.indexOf(".") + 3);
                }
            }
            money = Float.valueOf(value);
            // Accepted amounts lie strictly between 0 and 100000; "0.001" is cut to "0.00", parses
            // to 0 and is rejected.
            if (money <= 0 || money >= 100000) {
                showError(activity
                        .getString(R.string.dcn_recharge_user_enter_error_value));
            } else {
                // The intent carries the cut amount and the unchanged product name, body and trade
                // number under the same keys the constructor read.
                Intent intent = new Intent();
                intent.putExtra("KEY_POSITION", 2);
                intent.putExtra("KEY_MONEY", money);
                intent.putExtra("KEY_PRDUCTNAME", productName);
                intent.putExtra("KEY_BODY", body);
                intent.putExtra("KEY_TRANS_NO", transNo);
                intent.setClass(activity, SdkActivity.class);
                activity.startActivity(intent);
                // The entry dialog is closed only after the activity has been started.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * 获取RootView
     * 
     * @return RootView
     */
    public final RelativeLayout getRootLayout() {
        return rootLayout;
    }

    /** 点击事件 */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Cancel only closes the dialog; confirm runs the same path as the keyboard Done key.
        if (id == R.id.dcn_cancel_button) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (id == R.id.dcn_confirm_button) {
            submit();
        }
    }
}
