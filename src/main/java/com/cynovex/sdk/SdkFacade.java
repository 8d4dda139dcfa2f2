/*
 * Static entry point the game calls into, and the path by which results go back to it. init picks
 * an activity, then sets up Volley, the config and the ad manager in that order, because the ad
 * manager builds its ad with that activity. Reward-video calls go straight to AdManager. Login,
 * share and pay read a "platform" id, map it to an adapter name and dispatch to an adapter that is
 * built by reflection and cached per name. Outgoing messages are wrapped in SdkMessage, turned
 * into JSON with Gson and delivered to Unity.
 */
package com.cynovex.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.cynovex.sdk.models.SdkConfig;
import com.cynovex.sdk.models.SdkMessage;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public final class SdkFacade {
    private static Gson mGson;
    /**
     * Keyed by adapter name, so platform ids 3 and 4, which both map to "wechat", share one
     * adapter instance.
     */
    private static HashMap<String, SdkAdapter> mSdkAdapters;
    private static HashMap<Integer, String> mSdkNames;
    private static Activity mActivity;

    static {
        mSdkAdapters = new HashMap<String, SdkAdapter>();

        // platform id -> sdk package name
        mSdkNames = new HashMap<Integer, String>();
        mSdkNames.put(0, "all");
        mSdkNames.put(3, "wechat");
        mSdkNames.put(4, "wechat");
        mSdkNames.put(5, "alipay");
        mSdkNames.put(1, "qq");
        mSdkNames.put(2, "qzone");

        mGson = new Gson();
    }

    public static void init(Bundle bundle) {
        // An activity passed earlier to setActivity takes precedence; Unity's current activity is
        // used only when none has been set.
        if(mActivity == null) {
            mActivity = UnityPlayer.currentActivity;
        }
        VolleyManager.init(mActivity);
        SdkConfig.init(bundle);
        AdManager.init();
    }

    public static void showRewardVideo(Bundle args) {
        AdManager.getInstance().showRewardVideo(args);
    }

    public static void loadRewardVideo(Bundle args) {
        AdManager.getInstance().loadRewardVideo(args);
    }

    public static void login(Bundle args) throws SdkException {
        SdkAdapter sdk = getSdkAdapter(args);
        sdk.login(args);
    }

    public static void logout() throws SdkException {

    }

    public static void shareUrl(Bundle args) throws SdkException {
        SdkAdapter sdk = getSdkAdapter(args);
        sdk.shareUrl(args);
    }

    public static void shareImage(Bundle args) throws SdkException {
        SdkAdapter sdk = getSdkAdapter(args);
        sdk.shareImage(args);
    }

    public static void shareMiniProgram(Bundle args) throws SdkException {
        SdkAdapter sdk = getSdkAdapter(args);
        sdk.shareMiniProgram(args);
    }

    public static void pay(Bundle args) throws SdkException {
        SdkAdapter sdk = getSdkAdapter(args);
        sdk.pay(args);
    }

    public static void sendToGame(Object data) {
        SdkMessage msg = new SdkMessage();
        // The protocol field carries the simple class name, such as "RewardVideoResponse" or
        // "PayResponse", next to the serialized object; data must not be null because getClass is
        // called on it.
        msg.protocol = data.getClass().getSimpleName();
        msg.data = data;
        String json = mGson.toJson(msg);
        UnityPlayer.UnitySendMessage("CynovexSdk", "FromSdk", json);
    }

    private static SdkAdapter getSdkAdapter(Bundle args) throws SdkException {
        // A missing or non-numeric "platform" makes Integer.parseInt throw NumberFormatException,
        // not SdkException; an unmapped number such as 9 raises SdkException just below.
        int platform = Integer.parseInt(args.getString("platform"));
        if(!mSdkNames.containsKey(platform)) {
            throw new SdkException("找不到平台对应的Sdk实现 -> platform=" + platform);
        }
        String sdkName = mSdkNames.get(platform);
        SdkAdapter sdk;
        // Adapters are built once per name by reflection and then reused. The class must be
        // com.cynovex.sdk.<name>.SdkAdapterImp with a public no-arg constructor.
        if(mSdkAdapters.containsKey(sdkName)) {
            sdk = mSdkAdapters.get(sdkName);
        } else {
            try {
                // For example, platform "5" maps to "alipay" and loads
                // com.cynovex.sdk.alipay.SdkAdapterImp.
                Class classAdapter = Class.forName("com.cynovex.sdk." + sdkName + ".SdkAdapterImp");
                sdk = (SdkAdapter)classAdapter.newInstance();
                mSdkAdapters.put(sdkName, sdk);
            } catch (Exception e) {
                e.printStackTrace();
                throw new SdkException("构建平台对应Sdk实现失败 -> platform=" + platform);
            }
        }
        return sdk;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }
}
