/*
 * Stand-in for Google Play Services: the availability check under the name the app calls.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class e {
    private e() {
    }

    public static int a(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    }
}
