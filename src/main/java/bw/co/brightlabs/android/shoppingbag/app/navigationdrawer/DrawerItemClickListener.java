/*
 * Forwards a tapped drawer row's position to NavigationDrawerFragment.selectItem, which records
 * it, checks the row, closes the drawer and reports the item's title.
 */
package bw.co.brightlabs.android.shoppingbag.app.navigationdrawer;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	
	final NavigationDrawerFragment fragment;
	
	DrawerItemClickListener(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // select the clicked item
		fragment.selectItem(position);
    }
}
