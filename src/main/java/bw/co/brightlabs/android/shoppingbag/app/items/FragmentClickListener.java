/*
 * Opens the full item when a pager page is clicked, handing over that page's JSON.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import android.view.View;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

class FragmentClickListener implements View.OnClickListener {
    final ItemFragment fragment;
    FragmentClickListener(ItemFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view){
        // The fragment's json is only set in onCreateView, so this click depends on the view
        // having been created from it.
        ShoppingUtils.openItem(fragment.json, fragment.getActivity());
    }
}
