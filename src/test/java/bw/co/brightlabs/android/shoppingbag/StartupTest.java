/*
 * Drives ActivitySplash under Robolectric from creation to the hand-off to ActivityMain, with and
 * without Play Services, using the Device helper to move the looper clock. Each test reads what
 * the splash left behind: stored preferences, the service and activity intents it started, the
 * dialogs it showed and whether it is finishing. In each test a 2600 ms advance is enough for the
 * splash's wait to run out.
 */
package bw.co.brightlabs.android.shoppingbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityMain;
import bw.co.brightlabs.android.shoppingbag.app.services.ServiceNotifications;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageCacheUtils;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * The default preferences of the test application, the same store the splash writes to.
     */
    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The splash stores the version, switches notifications on, starts them and opens ActivityMain. */
    @Test
    public void startReachesMainAfterTheSplash() throws Exception {
        // A stale file in the image cache, which is gone once the splash has run; with && the
        // assert also fails if the ICONS folder already existed.
        File cached = new File(ImageCacheUtils.getCacheDir(RuntimeEnvironment.getApplication()), "ICONS/1");
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        Device.installPlayServices();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Runs the tasks the splash posted on creation, and again after Device.sleep() for any
        // posted meanwhile.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Device.sleep();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(5, prefs().getInt("BL_APP_VERSION_CODE", 0));
        assertTrue(prefs().getBoolean("BL_NOTIFICATIONS_ENABLED", false));
        assertEquals(ServiceNotifications.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
        // The startup work is done, but the splash is still waiting before it moves on.
        assertFalse(splash.isFinishing());
        assertFalse(cached.exists());

        Device.advance(2600);
        assertEquals(ActivityMain.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Without Play Services the user is asked; Cancel goes on, Yes shows the error dialog only. */
    @Test
    public void missingPlayServicesPromptsAndCancelContinues() {
        // There is no installPlayServices call here, so the splash shows its prompt on creation.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Google Play Services", shadowOf(prompt).getTitle().toString());

        // Cancel continues the normal start, so after the wait ActivityMain is the next started
        // activity.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.advance(2600);
        assertEquals(ActivityMain.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingPlayServicesYesShowsTheErrorDialogAndStops() {
        ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class).setup();
        ActivitySplash splash = controller.get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.advance(2600);

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Get Google Play services", shadowOf(error).getTitle().toString());
        // Yes stops the start: no activity is launched and the splash stays open behind the error
        // dialog.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // turned, the error dialog cannot be rebuilt and closes, and the prompt comes back
        controller.recreate();
        Device.settle();
        assertFalse(error.isShowing());
        assertEquals("Google Play Services", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
