package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.Offer;

/**
 * Click handler that opens the share flow for the fragment's current item, wrapped in a new Offer.
 */
class StoreShareListener implements View.OnClickListener{
    final StoreFragment fragment;

    StoreShareListener(StoreFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        // Builds the Offer from data at click time, so it reflects the data held when the
        // button is pressed.
        ShoppingUtils.shareItem(fragment.getActivity(), new Offer(fragment.data));
    }

}
