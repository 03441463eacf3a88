/*
 * Callback that SearchFragment fires after each set of search results is displayed.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

public interface SearchResultsListener {
    void onResultsShown();
}
