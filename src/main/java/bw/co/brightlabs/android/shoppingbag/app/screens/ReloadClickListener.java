/*
 * Forwards a click on the reload button to the fragment's reload, which hides the error and
 * fetches again.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;

class ReloadClickListener  implements View.OnClickListener {
    final LoadingFragment fragment;

    ReloadClickListener(LoadingFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reload();
    }
}
