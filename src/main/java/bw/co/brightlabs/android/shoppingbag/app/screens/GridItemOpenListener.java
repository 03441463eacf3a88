/*
 * Forwards a grid tap's position to TabContentFragment.openItem, which resolves that index in the
 * fragment's "data" array; the clicked view and row id go unused.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;
import android.widget.AdapterView;

class GridItemOpenListener implements AdapterView.OnItemClickListener {

    final TabContentFragment tabContentFragment;

    GridItemOpenListener(TabContentFragment tabContentFragment) {
        this.tabContentFragment = tabContentFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        tabContentFragment.openItem(position);
    }
}
