/*
 * Stand-in for Google Play Services: the client's connection callbacks.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface o {
    /** Connected. */
    void a(Bundle connectionHint);

    /** Connection suspended. */
    void a(int cause);
}
