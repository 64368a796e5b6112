/*
 * Singleton facade for user-info requests: each call builds a new MyInfoServant from its arguments
 * and starts the request. The result reaches the caller only through the given ResponseListener.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;

import com.calbedor.main.radio.beans.UserInfo;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.net.core.ResponseListener;

public class OwnerRequestManager {
    /**
     * Created eagerly and only ever replaced inside getInstance, so getInstance never returns
     * null.
     */
    private static OwnerRequestManager mOwnerRequestManager = new OwnerRequestManager();

    public static synchronized OwnerRequestManager getInstance() {

        if (mOwnerRequestManager == null) {
            mOwnerRequestManager = new OwnerRequestManager();
        }
        return mOwnerRequestManager;
    }
    /**
     * No servant state is kept between calls, since a new MyInfoServant is created each time.
     */
    public void getUserInfo(Context mContext, int userId,int tid, String userAuth, int pageindex,int pagesize, final boolean isReadcache,boolean isAddCache,IApiDataListener mListener, ResponseListener<UserInfo> responseListener) throws ApiException {

        MyInfoServant mUserInfoServant = new MyInfoServant(mContext, userId,tid, userAuth, pageindex,pagesize,mListener,isAddCache);

        mUserInfoServant.getUserInfo(responseListener);
    }

}
