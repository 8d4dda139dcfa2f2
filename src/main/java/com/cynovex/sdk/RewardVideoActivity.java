/*
 * Runs the same reward-video flow with the same status codes as AdManager, but inside an Activity
 * that serves as the ad context for the default unit id from SdkConfig. onCreate publishes the
 * instance and creates the ad. Until the activity has been created, getInstance returns null and
 * preload and show cannot be used. Callers start a load with preload, check ready, then call show.
 */
package com.cynovex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.cynovex.sdk.models.SdkConfig;
import com.cynovex.sdk.models.messages.RewardVideoResponse;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class RewardVideoActivity extends Activity implements RewardVideoADListener {
    private static RewardVideoActivity mInstance;
    private static final String TAG = RewardVideoActivity.class.getSimpleName();

    private RewardVideoAD rewardVideoAD;

    private boolean adLoaded;
    private boolean videoCached;

    public static RewardVideoActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the most recently created instance; nothing here clears it.
        mInstance = this;
        rewardVideoAD = new RewardVideoAD(this, SdkConfig.AdAppId, SdkConfig.RewardVideoPosId, this);
        // Sends the whole task to the background right after creation so the activity does not
        // stay in front; the ad keeps this activity as its context.
        moveTaskToBack(true);
    }

    public void preload() {
        rewardVideoAD.loadAD();
    }

    public boolean ready() {
        // Same rule as AdManager.ready: the ad is loaded, not yet shown, and more than 1000 ms
        // remain before its expiry timestamp.
        return adLoaded && !rewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000;
    }

    public void show() {
        RewardVideoResponse msg = new RewardVideoResponse();
        if(ready()) {
            rewardVideoAD.showAD();
            msg.code = 0;
        } else {
            // When the ad is not ready, a load is started; the game gets -2 now and code 1 once
            // onADLoad fires.
            rewardVideoAD.loadAD();
            msg.code = -2;
        }
        SdkFacade.sendToGame(msg);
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
        // The game receives code -1 with "code=<error code>&msg=<message>" in extra.
        msg.extra = String.format("code=%d&msg=%s", adError.getErrorCode(), adError.getErrorMsg());
        SdkFacade.sendToGame(msg);
    }

}
