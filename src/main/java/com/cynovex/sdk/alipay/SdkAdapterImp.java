/*
 * Alipay adapter: only pay does any work, by building a PayRequest, loading it from the arguments
 * and performing it; login and both share calls just log an error.
 */
package com.cynovex.sdk.alipay;

import android.os.Bundle;
import android.util.Log;

import com.cynovex.sdk.SdkAdapter;
import com.cynovex.sdk.alipay.models.PayRequest;

public class SdkAdapterImp extends SdkAdapter {

    private final static String TAG = "CynovexSdk";
    
    @Override
    public void login(Bundle args) {
        Log.e(TAG, "login: not supported");
    }

    @Override
    public void shareImage(Bundle args) {
        Log.e(TAG, "share: not supported");
    }

    @Override
    public void shareUrl(Bundle args) {
        Log.e(TAG, "share: not supported");
    }

    @Override
    public void pay(Bundle args) {
        // load must run before perform, because perform reads the URL and body that load sets.
        PayRequest request = new PayRequest();
        request.load(args);
        request.perform();
    }


}
