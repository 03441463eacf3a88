package bw.co.brightlabs.android.shoppingbag;

import android.os.CountDownTimer;

/**
 * A simple {@code CountDownTimer} used to keep the splash screen on for a predefined amount of time.
 * Once the set time has elapsed it opens the {@code ActivityMain}.
 */
class SplashTimer extends CountDownTimer {
  final ActivitySplash splash;

  SplashTimer(ActivitySplash splash, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.splash = splash;
  }

  /**
   * Intentionally empty: only the end of the countdown is used.
   */
  @Override
  public void onTick(long l) {

  }

  @Override
  public void onFinish() {
    // Runs on the thread that created the timer, the main thread here, so the activity can be
    // switched directly.
    splash.openMainActivity();
  }
}
