/*
 * Stand-in for Google Play Services: the location listener.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface g {
    void a(Location location);
}
