/*
 * Click handler that CheckBoxView sets on itself; it keeps that view as owner so onClick can read
 * the owner's package-private listener field.
 */
package com.dorrevik.widget.base;

import android.view.View;

/** 复选框点击事件 <br>
 * {@link CheckBoxClickListener} */
final class CheckBoxClickListener implements View.OnClickListener {
    final CheckBoxView owner;

    CheckBoxClickListener(CheckBoxView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
        }
    }

}
