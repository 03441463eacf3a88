package bw.co.brightlabs.android.shoppingbag;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A simple {@code AsyncTask} that starts the services and the splash timer once it has completed.
 */
class InitTask extends AsyncTask<Context, Void, Void> {
  final ActivitySplash splash;

  InitTask(ActivitySplash splash) {
    this.splash = splash;
  }

  /**
   * Does no work in the background.
   *
   * @param params the context passed in by the caller.
   * @return passes null on to onPostExecute.
   */
  protected Void doInBackground(Context... params) {
    // No background work. The task only defers startServicesAndTimer to a later main-thread
    // callback.
    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    // onPostExecute runs on the main thread, so the service and timer can be started here.
    splash.startServicesAndTimer();
  }
}
