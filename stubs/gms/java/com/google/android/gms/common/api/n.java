/*
 * Stand-in for Google Play Services: the builder of the API client.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.location.h;

public final class n {
    private final Context context;
    private o callbacks;
    private p failureListener;

    public n(Context context) {
        this.context = context;
    }

    public n a(o callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public n a(p failureListener) {
        this.failureListener = failureListener;
        return this;
    }

    /** Adds an API; the location API is the only one there is. */
    public n a(h api) {
        return this;
    }

    public m b() {
        return new m(context, callbacks, failureListener);
    }
}
