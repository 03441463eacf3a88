/*
 * Whichever listener setListener stored last receives the results, so a new listener can replace
 * an old one, or null can detach it, between results.
 */
package bw.co.brightlabs.android.shoppingbag.extras.loaders.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * A ResultReceiver that hands each result, on the handler's thread, to its listener.
 */
public class BLResultReceiver extends ResultReceiver {
    private DataResultListener listener;

    public BLResultReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(DataResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A result that arrives with no listener set, or after the listener's host context has
        // gone null, is dropped and not kept for later.
        if (listener != null && listener.getHostContext() != null) {
            listener.onDataLoaded(resultCode, resultData);
        }
    }
}
