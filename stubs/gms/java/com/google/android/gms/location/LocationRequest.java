/*
 * Stand-in for Google Play Services: how often locations are wanted.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    long interval;
    long fastestInterval;
    int priority;

    /** The interval in milliseconds. */
    public LocationRequest a(long interval) {
        this.interval = interval;
        return this;
    }

    /** The fastest interval in milliseconds. */
    public LocationRequest b(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }

    /** The priority. */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
