package com.cynovex.sdk;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the SDK, started by SdkFacade.init.
 */
public final class VolleyManager {
    private static RequestQueue mRequestQueue;

    public static void init(Activity activity) {
        mRequestQueue = Volley.newRequestQueue(activity);
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
