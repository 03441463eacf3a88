package bw.co.brightlabs.android.shoppingbag.extras.loaders.data;

import android.content.Context;
import android.os.Bundle;

/**
 * Receives the result of a ServiceDataLoader request through a BLResultReceiver.
 */
public interface DataResultListener {
    /**
     * The context the listener lives in; null once it has left it, and then no result is handed on.
     */
    Context getHostContext();

    void onDataLoaded(int resultCode, Bundle resultData);
}
