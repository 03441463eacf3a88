package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.Offer;

/**
 * Click handler that opens the rating dialog for the fragment's current item, wrapped in a new
 * Offer.
 */
class StoreRatingBoxListener implements View.OnClickListener {
    final StoreFragment fragment;

    StoreRatingBoxListener(StoreFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        // Builds the Offer from data at click time, so it reflects the data held when the
        // button is pressed.
        ShoppingUtils.showRatingDialog(fragment.getActivity(), new Offer(fragment.data));
    }

}
