/*
 * Backs the account-selection list of an AccountSelectDialog: each row shows one entry of the
 * owner's accounts list, joined with the details found in owner.accountMap under the item's mid.
 * Row modes live in two indexes, deletePosition and editPosition, where -1 means no row. The
 * default account id is kept here and mirrored in shared preferences. Clicks, long presses and
 * touches change these fields and then call notifyDataSetChanged, so getView redraws every row
 * from the new state. Remark edits go out through saveRemark, whose RemarkUpdateCallback may open
 * the PromptDialog held in the dialog field.
 */
package com.dorrevik.ui.login;

import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.AccountItem;
import com.dorrevik.url.DataRequest;
import com.dorrevik.url.UrlBuilder;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.prompt.PromptDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

final class AccountListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * Supplies the account list, the mid-keyed detail map, the inflater, context and handler, and
     * the adapter reference that this class notifies after each change.
     */
    final AccountSelectDialog owner;

    /**
     * Index of the row that shows its delete button and red background, or -1 when no row does;
     * any click resets it to -1.
     */
    private int deletePosition = -1;

    /**
     * Index of the row whose remark editor is open, or -1; the edit icon sets it, and both delete
     * and OK clear it.
     */
    private int editPosition = -1;

    /**
     * Mid of the account whose checkbox is ticked, stored under the preference key
     * dj__default_account; -1 when no account is the default.
     */
    private long defaultAccountId;

    /**
     * Prompt shown when a remark update needs an answer; RemarkUpdateCallback creates it, reuses
     * it and clears it, and VerifyCallback dismisses it.
     */
    PromptDialog dialog;

    public AccountListAdapter(AccountSelectDialog owner) {
        this.owner = owner;
        // Falls back to -1 when nothing is stored, so on first use no row is ticked.
        defaultAccountId = Util.getFromSharedPreferences("dj__default_account", owner.context, -1l);
    }

    /**
     * Reformats a time of the form yyyy-MM-dd HH:mm:ss into yyyy/MM/dd HH:mm, dropping the
     * seconds; null or empty input yields an empty string.
     */
    private static String formatDate(String time) {
        String result = "";
        if (!TextUtils.isEmpty(time)) {
            DateFormat outputFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
            DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = null;
            try {
                // parse starts reading at the beginning of the string and ignores any trailing
                // text, so characters after the seconds field do not cause a failure.
                date = inputFormatter.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A time that does not parse leaves the result "".
            if (date != null) {
                result = outputFormatter.format(date);
            }
        }
        return result;
    }

    /**
     * Sends the remark and answer for one account to the remark endpoint; the answer is empty on
     * the first try. The reply goes to a RemarkUpdateCallback that carries info and desc, so it
     * can update the cached remark or call this method again with the user's answer.
     */
    final void saveRemark(long accountId, AccountInfo info, String desc, String answer) {
        Uri uri = UrlBuilder.buildRemarkUri();
        HashMap<String, String> param = UrlBuilder.buildRemarkParams(accountId, desc, answer);

        DataRequest request = new DataRequest(uri, true, new RemarkUpdateCallback(this, info, desc, accountId));
        request.setParams(param);
        request.execute();
    }

    @Override
    public final int getCount() {
        return owner.accounts.size();
    }

    @Override
    public final Object getItem(int position) {
        return owner.accounts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they shift when a row above is deleted.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AccountItem item = owner.accounts.get(position);
        AccountInfo accountInfo = owner.accountMap.get(item.mid);
        AccountViewHolder holder;
        // A new row inflates the item layout and finds each child view once; a recycled row gets
        // its holder back from the view tag.
        if (convertView == null) {
            holder = new AccountViewHolder(this);
            view = owner.inflater.inflate(R.layout.dcn_select_account_item, null);
            holder.usernameView = (TextView) view.findViewById(R.id.dcn_select_account_tv_username);
            holder.midView = (TextView) view.findViewById(R.id.dcn_select_account_tv_mid);
            holder.deleteView = view.findViewById(R.id.dcn_delete);
            holder.remarkEdit = (EditText) view.findViewById(R.id.dcn_select_account_remarks);
            holder.okView = (TextView) view.findViewById(R.id.dcn_select_account_btn_ok);
            holder.lastAppView = (TextView) view.findViewById(R.id.dcn_select_account_tv_lastapp);
            holder.dateView = (TextView) view.findViewById(R.id.dcn_select_account_tv_date);
            holder.remarkShowLayout = view.findViewById(R.id.dcn_select_account_ll_show_remark);
            holder.remarkEditLayout = view.findViewById(R.id.dcn_select_account_ll_edit_remark);
            holder.defaultCheckBox = (CheckBox) view.findViewById(R.id.dcn_select_account_default_radio);
            holder.remarkView = (TextView) view.findViewById(R.id.dcn_select_account_tv_remark_content);
            holder.editButton = (ImageView) view.findViewById(R.id.dcn_select_account_edit_iv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AccountViewHolder) view.getTag();
        }
        // A recycled view may have shown a different account, so the holder is rebound on every
        // call; the click handlers read item, info and position from it.
        holder.accountItem = item;
        holder.accountInfo = accountInfo;
        holder.position = position;

        // Only one row can be in edit mode. The other rows show the remark text, and their editor
        // is emptied so a recycled view keeps no leftover draft.
        if (editPosition == position) {
            // 编辑状态
            holder.remarkShowLayout.setVisibility(View.GONE);
            holder.remarkEditLayout.setVisibility(View.VISIBLE);
            holder.remarkEdit.requestFocus();
        } else {
            // 普通状态
            holder.remarkShowLayout.setVisibility(View.VISIBLE);
            holder.remarkEditLayout.setVisibility(View.GONE);
            holder.remarkEdit.clearFocus();
            holder.remarkEdit.setText("");
        }

        holder.usernameView.setText(item.userName);
        String mid = owner.context.getString(R.string.dcn_select_account_mid_tag, item.mid);
        holder.midView.setText(mid);

        // An account missing from accountMap gets the placeholder texts and an empty date.
        if (accountInfo != null) {
            if (!TextUtils.isEmpty(accountInfo.lastAppName)) {
                holder.lastAppView.setText(accountInfo.lastAppName);
            } else {
                holder.lastAppView.setText(owner.context.getString(R.string.dcn_select_account_last_app_none));
            }
            String date = formatDate(accountInfo.lastTime);
            holder.dateView.setText(date);
            if (!TextUtils.isEmpty(accountInfo.remark)) {
                holder.remarkView.setText(accountInfo.remark);
                // In normal mode the editor was just emptied, but this refills it with the saved
                // remark, so the clearing only sticks for accounts that have no remark.
                holder.remarkEdit.setText(accountInfo.remark);
                holder.remarkEdit.setSelection(accountInfo.remark.length());
            } else {
                String remark = owner.context.getString(R.string.dcn_select_account_no_remark);
                holder.remarkView.setText(remark);
            }
        } else {
            holder.lastAppView.setText(owner.context.getString(R.string.dcn_select_account_last_app_none));
            // formatDate(null) returns an empty string, which leaves the date line blank.
            String date = formatDate(null);
            holder.dateView.setText(date);
            String remark = owner.context.getString(R.string.dcn_select_account_no_remark);
            holder.remarkView.setText(remark);
        }

        // The delete view keeps the holder tag in both states. Outside delete mode it loses its
        // listener and is disabled and hidden, so a recycled row cannot trigger a delete.
        if (position == deletePosition) {
            // 删除状态
            holder.deleteView.setOnClickListener(this);
            holder.deleteView.setTag(holder);
            holder.deleteView.setEnabled(true);
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            // 普通状态
            holder.deleteView.setOnClickListener(null);
            holder.deleteView.setTag(holder);
            holder.deleteView.setEnabled(false);
            holder.deleteView.setVisibility(View.GONE);
        }

        // Every clickable child carries the holder in its tag, and onClick uses that tag to find
        // the account and position.
        holder.okView.setTag(holder);
        holder.okView.setOnClickListener(this);

        holder.editButton.setTag(holder);
        holder.editButton.setOnClickListener(this);

        // Ticked only when this row's mid equals the stored default.
        holder.defaultCheckBox.setChecked(item.mid == defaultAccountId);
        holder.defaultCheckBox.setTag(holder);
        holder.defaultCheckBox.setOnClickListener(this);

        if (position == deletePosition) {
            view.setBackgroundResource(R.drawable.dcn_select_account_item_bg_red);
        } else {
            view.setBackgroundResource(R.drawable.dcn_select_account_item_selector);
        }
        // The row itself also routes to this adapter; its tag is the holder set when the row was
        // inflated.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public final void onClick(View view) {
        // Every view registered with this listener carries an AccountViewHolder tag, so the cast
        // holds for rows and for child views.
        AccountViewHolder holder = (AccountViewHolder) view.getTag();
        int viewId = view.getId();
        // Removes the entry at deletePosition rather than holder.position. The delete view only
        // has a listener on the row whose position equals deletePosition, so the two indexes
        // match. The account is also deleted from the local database by its mid.
        if (viewId == R.id.dcn_delete) {
            owner.accounts.remove(deletePosition);
            DatabaseUtil db = DatabaseUtil.getInstance(owner.context);
            db.deleteAccount(holder.accountItem.mid);
            editPosition = -1;
        } else if (viewId == R.id.dcn_select_account_btn_ok) {
            editPosition = -1;
            String remark = holder.remarkEdit.getText().toString().trim();
            saveRemark(holder.accountItem.mid, holder.accountInfo, remark, "");
        } else if (viewId == R.id.dcn_select_account_edit_iv) {
            editPosition = holder.position;
        } else if (viewId == R.id.dcn_select_account_default_radio) {
            // Tapping the ticked box clears the default; tapping any other row makes that row's
            // account the default. For example, with a default of 42, tapping the row whose mid is
            // 42 stores -1.
            if (defaultAccountId != holder.accountItem.mid) {
                Util.sharedPreferencesSave("dj__default_account", holder.accountItem.mid, owner.context);
                defaultAccountId = holder.accountItem.mid;
            } else {
                Util.sharedPreferencesSave("dj__default_account", -1l, owner.context);
                defaultAccountId = -1l;
            }
        } else {
            // Any other view, which is the row body, sends the chosen AccountItem to the owner's
            // handler as message 100007 and closes the dialog.
            owner.handler.obtainMessage(100007, holder.accountItem).sendToTarget();
            owner.dismiss();
        }
        // Every click leaves delete mode and redraws the list.
        deletePosition = -1;
        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onLongClick(View view) {
        AccountViewHolder holder = (AccountViewHolder) view.getTag();
        // A long press toggles delete mode: on the row already in delete mode it turns the mode
        // off, and on any other row it moves the mode to that row.
        if (holder.position == deletePosition) {
            deletePosition = -1;
        } else {
            deletePosition = holder.position;
        }
        owner.adapter.notifyDataSetChanged();
        // Returning true consumes the long press, so the row's click does not also run.
        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // On DOWN the row turns blue. On CANCEL it turns grey unless it is in delete mode. On UP
        // it turns red. Returning false leaves the event unconsumed, so the click and long-click
        // listeners still fire.
        AccountViewHolder holder = (AccountViewHolder) view.getTag();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(R.drawable.dcn_select_account_item_bg_blue);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL && holder.position != deletePosition) {
            view.setBackgroundResource(R.drawable.dcn_select_account_item_bg_grey);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setBackgroundResource(R.drawable.dcn_select_account_item_bg_red);
        }
        return false;
    }
}
