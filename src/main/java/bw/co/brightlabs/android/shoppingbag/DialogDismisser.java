/*
 * Implements RatingCallback so a rating dialog simply closes: the newRating value is discarded,
 * and both callbacks call dismiss on the fragment they receive.
 */
package bw.co.brightlabs.android.shoppingbag;

import android.support.v4.app.DialogFragment;

import bw.co.brightlabs.android.shoppingbag.app.dialogs.RatingCallback;

/** Dismisses the dialog fragment on either outcome */
final class DialogDismisser implements RatingCallback {
    @Override
    public void onRatingCancelled(DialogFragment fragment) {
        fragment.dismiss();
    }

    @Override
    public void onRatingSelected(DialogFragment fragment, int newRating) {
        fragment.dismiss();
    }
}
