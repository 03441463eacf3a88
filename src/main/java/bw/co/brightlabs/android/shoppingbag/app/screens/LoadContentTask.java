/*
 * Defers showContent without loading anything: the background step is empty, and onPostExecute,
 * which AsyncTask runs on the UI thread, then calls the fragment's showContent.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.os.AsyncTask;

class LoadContentTask extends AsyncTask<String, Void, Void> {

    final TabContentFragment tabContentFragment;

    LoadContentTask(TabContentFragment tabContentFragment) {
        this.tabContentFragment = tabContentFragment;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Nothing is loaded in the background
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        tabContentFragment.showContent();
    }
}
