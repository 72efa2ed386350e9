/*
 * Forwards back-key presses from a dialog to LoginRegisterDialog.goBack, whose return value tells
 * the caller whether the press was handled.
 */
package com.dorrevik.ui.login;

import com.dorrevik.widget.base.BackListener;

final class LoginBackListener implements BackListener {

    final LoginRegisterDialog page;

    LoginBackListener(LoginRegisterDialog page) {
        this.page = page;
    }

    @Override
    public final boolean onBack() {
        return page.goBack();
    }
}
