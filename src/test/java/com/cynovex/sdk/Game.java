/*
 * Test helpers: build string Bundles, read back what the game was sent from the UnityPlayer log,
 * wait on the main looper for it, and build the expected reward-video JSON.
 */
package com.cynovex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the game receives through UnityPlayer's stand-in, and the game's Bundles. */
final class Game {
    static Bundle bundle(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments pair up as key then value; an odd count makes the last key read past the
            // array and throw.
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    static List<String> messages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Log lines read "object.method message", so the part after the first space is the
            // JSON the game got.
            messages.add(item.msg.substring(item.msg.indexOf(' ') + 1));
        }
        return messages;
    }

    /** Runs the main looper until the game has received count messages, or 10 s have passed. */
    static List<String> awaitMessages(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // The loop body runs at least once, so awaitMessages(0) still runs pending main-looper
        // work once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (messages().size() < count && System.currentTimeMillis() < deadline);
        shadowOf(Looper.getMainLooper()).idle();
        return messages();
    }

    static List<String> rewardVideos(int... codes) {
        List<String> messages = new ArrayList<String>();
        for (int code : codes) {
            // No extra field is written here, so these only match messages sent without one.
            messages.add("{\"protocol\":\"RewardVideoResponse\",\"data\":{\"code\":" + code + "}}");
        }
        return messages;
    }
}
