/*
 * Positive-button handler for the splash Play Services prompt: it shows the Google Play services
 * error dialog for the stored availability status code.
 */
package bw.co.brightlabs.android.shoppingbag;

import android.content.DialogInterface;

class PlayServicesClickListener implements DialogInterface.OnClickListener {
  final ActivitySplash splash;
  final int errorCode;

  PlayServicesClickListener(ActivitySplash splash, int errorCode) {
    this.splash = splash;
    this.errorCode = errorCode;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    splash.showPlayServicesDialog(errorCode);
  }
}
