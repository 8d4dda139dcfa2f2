/*
 * Copies the ad app id and reward-video position id from a Bundle into static fields; each init
 * overwrites both, and an absent key leaves null.
 */
package com.cynovex.sdk.models;

import android.os.Bundle;

/**
 * The game's settings, given to SdkFacade.init.
 */
public final class SdkConfig {
    public static String AdAppId;
    public static String RewardVideoPosId;

    public static void init(Bundle bundle) {
        AdAppId = bundle.getString("adAppId");
        RewardVideoPosId = bundle.getString("rewardVideoPosId");
    }
}
