/*
 * Shows an AlertDialog holding a RatingBar and reports Save or Cancel to the RatingCallback set
 * through setCallback. The callback is read by the button listeners only when they are clicked, so
 * it has to be set before the dialog is shown.
 */
package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import bw.co.brightlabs.android.shoppingbag.R;

public class RatingDialogFragment extends DialogFragment {
    RatingCallback callback;

    public void setCallback(RatingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One the system recreates, as on a rotation, has no callback, so it closes.
        if (callback == null) dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_rating, null);
        // The bar itself goes to SaveRatingListener, which reads its value only when Save is
        // tapped, so the rating sent is the one shown at that moment.
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.select_rating);
        builder.setTitle("RATING")
                .setView(view)
                .setPositiveButton("Save", new SaveRatingListener(this, ratingBar))
                .setNegativeButton("Cancel", new CancelRatingListener(this));

        return builder.create();
    }

}
