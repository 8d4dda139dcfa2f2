/*
 * Wraps one reward-video ad unit and reports its lifecycle to the game as RewardVideoResponse
 * messages through SdkFacade.sendToGame. init must run before getInstance is used, and SdkFacade's
 * activity must already be set, which SdkFacade.init does first. The game calls loadRewardVideo to
 * fetch or switch units and showRewardVideo to play; ready() gates showing, and each listener
 * callback forwards its own status code.
 */
package com.cynovex.sdk;

import android.os.Bundle;
import android.os.SystemClock;

import com.cynovex.sdk.models.SdkConfig;
import com.cynovex.sdk.models.messages.RewardVideoResponse;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class AdManager implements RewardVideoADListener {
    private static AdManager mInstance;

    /**
     * Unit id the current rewardVideoAD was built for; loadRewardVideo compares against it to
     * decide whether a new ad object is needed.
     */
    private String posId = SdkConfig.RewardVideoPosId;
    private RewardVideoAD rewardVideoAD;

    private boolean adLoaded;
    private boolean videoCached;

    private AdManager() {
        rewardVideoAD = new RewardVideoAD(SdkFacade.getActivity(), SdkConfig.AdAppId, SdkConfig.RewardVideoPosId, this);
    }

    public static AdManager getInstance() {
        return mInstance;
    }

    public static void init() {
        mInstance = new AdManager();
    }

    /**
     * Replies at once with code 0 when the ad starts showing, or -2 when it is not ready; in that
     * case a load is started and code 1 follows later from onADLoad.
     */
    public void showRewardVideo(Bundle args) {
        RewardVideoResponse msg = new RewardVideoResponse();
        if(ready()) {
            rewardVideoAD.showAD();
            msg.code = 0;
        } else {
            rewardVideoAD.loadAD();
            msg.code = -2;
        }
        SdkFacade.sendToGame(msg);
    }

    public void loadRewardVideo(Bundle args) {
        final String rewardVideoPosId = args.getString("rewardVideoPosId");
        // A different unit id replaces the ad object and clears the flags, so ready() stays false
        // until the new ad loads; the same or a missing id reloads only when the current ad is not
        // ready.
        if(rewardVideoPosId != null && !rewardVideoPosId.equals(posId)) {
            posId = rewardVideoPosId;
            adLoaded = false; videoCached = false;
            rewardVideoAD = new RewardVideoAD(SdkFacade.getActivity(), SdkConfig.AdAppId, rewardVideoPosId, this);
            rewardVideoAD.loadAD();
        } else if(!ready()) {
            rewardVideoAD.loadAD();
        }
    }

    public boolean ready() {
        // Needs more than one second before the expiry timestamp: with expiry 60000 and
        // elapsedRealtime 59500, 59500 < 59000 fails, so the ad is not ready.
        return adLoaded && !rewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000;
    }

    @Override
    public void onADLoad() {
        adLoaded = true;
        RewardVideoResponse msg = new RewardVideoResponse();
        msg.code = 1;
        SdkFacade.sendToGame(msg);
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
        RewardVideoResponse msg = new RewardVideoResponse();
        msg.code = 2;
        SdkFacade.sendToGame(msg);
    }

    @Override
    public void onADShow() {
        RewardVideoResponse msg = new RewardVideoResponse();
        msg.code = 3;
        SdkFacade.sendToGame(msg);
    }

    @Override
    public void onADExpose() {
        RewardVideoResponse msg = new RewardVideoResponse();
        msg.code = 4;
        SdkFacade.sendToGame(msg);
    }

    @Override
    public void onReward() {
        RewardVideoResponse msg = new RewardVideoResponse();
        msg.code = 5;
        SdkFacade.sendToGame(msg);
    }

    @Override
    public void onADClick() {
        RewardVideoResponse msg = new RewardVideoResponse();
        msg.code = 6;
        SdkFacade.sendToGame(msg);
    }

    @Override
    public void onVideoComplete() {
        RewardVideoResponse msg = new RewardVideoResponse();
        msg.code = 7;
        SdkFacade.sendToGame(msg);
    }

    @Override
    public void onADClose() {
        RewardVideoResponse msg = new RewardVideoResponse();
        msg.code = 8;
        SdkFacade.sendToGame(msg);
    }

    @Override
    public void onError(AdError adError) {
        RewardVideoResponse msg = new RewardVideoResponse();
        msg.code = -1;
        // An error with code 5004 and message "no ad" reaches the game as extra "code=5004&msg=no
        // ad".
        msg.extra = String.format("code=%d&msg=%s", adError.getErrorCode(), adError.getErrorMsg());
        SdkFacade.sendToGame(msg);
    }
}
