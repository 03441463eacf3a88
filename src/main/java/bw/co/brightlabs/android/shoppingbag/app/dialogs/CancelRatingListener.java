/*
 * Forwards the Cancel button to the fragment's RatingCallback, reading fragment.callback at click
 * time rather than when the listener is built.
 */
package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.content.DialogInterface;

class CancelRatingListener implements DialogInterface.OnClickListener {
    final RatingDialogFragment fragment;

    CancelRatingListener(RatingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.callback.onRatingCancelled(fragment);
    }
}
