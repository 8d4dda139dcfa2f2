/*
 * Checked exception that carries only a message, with no cause.
 */
package com.cynovex.sdk;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
