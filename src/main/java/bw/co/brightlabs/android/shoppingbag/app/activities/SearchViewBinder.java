/*
 * Once search results are shown, makes the activity the listener for query text in its own
 * searchView.
 */
package bw.co.brightlabs.android.shoppingbag.app.activities;

import bw.co.brightlabs.android.shoppingbag.app.screens.SearchResultsListener;

class SearchViewBinder implements SearchResultsListener {

    final ActivityMain activity;

    SearchViewBinder(ActivityMain activity){
        this.activity = activity;
    }

    @Override
    public void onResultsShown() {
        activity.searchView.setOnQueryTextListener(activity);
    }
}
