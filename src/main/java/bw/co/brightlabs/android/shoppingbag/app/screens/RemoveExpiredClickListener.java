/*
 * Rewrites the shopping list without expired entries: it copies the JSON of each non-expired
 * BasketOffer into a new array, in order, saves that through ShoppingUtils.saveShoppingList with
 * the fragment's adapter, then disables the remove-expired action.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.content.DialogInterface;

import java.util.List;

import org.json.JSONArray;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.BasketOffer;
import bw.co.brightlabs.android.shoppingbag.app.items.Offer;

class RemoveExpiredClickListener implements DialogInterface.OnClickListener {

    final ShoppingListFragment shoppingListFragment;

    RemoveExpiredClickListener(ShoppingListFragment shoppingListFragment) {
        this.shoppingListFragment = shoppingListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JSONArray newList = new JSONArray();
        // First, get a list without the expired offers ...
        for (Offer curr: (List<Offer>) shoppingListFragment.items) {
            // Every item in the fragment's list must be a BasketOffer; any other Offer here throws
            // ClassCastException.
            BasketOffer offer = (BasketOffer) curr;
            if (!offer.isExpired()) {
                newList.put(offer.getJson());
            }
        }
        ShoppingUtils.saveShoppingList(shoppingListFragment.getActivity(), newList, shoppingListFragment.adapter);
        shoppingListFragment.disableRemoveExpired();
    }
}
