/*
 * Plain class, not an Android component, that stores the Context given to its constructor
 * alongside a Handler and a CloudPkgP field.
 */
package com.lornelia.phonepc;

import android.content.Context;
import android.os.Handler;

import com.lornelia.phonepc.presenter.CloudPkgP;

public class CloudPkgSubActivity  {
    private        Context mContext;
    private        Handler mHandler;
    private CloudPkgP mClouldPkgP;

    public CloudPkgSubActivity(Context context){
        mContext = context;
    }

}
