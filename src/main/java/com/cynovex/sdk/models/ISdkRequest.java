/*
 * A request is first filled from a Bundle by load, then carried out by perform.
 */
package com.cynovex.sdk.models;

import android.os.Bundle;

public interface ISdkRequest {
    void load(Bundle args);

    void perform();
}
