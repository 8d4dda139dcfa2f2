/*
 * Each non-blank line is parsed into a call name and a Bundle of key=value words, made through
 * reflection, and followed by settle, which idles the main looper until the log goes quiet so
 * later answers print before the next call. Exceptions from a call are printed and the run goes
 * on.
 */
package com.cynovex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the Unity game's part: reads the file named by -Dcalls, one call a line, and makes each
 * call as Unity's Java bridge does, printing what the game receives and the SDK's log.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void run() throws Exception {
        // Sending all logs to stdout prints both the game's messages and the SDK's own log.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] words = line.trim().split("\\s+");
            // A blank line splits into one empty word, so blank and # lines are both skipped here.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            Bundle args = new Bundle();
            for (int i = 1; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                args.putString(pair[0], pair[1]);
            }
            try {
                call(game, words[0], args);
            } catch (InvocationTargetException e) {
                System.out.println(e.getCause());
            } catch (Exception e) {
                System.out.println(e);
            }
            settle();
        }
    }

    private static void call(Activity game, String name, Bundle args) throws Exception {
        // Only the part after the first dot names the method; any prefix other than
        // RewardVideoActivity falls through to SdkFacade, so "X.pay" calls SdkFacade.pay.
        String method = name.substring(name.indexOf('.') + 1);
        if (name.equals("RewardVideoActivity.start")) {
            game.startActivity(new Intent(game, RewardVideoActivity.class));
            Robolectric.buildActivity(RewardVideoActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        } else if (name.startsWith("RewardVideoActivity.")) {
            RewardVideoActivity.class.getMethod(method).invoke(RewardVideoActivity.getInstance());
        } else if (name.equals("SdkFacade.logout")) {
            SdkFacade.logout();
        } else {
            // A static SdkFacade method taking one Bundle; a missing one throws
            // NoSuchMethodException, printed by the second catch.
            SdkFacade.class.getMethod(method, Bundle.class).invoke(null, args);
        }
    }

    /** Runs the main looper until nothing new is logged for half a second, 5 s at most. */
    private static void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        long quietSince = System.currentTimeMillis();
        int seen = ShadowLog.getLogs().size();
        while (System.currentTimeMillis() - quietSince < 500 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (ShadowLog.getLogs().size() != seen) {
                seen = ShadowLog.getLogs().size();
                quietSince = System.currentTimeMillis();
            }
        }
    }
}
