/*
 * Payment reply to the game: a numeric code plus optional extra text.
 */
package com.cynovex.sdk.models.messages;

public class PayResponse {
    public int code;
    public String extra;
}
