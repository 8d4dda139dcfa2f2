/*
 * Pays through Alipay in two steps. load builds the order request from the game's arguments.
 * perform sends that request with Volley, passes the returned order string to Alipay's PayTask on
 * a worker thread, and posts the result back through a Handler that reports to the game. The
 * Handler is created along with the object, so a PayRequest must be constructed on a thread that
 * has a Looper, and results are handled on that thread. Outcomes reach the game as PayResponse: 0
 * for success, -2 with the Alipay status for other results, and -1 with the error text when the
 * order request fails.
 */
package com.cynovex.sdk.alipay.models;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynovex.sdk.SdkFacade;
import com.cynovex.sdk.VolleyManager;
import com.cynovex.sdk.models.ISdkRequest;
import com.cynovex.sdk.models.messages.PayResponse;

import java.nio.charset.Charset;
import java.util.Map;

public class PayRequest implements ISdkRequest {
    private final static String TAG = "CynovexSdk";
    private String mUrl;
    /**
     * Form body for the order request; it is null when an override URL is used, which also makes
     * perform send a GET instead of a POST.
     */
    private byte[] mData;
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "handleMessage");
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // msg.obj is the map that payV2 returned on the worker thread.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        Log.i(TAG, "resultStatus=" + resultStatus);
                        PayResponse response = new PayResponse();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            response.code = 0;
                        } else {
                            // Any other status, such as "6001", goes to the game as code -2 with
                            // that status in extra.
                            response.code = -2;
                            response.extra = resultStatus;
                        }
                        SdkFacade.sendToGame(response);
                        break;
                    }
                    default:
                        break;
                }
            }
        };

    @Override
    public void load(Bundle args) {
        // When "overrideUrl" is given it is used as is, and server, userId, gameId and productId
        // are ignored.
        mUrl = args.getString("overrideUrl");
        if(mUrl == null) {
            String server = args.getString("server");
            String userId = args.getString("userId");
            String gameId = args.getString("gameId");
            String productId = args.getString("productId");
            // With server "S", userId "u1", gameId "g1" and productId "p1", this posts
            // "type=ap&userid=u1&gameid=g1&productid=p1" to "S/api/pay.aspx".
            mUrl = String.format("%s/api/pay.aspx", server);
            mData = String.format("type=ap&userid=%s&gameid=%s&productid=%s", userId, gameId, productId).getBytes(Charset.forName("UTF-8"));
        }
    }

    @Override
    public void perform() {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d(TAG, "web api pay orderInfo -> " + response);
                // payV2 returns only when the payment flow ends, so it runs on its own thread
                // instead of the Volley callback's thread; the Handler carries the result back.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(SdkFacade.getActivity());
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(response, true);
                        Log.i(TAG, result.toString());

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PayResponse response = new PayResponse();
                response.code = -1;
                // Network or HTTP failures of the order request never reach Alipay; the game gets
                // code -1 with the Volley error text.
                response.extra = error.toString();
                SdkFacade.sendToGame(response);
            }
        };
        StringRequest request = new StringRequest(mData == null ? Request.Method.GET : Request.Method.POST, mUrl, listener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // With no form body, this falls back to StringRequest's default body.
                return mData == null ? super.getBody() : mData;
            }
        };
        VolleyManager.getRequestQueue().add(request);
    }


}
