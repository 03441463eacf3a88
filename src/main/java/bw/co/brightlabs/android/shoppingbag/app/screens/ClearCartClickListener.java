/*
 * Dialog button handler that empties the shopping list by saving a new empty JSONArray through
 * ShoppingUtils.saveShoppingList, passing the fragment's adapter along; the pressed button index
 * is ignored.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.content.DialogInterface;

import org.json.JSONArray;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

class ClearCartClickListener implements DialogInterface.OnClickListener {

    final ShoppingListFragment shoppingListFragment;

    ClearCartClickListener(ShoppingListFragment shoppingListFragment) {
        this.shoppingListFragment = shoppingListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShoppingUtils.saveShoppingList(shoppingListFragment.getActivity(),
                new JSONArray(), shoppingListFragment.adapter);
    }
}
