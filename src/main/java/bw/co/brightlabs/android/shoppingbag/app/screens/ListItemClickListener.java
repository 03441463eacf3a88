/*
 * List click handler that passes only the tapped position to ShoppingListFragment.openItem; the
 * parent, the clicked view and the row id are ignored.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

    final ShoppingListFragment shoppingListFragment;

    ListItemClickListener(ShoppingListFragment shoppingListFragment) {
        this.shoppingListFragment = shoppingListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        shoppingListFragment.openItem(position);
    }
}
