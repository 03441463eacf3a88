/*
 * On Save, reads the RatingBar and passes the rating as an int to the fragment's RatingCallback.
 */
package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.content.DialogInterface;
import android.widget.RatingBar;

class SaveRatingListener implements DialogInterface.OnClickListener {
    final RatingDialogFragment fragment;
    final RatingBar ratingBar;

    SaveRatingListener(RatingDialogFragment fragment, RatingBar ratingBar) {
        this.fragment = fragment;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast drops any fraction, so a bar showing 3.5 stars reports 3.
        int rating = (int) ratingBar.getRating();

        fragment.callback.onRatingSelected(fragment, rating);
    }
}
