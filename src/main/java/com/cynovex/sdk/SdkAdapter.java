/*
 * Base for a platform adapter: subclasses must implement login, URL and image sharing and pay,
 * while mini-program sharing by default only logs an error.
 */
package com.cynovex.sdk;

import android.os.Bundle;
import android.util.Log;

/**
 * A platform's SDK, built by SdkFacade from com.cynovex.sdk.<name>.SdkAdapterImp.
 */
public abstract class SdkAdapter {
    public abstract void login(Bundle args);

    public abstract void shareUrl(Bundle args);

    public abstract void shareImage(Bundle args);

    public void shareMiniProgram(Bundle args) {
        Log.e("CynovexSdk", "shareMiniProgram: not supported");
    }

    public abstract void pay(Bundle args);
}
