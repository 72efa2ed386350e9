/*
 * Holds the child views of one account row, found once when the row is inflated. It also holds the
 * account, its details and the list position, which AccountListAdapter rebinds on each getView and
 * reads back from view tags in its listeners.
 */
package com.dorrevik.ui.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.AccountItem;

final class AccountViewHolder {

    final AccountListAdapter adapter;

    TextView usernameView;

    TextView midView;

    View deleteView;

    EditText remarkEdit;

    TextView okView;

    TextView lastAppView;

    TextView dateView;

    View remarkShowLayout;

    View remarkEditLayout;

    CheckBox defaultCheckBox;

    TextView remarkView;

    ImageView editButton;

    AccountItem accountItem;

    AccountInfo accountInfo;

    int position;

    AccountViewHolder(AccountListAdapter a) {
        adapter = a;
    }
}
