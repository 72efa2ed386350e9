/*
 * Merges the account remark list from the server into the owner's remarkMap. On code 2000, each
 * AccountInfo in the RecentAppList is put under its mid, so a later entry with the same mid
 * replaces an earlier one. Keys absent from the reply keep their old values. If the account picker
 * exists and is showing, it gets the updated map; failures and empty lists change nothing.
 */
package com.dorrevik.ui.login;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.RecentAppList;
import com.dorrevik.to.ResTO;

import java.util.List;

/**
 * The request callback to get the remark list of the account.
 */
final class RemarkCallback implements DataCallback {
	final LoginRegisterDialog owner;

	RemarkCallback(LoginRegisterDialog owner) {
		this.owner = owner;
	}
	
	private void handleRemarkList(ResTO result) {
        
        if (result.code == 2000L) {
            RecentAppList appList = (RecentAppList) result;
            List<AccountInfo> list = appList.apps;
            if (list != null && list.size() > 0) {
                
                for (AccountInfo bean : list) {
                    owner.remarkMap.put(bean.mid, bean);
                }
                
                if (owner.accountPicker != null) {
                    if (owner.accountPicker.isShowing()) {
                    	owner.accountPicker.setAccountMap(owner.remarkMap);
                    }
                }
            }
        }
    }

	@Override
	public void onFailure(Throwable error) {
		// do not handle the error message directly
	}
	

	@Override
	public void onSuccess(Object result) {
		ResTO res = (ResTO) result;
		        
        if (res.code == 2000L) {
            // The cast assumes every code-2000 reply here is a RecentAppList; any other type
            // throws ClassCastException.
            RecentAppList appList = (RecentAppList) res;
            List<AccountInfo> list = appList.apps;
            if (list != null && list.size() > 0) {
                
                for (AccountInfo bean : list) {
                    owner.remarkMap.put(bean.mid, bean);
                }
                
                if (owner.accountPicker != null) {
                    if (owner.accountPicker.isShowing()) {
                    	owner.accountPicker.setAccountMap(owner.remarkMap);
                    }
                }
            }
        }
	}
}
