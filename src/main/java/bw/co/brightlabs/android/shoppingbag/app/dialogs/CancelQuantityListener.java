/*
 * Forwards the Cancel button to the fragment's QuantityCallback, reading fragment.listener at
 * click time rather than when the listener is built.
 */
package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.content.DialogInterface;

class CancelQuantityListener implements DialogInterface.OnClickListener {
    final QuantityDialogFragment fragment;

    CancelQuantityListener(QuantityDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listener.onQuantityCancelled(fragment);
    }
}
