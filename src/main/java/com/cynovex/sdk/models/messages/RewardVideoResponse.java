/*
 * Reward-video reply to the game: an event code plus optional extra text.
 */
package com.cynovex.sdk.models.messages;

public class RewardVideoResponse {
    public int code;
    public String extra;
}
