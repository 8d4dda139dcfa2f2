/*
 * Keeps only the resultStatus entry of a payment result map; if that key is absent the status is
 * null.
 */
package com.cynovex.sdk.alipay.models;

import java.util.Map;

/**
 * The map that PayTask.payV2 returns.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
