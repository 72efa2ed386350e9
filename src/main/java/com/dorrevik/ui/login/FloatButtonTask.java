/*
 * Runnable that sets the floatMenuSetDorrevikIcon flag on the shared Dorrevik instance and then
 * shows its floating button, in that order.
 */
package com.dorrevik.ui.login;

import com.dorrevik.Dorrevik;

final class FloatButtonTask implements Runnable {

    final LoginRegisterDialog owner;

    FloatButtonTask(LoginRegisterDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Dorrevik.getInstance().floatMenuSetDorrevikIcon = true;
        Dorrevik.getInstance().showFloatingButton();
    }
}
