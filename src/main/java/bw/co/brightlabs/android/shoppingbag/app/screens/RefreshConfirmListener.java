/*
 * Positive-button handler for the home refresh dialog; it calls HomeFragment.startRefresh and
 * ignores the button index it receives.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.content.DialogInterface;

class RefreshConfirmListener implements DialogInterface.OnClickListener {

    final HomeFragment homeFragment;

    RefreshConfirmListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        homeFragment.startRefresh();
    }
}
