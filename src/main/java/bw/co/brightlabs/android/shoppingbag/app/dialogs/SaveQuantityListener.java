/*
 * On Save, sends the fragment's current quantity to its QuantityCallback; the plus and minus
 * listeners keep that quantity between 1 and 10.
 */
package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.content.DialogInterface;

class SaveQuantityListener implements DialogInterface.OnClickListener {
    final QuantityDialogFragment fragment;

    SaveQuantityListener(QuantityDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listener.onQuantitySelected(fragment, fragment.quantity);
    }
}
