/*
 * Stand-in for Google Play Services: the client's connection-failed listener.
 */
package com.google.android.gms.common.api;

public interface p {
    void a(com.google.android.gms.common.a result);
}
