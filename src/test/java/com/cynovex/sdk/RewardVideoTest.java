/*
 * Tests reward-video loading, showing and readiness through SdkFacade, AdManager and
 * RewardVideoActivity, with RewardVideoAD reporting events on the main looper. The game sees 1 and
 * 2 after a load, -1 on a load error, -2 when show finds no ready ad, and 0 then 3, 4, 5, 7, 8 for
 * a shown ad, one per event the ad reports.
 */
package com.cynovex.sdk;

import static com.cynovex.sdk.Game.awaitMessages;
import static com.cynovex.sdk.Game.bundle;
import static com.cynovex.sdk.Game.rewardVideos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /** The stand-in's ad expires this long after its load. */
    private static final long EXPIRES_AFTER_MS = 30 * 60 * 1000;

    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        // The facade's activity is static and would carry over from a previous test, so it is
        // cleared.
        SdkFacade.setActivity(null);
    }

    private void init(String adAppId, String posId) {
        SdkFacade.init(bundle("adAppId", adAppId, "rewardVideoPosId", posId));
    }

    @Test
    public void initTakesUnityActivityUnlessOneIsSet() {
        // With no activity set, init takes UnityPlayer.currentActivity; one set beforehand
        // survives a later init.
        init("app", "pos");
        assertSame(game, SdkFacade.getActivity());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        SdkFacade.setActivity(other);
        init("app", "pos");
        assertSame(other, SdkFacade.getActivity());
    }

    @Test
    public void loadSendsLoadedThenCached() throws Exception {
        init("app", "pos");
        // An empty Bundle loads with the position id given to init.
        SdkFacade.loadRewardVideo(bundle());
        assertEquals(rewardVideos(1, 2), awaitMessages(2));

        // Loaded already, same id: nothing more.
        SdkFacade.loadRewardVideo(bundle("rewardVideoPosId", "pos"));
        assertEquals(2, awaitMessages(0).size());
    }

    @Test
    public void loadWithNewPosIdReplacesTheAd() throws Exception {
        init("app", "");
        SdkFacade.loadRewardVideo(bundle());
        // The empty position id from init makes this first load fail, giving the single message.
        assertEquals(1, awaitMessages(1).size());

        SdkFacade.loadRewardVideo(bundle("rewardVideoPosId", "pos2"));
        // A new id loads a fresh ad after the failed one; its 1 and 2 follow the error.
        assertEquals(rewardVideos(1, 2), awaitMessages(3).subList(1, 3));
    }

    @Test
    public void adErrorSendsCodeAndMessage() throws Exception {
        // An empty app id makes the ad report an error, whose code and message the extra carries
        // as code=N&msg=text.
        init("", "pos");
        SdkFacade.loadRewardVideo(bundle());
        JsonObject error = JsonParser.parseString(awaitMessages(1).get(0)).getAsJsonObject();
        assertEquals("RewardVideoResponse", error.get("protocol").getAsString());
        assertEquals(-1, error.getAsJsonObject("data").get("code").getAsInt());
        String extra = error.getAsJsonObject("data").get("extra").getAsString();
        assertTrue(extra, extra.matches("code=\\d+&msg=.+"));
    }

    @Test
    public void showWhenReadySendsZeroThenTheAdsEvents() throws Exception {
        init("app", "pos");
        SdkFacade.loadRewardVideo(bundle());
        awaitMessages(2);
        SdkFacade.showRewardVideo(bundle());
        assertEquals(rewardVideos(0, 3, 4, 5, 7, 8), awaitMessages(8).subList(2, 8));
    }

    @Test
    public void showWhenNotReadySendsMinusTwoAndLoads() throws Exception {
        init("app", "pos");
        SdkFacade.showRewardVideo(bundle());
        // Show with no ad sends -2, then loads, so 1 and 2 follow.
        assertEquals(rewardVideos(-2, 1, 2), awaitMessages(3));

        SdkFacade.showRewardVideo(bundle());
        // This show finds the ad ready: 0 and five event codes bring the total to 9.
        awaitMessages(9);
        // Shown already.
        SdkFacade.showRewardVideo(bundle());
        // A shown ad no longer counts as ready, so the tenth message is -2.
        assertEquals(rewardVideos(-2), awaitMessages(10).subList(9, 10));
    }

    @Test
    public void readyEndsOneSecondBeforeExpiry() throws Exception {
        init("app", "pos");
        AdManager ads = AdManager.getInstance();
        assertFalse(ads.ready());
        SdkFacade.loadRewardVideo(bundle());
        awaitMessages(2);
        // Assumes the clock has not moved since the load, so this matches the ad's
        // expireTimestamp.
        long expiry = SystemClock.elapsedRealtime() + EXPIRES_AFTER_MS;

        // With 1001 ms left the ad is still ready; one ms later, with 1000 left, it is not, so
        // ready needs more than a second to spare.
        ShadowSystemClock.advanceBy(Duration.ofMillis(expiry - 1001 - SystemClock.elapsedRealtime()));
        assertTrue(ads.ready());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(ads.ready());
    }

    @Test
    public void rewardVideoActivityStartedByTheGame() throws Exception {
        init("app", "pos");
        game.startActivity(new Intent(game, RewardVideoActivity.class));
        Intent started = shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(RewardVideoActivity.class, started).setup();
        RewardVideoActivity activity = RewardVideoActivity.getInstance();

        activity.show();
        assertEquals(rewardVideos(-2, 1, 2), awaitMessages(3));
        activity.preload();
        // preload sends 1 and 2 again even though the show above already loaded an ad.
        assertEquals(rewardVideos(1, 2), awaitMessages(5).subList(3, 5));
        activity.show();
        assertEquals(rewardVideos(0, 3, 4, 5, 7, 8), awaitMessages(11).subList(5, 11));
    }
}
