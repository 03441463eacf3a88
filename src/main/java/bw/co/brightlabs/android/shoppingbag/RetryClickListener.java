package bw.co.brightlabs.android.shoppingbag;

import android.content.DialogInterface;

/**
 * Cancel handler for the Play Services prompt: skips Play Services and continues startup.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
  final ActivitySplash splash;

  RetryClickListener(ActivitySplash splash) {
    this.splash = splash;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    splash.runInitTask();
  }
}
