/*
 * Keeps the shopping list screen in step with its adapter. Any reported data change makes the
 * fragment reload its items and totals from storage, while invalidation only runs the default.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.database.DataSetObserver;

class ShoppingListObserver extends DataSetObserver {
    final ShoppingListFragment shoppingListFragment;

    ShoppingListObserver(ShoppingListFragment shoppingListFragment) {
        this.shoppingListFragment = shoppingListFragment;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        shoppingListFragment.reloadItems();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }
}
