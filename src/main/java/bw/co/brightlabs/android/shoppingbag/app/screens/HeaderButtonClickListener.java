/*
 * Opens the header's whole tab data object, not a single entry, via ShoppingUtils.openItem;
 * dataObject is read at click time, so it reflects the fragment's current state.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

class HeaderButtonClickListener implements View.OnClickListener {

    final HeaderTabContentFragment headerTabContentFragment;

    HeaderButtonClickListener(HeaderTabContentFragment headerTabContentFragment) {
        this.headerTabContentFragment = headerTabContentFragment;
    }

    @Override
    public void onClick(View v) {
        ShoppingUtils.openItem(headerTabContentFragment.dataObject,
                headerTabContentFragment.getActivity());
    }
}
