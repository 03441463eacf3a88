package bw.co.brightlabs.android.shoppingbag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.common.GooglePlayServicesUtil;

import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityMain;
import bw.co.brightlabs.android.shoppingbag.app.dialogs.DialogHolderFragment;
import bw.co.brightlabs.android.shoppingbag.app.services.ServiceNotifications;

/**
 * An {@code ActionBarActivity} that shows the splash screen. It checks for Google Play Services availability and performs some initialization.
 * It then starts the background service(s) for notifications and proceeds to the {@code ActivityMain} screen afterwards.
 */
public class ActivitySplash extends ActionBarActivity {
  SharedPreferences prefs;
  SharedPreferences.Editor editor;
  ProgressBar progressBar;
  /**
   * Delay in milliseconds. SplashTimer ticks every 25 ms, but only its finish matters, so
   * ActivityMain opens 2.5 s after the init task completes.
   */
  final int splashDelay = 2500;
  boolean initStarted;

  /**
   * Called when the activity is first created to setup the content view and other initial member variables.
   * This particular method creates the main attributes, retrieves the {@code ProgressBar} and saves the version code in
   * the shared preferences if need be.
   *
   * @param savedInstanceState contains the activity's previous saved state, if any
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    editor = prefs.edit();
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    // Written only on first run. Once the key exists this activity never updates the stored code.
    if (!prefs.contains("BL_APP_VERSION_CODE")) {
      saveVersionCode();
    }
  }

  /**
   * This is called after {@code onCreate} or after the activity has paused.
   * It checks for, and prompts the user about, Google Play Services availability.
   */
  @Override
  protected void onResume() {
    super.onResume();
    // onResume runs on every return to the activity, so the check and its prompt can repeat, for
    // example after the user comes back from the Play Services error dialog.
    checkPlayServices();
  }

  /**
   * Saves the current version code of the app defined in the manifest to the shared prefs.
   */
  void saveVersionCode() {
    PackageInfo pInfo = null;
    try {
      pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      ShoppingUtils.logError(e.getMessage());
    }

    // Falls back to 5 when package info cannot be read, so the key is always written.
    int code = pInfo != null ? pInfo.versionCode : 5;

    editor.putInt("BL_APP_VERSION_CODE", code);
    // commit writes synchronously, so the value is stored before onCreate continues.
    editor.commit();
  }

  /**
   * Shows the Google Play services error dialog for the given status code.
   */
  void showPlayServicesDialog(int isAvailable) {
    // 9000 is the request code handed to getErrorDialog. A null dialog means the status has no
    // dialog, and then nothing is shown.
    Dialog d = GooglePlayServicesUtil.getErrorDialog(isAvailable, ActivitySplash.this, 9000);
    if (d != null) {
      DialogHolderFragment dialogHolderFragment = new DialogHolderFragment();
      dialogHolderFragment.setDialog(d);
      dialogHolderFragment.show(getSupportFragmentManager(), "SB");
    }
  }

  /**
   * Clears the image cache.
   */
  void clearCache() {
    ShoppingUtils.clearCache(ActivitySplash.this);
  }

  void enableNotifications() {
    editor.putBoolean("BL_NOTIFICATIONS_ENABLED", true);
    editor.commit();
  }

  /**
   * This method begins {@code ActivityMain} and destroys the workflow of the {@code ActivitySplash}.
   * It is called by the {@code CountDownTimer} on finish.
   */
  void openMainActivity() {
    progressBar.setVisibility(View.GONE);
    startActivity(new Intent(ActivitySplash.this, ActivityMain.class));
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    // Finishing removes the splash from the back stack, so Back from ActivityMain does not return
    // here.
    finish();
  }

  /**
   * Clears the cache if the initialization preferences don't exist yet.
   * Starts the background service, after which it times up responsible for starting the {@code ActivityMain}.
   */
  void startServicesAndTimer() {
    // This activity only checks BL_INIT_SETTINGS and never writes it. The cache is cleared on
    // every start until something else stores that key.
    if (!prefs.contains("BL_INIT_SETTINGS")) {
      clearCache();
    }

    // Notifications are switched on only before a first check time has been recorded. After that,
    // a stored choice is left alone.
    if (!prefs.contains("BL_NOTIFICATIONS_LAST_CHECK_TIME")) {
      enableNotifications();
    }

    // The service is started before the timer, so it runs however long the splash stays up.
    startService(new Intent(ActivitySplash.this, ServiceNotifications.class));
    new SplashTimer(ActivitySplash.this, splashDelay, 25).start();
  }

  /**
   * Starts the initialization tasks.
   * This is done by instantiating and executing an {@code InitTask}. The context of this class is passed in as a parameter.
   */
  void runInitTask() {
    // Once only: a resume during the splash delay must not start a second task and timer.
    if (initStarted) return;
    initStarted = true;
    InitTask task = new InitTask(ActivitySplash.this);
    task.execute(ActivitySplash.this);
  }

  /**
   * Checks for Google Play services availability on the device.
   * If Google Play services is not available, a dialog asks the user whether to download it; cancelling
   * continues with the initialization tasks.
   * In the case that Google Play services is available, the application tries to run the initialization tasks.
   */
  void checkPlayServices() {
    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    // 0 is the success status. On any other status, only Cancel continues startup; Yes only shows
    // the Play Services error dialog.
    if (status != 0) {
      new AlertDialog.Builder(this)
          .setIcon(R.drawable.ic_action_help)
          .setTitle("Google Play Services")
          .setMessage("This app requires Google Play Services for optimal experience.\nWould you like to download Google Play Services?")
          .setPositiveButton("Yes", new PlayServicesClickListener(ActivitySplash.this, status))
          .setNegativeButton("Cancel", new ContinueStartupClickListener(ActivitySplash.this))
          .show();
    } else {
      runInitTask();
    }
  }
}
