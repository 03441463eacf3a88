/*
 * Dialog button handler that resumes splash startup by calling runInitTask, which starts the init
 * task only once.
 */
package bw.co.brightlabs.android.shoppingbag;

import android.content.DialogInterface;

class ContinueStartupClickListener implements DialogInterface.OnClickListener {
  final ActivitySplash splash;

  ContinueStartupClickListener(ActivitySplash splash) {
    this.splash = splash;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    splash.runInitTask();
  }
}
