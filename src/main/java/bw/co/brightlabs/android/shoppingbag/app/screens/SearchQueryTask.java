package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.os.AsyncTask;

// Defers starting the search until the task completes on the UI thread.
class SearchQueryTask extends AsyncTask<String, String, Void> {
    /**
     * doInBackground does nothing, and onPostExecute runs on the UI thread, where runSearch can
     * touch views.
     */
    final SearchFragment fragment;

    SearchQueryTask(SearchFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public Void doInBackground(String... params) {
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // A fragment restored and then replaced, as on a rotation, is gone by now.
        if (fragment.isAdded()) fragment.runSearch();
    }

}
