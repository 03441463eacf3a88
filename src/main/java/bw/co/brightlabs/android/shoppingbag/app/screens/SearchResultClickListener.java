/*
 * Passes the clicked list position, with the array captured when the list was built, to the
 * fragment's openItem, so a click opens the entry at that index of the array.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment fragment;
    final JSONArray masterData;

    SearchResultClickListener(SearchFragment fragment, JSONArray masterData) {
        this.fragment = fragment;
        this.masterData = masterData;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.openItem(position, masterData);
    }
}
