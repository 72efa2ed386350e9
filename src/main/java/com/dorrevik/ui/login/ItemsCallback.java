package com.dorrevik.ui.login;

import android.os.Message;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ItemListResponse;
import com.dorrevik.to.ResTO;

import java.util.List;

/**
 * The request callback to get the item list.
 */
final class ItemsCallback implements DataCallback {
	final LoginRegisterDialog owner;

	ItemsCallback(LoginRegisterDialog owner) {
		this.owner = owner;
	}
	
	private void handleItemList(ResTO result) {
        
        if (result.code == 2000L && result instanceof ItemListResponse) {
            ItemListResponse temInfo = (ItemListResponse) result;
            List<?> list = temInfo.items;
            if (list != null && list.size() > 0) {
                Message msg = owner.handler.obtainMessage(100023, temInfo.items);
                owner.handler.sendMessageDelayed(msg, 100);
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
        
        if (res.code == 2000L && res instanceof ItemListResponse) {
            ItemListResponse temInfo = (ItemListResponse) res;
            List<?> list = temInfo.items;
            if (list != null && list.size() > 0) {
                Message msg = owner.handler.obtainMessage(100023, temInfo.items);
                owner.handler.sendMessageDelayed(msg, 100);
            }
        }
	}
}
