/*
 * Stand-in for Google Play Services: the result of a failed connection, with its status.
 */
package com.google.android.gms.common;

public final class a {
    public final int status;

    public a(int status) {
        this.status = status;
    }
}
