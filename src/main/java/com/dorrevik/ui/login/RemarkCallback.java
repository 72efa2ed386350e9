package com.dorrevik.ui.login;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.to.RemarkListResponse;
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
            RemarkListResponse temInfo = (RemarkListResponse) result;
            List<AccountInfo> list = temInfo.remarks;
            if (list != null && list.size() > 0) {
                
                for (AccountInfo bean : list) {
                    owner.remarkMap.put(bean.key, bean);
                }
                
                new StringBuilder().append("mRemarkMap size = ").append(owner.remarkMap.size());
                
                if (owner.accountPicker != null) {
                    if (owner.accountPicker.isShowing()) {
                    	owner.accountPicker.setRemarks(owner.remarkMap);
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
            RemarkListResponse temInfo = (RemarkListResponse) res;
            List<AccountInfo> list = temInfo.remarks;
            if (list != null && list.size() > 0) {
                
                for (AccountInfo bean : list) {
                    owner.remarkMap.put(bean.key, bean);
                }
                
                new StringBuilder().append("mRemarkMap size = ").append(owner.remarkMap.size());
                
                if (owner.accountPicker != null) {
                    if (owner.accountPicker.isShowing()) {
                    	owner.accountPicker.setRemarks(owner.remarkMap);
                    }
                }
            }
        }
	}
}
