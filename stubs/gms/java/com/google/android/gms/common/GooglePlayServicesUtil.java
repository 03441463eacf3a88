/*
 * Stand-in for Google Play Services (not served in a usable form): the availability check and
 * its error dialog. Play Services counts as available when its package is installed on the device.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {
    static final String PACKAGE = "com.google.android.gms";
    /** The status for a device without the Play Services package. */
    static final int SERVICE_MISSING = 1;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }

    /** A dialog telling of the missing services; none for the success status. */
    public static Dialog getErrorDialog(int status, Activity activity, int requestCode) {
        if (status == 0) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Get Google Play services")
                .setMessage("This app won't run without Google Play services, which are missing from your phone.")
                .setPositiveButton("OK", null)
                .create();
    }
}
