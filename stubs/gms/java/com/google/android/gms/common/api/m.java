/*
 * Stand-in for Google Play Services: the API client. Connecting reports back on the main thread,
 * to the callbacks when Play Services is on the device, else to the failure listener.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.e;
import com.google.android.gms.location.g;

import java.util.HashMap;
import java.util.Map;

public final class m {
    public final Context context;
    /** The device's listeners that stand for the app's location listeners. */
    public final Map<g, LocationListener> listeners = new HashMap<g, LocationListener>();
    private final o callbacks;
    private final p failureListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    m(Context context, o callbacks, p failureListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failureListener = failureListener;
    }

    /** Connects. */
    public void b() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int status = e.a(context);
                connected = status == 0;
                if (connected && callbacks != null) {
                    callbacks.a(null);
                } else if (!connected && failureListener != null) {
                    failureListener.a(new com.google.android.gms.common.a(status));
                }
            }
        });
    }

    /** Disconnects, also dropping a connect still under way. */
    public void c() {
        handler.removeCallbacksAndMessages(null);
        connected = false;
    }

    /** Whether connected. */
    public boolean d() {
        return connected;
    }
}
