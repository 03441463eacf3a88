/*
 * Registered on the drawer adapter: on each data change, the fragment rebuilds the shopping list
 * row at index 2 with the current list length.
 */
package bw.co.brightlabs.android.shoppingbag.app.navigationdrawer;

import android.database.DataSetObserver;

class FragmentDataObserver extends DataSetObserver {
	
	final NavigationDrawerFragment fragment;
	
	FragmentDataObserver(NavigationDrawerFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onChanged() {
		// refresh the shopping list item count
		super.onChanged();
		fragment.refreshShoppingListItem();
	}
}
