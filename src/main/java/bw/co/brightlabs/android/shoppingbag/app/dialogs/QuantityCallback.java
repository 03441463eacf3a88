/*
 * Receives the outcome of a quantity dialog: a chosen amount, or a cancellation.
 */
package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.support.v4.app.DialogFragment;

public interface QuantityCallback {
    void onQuantitySelected(DialogFragment f, int amount);

    void onQuantityCancelled(DialogFragment f);
}
