/*
 * Receives the outcome of a rating dialog: an int star rating, or a cancellation.
 */
package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.support.v4.app.DialogFragment;

public interface RatingCallback {
    void onRatingSelected(DialogFragment dialog, int starRating);

    void onRatingCancelled(DialogFragment dialog);
}
