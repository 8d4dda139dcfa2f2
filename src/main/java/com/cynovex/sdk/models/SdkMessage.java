package com.cynovex.sdk.models;

/**
 * What the game receives: the message class's simple name and the message itself.
 */
public class SdkMessage {
    public String protocol;
    public Object data;
}
