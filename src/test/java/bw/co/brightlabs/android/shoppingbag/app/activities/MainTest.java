/*
 * Runs ActivityMain against the test server from ServerTestBase and checks the first-run hand-off
 * to ActivitySettings, the navigation drawer and location handling. State carries between launches
 * inside one test through the default preferences, which is how the learned drawer and the chosen
 * section are shown to persist. The location tests put a fix on the shadow location manager. They
 * then read the coordinates back from preferences and the distances from the store list.
 */
package bw.co.brightlabs.android.shoppingbag.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.ListPreference;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.List;

import bw.co.brightlabs.android.shoppingbag.Device;
import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ServerTestBase;
import bw.co.brightlabs.android.shoppingbag.app.screens.HomeFragment;
import bw.co.brightlabs.android.shoppingbag.app.screens.ShoppingListFragment;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends ServerTestBase {
    /**
     * The activity's DrawerLayout, looked up by id on each call, since a relaunch gives a new view
     * tree.
     */
    static DrawerLayout drawer(Activity activity) {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /** The first run opens Settings; leaving them makes the drawer's items work. */
    @Test
    public void firstRunOpensTheSettings() {
        // Without the flag, ActivityMain treats the launch as a first run.
        prefs().edit().remove("BL_INIT_SETTINGS").commit();
        Activity main = Device.launch(ActivityMain.class);
        assertTrue(Device.follow() instanceof ActivitySettings);
        Device.back();
        // Leaving Settings sets the flag, and control returns to the same main activity, showing
        // Home.
        assertTrue(prefs().getBoolean("BL_INIT_SETTINGS", false));
        assertTrue(Device.top() == main && screen(main) instanceof HomeFragment);
        tapRow(main, "Shopping List");
        assertTrue(screen(main) instanceof ShoppingListFragment);
    }

    /** The drawer opens by itself until the user opens it, and the section chosen comes back. */
    @Test
    public void drawerOpensUntilLearnedAndRemembersTheSection() {
        Activity main = Device.launch(ActivityMain.class);
        assertTrue(drawer(main).isDrawerOpen(GravityCompat.START));
        assertEquals(Arrays.asList("Home", "Search", "Shopping List", "Settings"),
                Device.texts(main.findViewById(R.id.navigation_drawer)));
        // Closing and then reopening stands for the user opening the drawer, which stops it from
        // opening by itself on the next launch.
        drawer(main).closeDrawer(GravityCompat.START, false);
        drawer(main).openDrawer(GravityCompat.START, false);
        tapRow(main, "Shopping List");
        Device.back();

        // A second launch in the same test sees the preferences the first one wrote.
        main = Device.launch(ActivityMain.class);
        assertFalse(drawer(main).isDrawerOpen(GravityCompat.START));
        assertTrue(screen(main) instanceof ShoppingListFragment);
    }

    /** With Play Services the location is stored, followed while shown, and sent with the radius. */
    @Test
    public void locationIsStoredFollowedAndSentWithTheRadius() {
        ShadowLocationManager gps = Device.locate(-24.658, 25.912);
        Device.installPlayServices();
        prefs().edit().putString("BL_SEARCH_RADIUS", "5").commit();
        Activity main = Device.launch(ActivityMain.class);
        // The fix is stored as text just as given, so the reads compare strings.
        assertEquals("-24.658", prefs().getString("BL_COORDS_LATITUDE", null));
        openTab(main, "STORES");
        List<String> texts = Device.texts(main);
        // Game City is 5.4 km away, outside 5 km
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Choppies Main Mall", "Main Mall", "0.6 km")));
        assertFalse(texts.contains("Pick n Pay Game City"));

        gps.simulateLocation(Device.location(-24.6, 25.9));
        Device.settle();
        assertEquals("-24.6", prefs().getString("BL_COORDS_LATITUDE", null));
        tapRow(main, "Settings");
        Device.follow();
        // While Settings covers main, location updates are unregistered; they come back once main
        // is shown again.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        ((ListPreference) ((ActivitySettings) Device.top()).findPreference("BL_DISTANCE_SCALE")).setValue("2");
        Device.back();
        assertFalse(gps.getLocationUpdateListeners().isEmpty());
        gps.simulateLocation(Device.location(-24.658, 25.912));
        Device.settle();
        assertEquals("25.912", prefs().getString("BL_COORDS_LONGITUDE", null));

        // five miles reach Game City
        shadowOf(main).clickMenuItem(R.id.action_refresh_content);
        // Confirms the refresh prompt; five miles is about 8 km, which covers the 5.4 km to Game
        // City.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertTrue(Device.texts(main).contains("Pick n Pay Game City"));
    }

    @Test
    public void withoutPlayServicesNoLocationIsSent() {
        Device.locate(-24.658, 25.912);
        Activity main = Device.launch(ActivityMain.class);
        // No coordinates are stored, so the store list shows every store and no distances.
        assertFalse(prefs().contains("BL_COORDS_LATITUDE"));
        openTab(main, "STORES");
        List<String> texts = Device.texts(main);
        assertTrue(texts.containsAll(Arrays.asList("Choppies Main Mall", "Main Mall", "Pick n Pay Game City")));
        assertFalse(texts.contains("0.6 km"));
    }
}
