/*
 * Shows a dialog that lists stored accounts. The constructor loads the account items from the
 * database and builds a list with a grey, centred hint footer. It then hands the list to an
 * adapter built on this dialog, which can reach the package-visible fields (accounts, accountMap,
 * inflater, handler). setAccountMap swaps in new account info and asks that adapter to redraw. The
 * exit button in the title layer dismisses the dialog.
 */
package com.dorrevik.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.AccountItem;
import com.dorrevik.util.R;
import com.dorrevik.widget.DialogTitleLayer;

import java.util.HashMap;
import java.util.List;

/**
 * 账户选择对话框
 * 
 *
 */
final class AccountSelectDialog extends Dialog {

	public AccountSelectDialog(Context context, int theme,
			Handler handler, HashMap<Long, AccountInfo> accountMap) {
		super(context, theme);
		this.context = context;
		this.handler = handler;
		// The instance is obtained with this dialog's context before the static getAccounts call
		// reads the stored accounts.
		DatabaseUtil.getInstance(this.context);
		this.accounts = DatabaseUtil.getAccounts();
		this.accountMap = accountMap;
		this.inflater = LayoutInflater.from(this.context);
		rootView = this.inflater.inflate(R.layout.dcn_select_account, null);
		setContentView(rootView);
		titleLayer = (DialogTitleLayer) rootView
				.findViewById(R.id.dcn_float_settings_title);
		titleLayer.setTitleText(R.string.dcn_select_account_title);
		titleLayer.setExitListener(new DismissClickListener(this));
		titleLayer.showExitButton();
		listView = (ListView) rootView.findViewById(R.id.dcn_accounts);
		TextView footer = new TextView(this.context);
		footer.setTextSize(20);
		footer.setTextColor(Color.parseColor("#acacac"));
		footer.setText(this.context
				.getString(R.string.dcn_select_account_tip_delete));
		footer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footer.setGravity(Gravity.CENTER);
		// The footer is added before setAdapter, because older Android versions only accept
		// addFooterView before an adapter is set.
		listView.addFooterView(footer);
		adapter = new AccountListAdapter(this);
		listView.setAdapter(adapter);
	}
	
	Context context;
	HashMap<Long, AccountInfo> accountMap;
	List<AccountItem> accounts;
	LayoutInflater inflater;
	Handler handler;
	AccountListAdapter adapter;
	private View rootView;
	private DialogTitleLayer titleLayer;
	private ListView listView;

	public final void setAccountMap(
			HashMap<Long, AccountInfo> accountMap) {
		this.accountMap = accountMap;
		// The null check covers a call made before the constructor has built the adapter; in that
		// case only the field changes.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
