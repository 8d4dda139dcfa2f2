/*
 * Tests SdkFacade.pay for platform 5 against a local PayServer and a PayTask that answers 6001
 * unless answerPaid(true) makes it 9000. Each test reads the game's messages with awaitMessages
 * and the order info the SDK logs. Other tests check that login and sharing on platform 5 only log
 * errors, and that unknown or unbuildable platforms throw SdkException.
 */
package com.cynovex.sdk;

import static com.cynovex.sdk.Game.awaitMessages;
import static com.cynovex.sdk.Game.bundle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import gameserver.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private HttpServer server;
    private String url;

    @Before
    public void startGameAndServer() throws Exception {
        server = PayServer.start(0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the static activity makes init take UnityPlayer.currentActivity, as
        // RewardVideoTest checks.
        SdkFacade.setActivity(null);
        SdkFacade.init(bundle("adAppId", "app", "rewardVideoPosId", "pos"));
    }

    @After
    public void stopServer() {
        // PayTask's answer is static, so it is reset here or later tests would be paid.
        PayTask.answerPaid(false);
        server.stop(0);
    }

    private static String orderInfo() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CynovexSdk")) {
            if (item.msg.startsWith("web api pay orderInfo -> ")) {
                return item.msg.substring("web api pay orderInfo -> ".length());
            }
        }
        return null;
    }

    @Test
    public void payPostsTheFieldsAndSendsUnpaid() throws Exception {
        SdkFacade.pay(bundle("platform", "5", "server", url, "userId", "7", "gameId", "2", "productId", "10"));
        // Unpaid gives code -2, with PayTask's 6001 status as extra.
        assertEquals(Collections.singletonList("{\"protocol\":\"PayResponse\",\"data\":{\"code\":-2,\"extra\":\"6001\"}}"),
                awaitMessages(1));
        // PayServer echoes the sent fields and appends orderid, whose number grows with each
        // order, so only the prefix is compared.
        assertTrue(orderInfo(), orderInfo().startsWith("type=ap&userid=7&gameid=2&productid=10&orderid="));
    }

    @Test
    public void payWithOverrideUrlGetsAndSendsPaid() throws Exception {
        // This more specific path wins over PayServer's "/" handler and answers the method and
        // URI, so the logged order info shows how the SDK called the override URL.
        server.createContext("/order", exchange -> {
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        PayTask.answerPaid(true);
        // server is set to a non-URL to show that overrideUrl is used in its place.
        SdkFacade.pay(bundle("platform", "5", "overrideUrl", url + "/order?userid=3", "server", "unused"));
        // Paid (9000) gives code 0 and no extra.
        assertEquals(Collections.singletonList("{\"protocol\":\"PayResponse\",\"data\":{\"code\":0}}"),
                awaitMessages(1));
        assertEquals("GET /order?userid=3", orderInfo());
    }

    @Test
    public void payWithNoServerSendsTheHttpError() throws Exception {
        // Binding to port 0 and closing at once yields a port with nothing listening, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        SdkFacade.pay(bundle("platform", "5", "server", "http://127.0.0.1:" + socket.getLocalPort(),
                "userId", "7", "gameId", "2", "productId", "10"));
        JsonObject data = JsonParser.parseString(awaitMessages(1).get(0)).getAsJsonObject().getAsJsonObject("data");
        assertEquals(-1, data.get("code").getAsInt());
        // The extra begins with the Volley error's class name.
        assertTrue(data.toString(), data.get("extra").getAsString().startsWith("com.android.volley.NoConnectionError"));
    }

    @Test
    public void alipayLogsLoginAndSharingAsNotSupported() throws Exception {
        SdkFacade.login(bundle("platform", "5"));
        SdkFacade.shareUrl(bundle("platform", "5"));
        SdkFacade.shareImage(bundle("platform", "5"));
        SdkFacade.shareMiniProgram(bundle("platform", "5"));
        // Counts error logs rather than messages to the game; each of the four calls must log one.
        int notSupported = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CynovexSdk")) {
            if (item.type == Log.ERROR && item.msg.endsWith("not supported")) {
                notSupported++;
            }
        }
        assertEquals(4, notSupported);
        // awaitMessages(0) still idles once, checking that none of these calls sent the game
        // anything.
        assertEquals(0, awaitMessages(0).size());
    }

    @Test
    public void unknownPlatformOrMissingAdapterThrows() {
        // Platform 9 has no adapter and platform 1 one that cannot be built; each must throw
        // SdkException with its own message.
        for (String[] platformAndMessage : Arrays.asList(
                new String[] {"9", "找不到平台对应的Sdk实现 -> platform=9"},
                new String[] {"1", "构建平台对应Sdk实现失败 -> platform=1"})) {
            try {
                SdkFacade.login(bundle("platform", platformAndMessage[0]));
                fail("no SdkException for platform " + platformAndMessage[0]);
            } catch (SdkException e) {
                assertEquals(platformAndMessage[1], e.getMessage());
            }
        }
    }
}
