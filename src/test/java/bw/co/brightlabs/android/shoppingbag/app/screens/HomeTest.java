/*
 * Checks ActivityMain's Home screen against the test server: loading and caching the /init data,
 * the category tabs, the network error and reload, the unavailable-item screen, the refresh that
 * clears the image cache, and a category's own tabbed screen. The tests switch the shadow network
 * off and on, seed preferences and cache files, and press buttons and menu items as a user would.
 * Results are read from the texts on screen, the fragments the activity holds, the stored
 * preferences and the files in the cache folder.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.ActionBarActivity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import bw.co.brightlabs.android.shoppingbag.Device;
import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ServerTestBase;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityMain;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageCacheUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {
    /** Home loads /init and shows one tab per category, opening on the second. */
    @Test
    public void homeLoadsAndShowsTheCategories() {
        Activity main = Device.launch(ActivityMain.class);
        HomeFragment home = (HomeFragment) screen(main);
        // Home opens on the tab at index 1.
        assertEquals(1, home.viewPager.getCurrentItem());
        List<String> texts = Device.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("PROMOTIONS", "SPECIALS", "STORES", "DEALS",
                "Specials", "This week's in-store specials.", "View all", "Fresh Friday")));
        // Both the version and the raw /init response are stored, as the data for the next start.
        assertEquals(3, prefs().getInt("BL_INIT_DATA_VERSION", 0));
        assertTrue(prefs().getString("BL_INIT_DATA", "").contains("Fresh Friday"));

        // the tab left open comes back on the next start, which shows the cached data
        openTab(main, "STORES");
        Device.back();
        main = Device.launch(ActivityMain.class);
        // STORES is the tab at index 2, and the relaunch restores it.
        assertEquals(2, ((HomeFragment) screen(main)).viewPager.getCurrentItem());

        // its pages are its own, and go with it when another section replaces it
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        tapRow(main, "Shopping List");
        // After the switch, no tab page is left in the activity's fragment manager.
        for (Object fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof TabContentFragment);
        }
    }

    /** Without a network, Home shows the error and a reload that works once it is back. */
    @Test
    public void networkErrorOffersAReloadThatWorks() {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // The connected network info is kept so it can be put back after the offline launch.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        Activity main = Device.launch(ActivityMain.class);
        assertTrue(Device.texts(main).containsAll(Arrays.asList("Network error", "Reload")));

        network.setActiveNetworkInfo(connected);
        // With the network back, the reload button loads the data and Home replaces the error
        // screen.
        main.findViewById(R.id.reload_button).performClick();
        Device.settle();
        assertTrue(screen(main) instanceof HomeFragment);
    }

    @Test
    public void anItemThatIsGoneIsNoLongerAvailable() throws Exception {
        Activity main = Device.launch(ActivityMain.class);
        // Opens an item straight from JSON; for this endpoint the details show the unavailable
        // message and a Reload button instead of a store.
        ShoppingUtils.openItem(new JSONObject("{title:'Gone',type:'store',endpoint:'/store/99'}"), (FragmentActivity) main);
        Activity details = Device.follow();
        assertEquals(Arrays.asList("This item is no longer available.", "Reload"), Device.texts(details).subList(0, 2));
    }

    /** Refresh reloads /init, rebuilds the tabs and clears the image cache when the version changed. */
    @Test
    public void refreshReloadsAndClearsTheCacheOnANewVersion() throws Exception {
        Activity main = Device.launch(ActivityMain.class);
        // The stored version is set below the server's 3, so the refresh sees a change.
        prefs().edit().putInt("BL_INIT_DATA_VERSION", 2).commit();
        File cached = new File(ImageCacheUtils.getCacheDir(main), "ICONS/old");
        // The | runs both calls, so the assert holds if either the folder or the file is new.
        assertTrue(cached.getParentFile().mkdirs() | cached.createNewFile());

        shadowOf(main).clickMenuItem(R.id.action_refresh_content);
        // Refresh asks first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertEquals("Content refreshed.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, prefs().getInt("BL_INIT_DATA_VERSION", 0));
        // The version change emptied the image cache, and the new data is shown.
        assertFalse(cached.exists());
        assertTrue(Device.texts(main).contains("Fresh Friday"));
    }

    /** A home tab's header button opens its category's tabs. */
    @Test
    @Config(qualifiers = "w360dp-h480dp") // short enough to scroll a special
    public void headerButtonOpensTheCategory() {
        Activity main = Device.launch(ActivityMain.class);
        main.findViewById(R.id.more_button).performClick();
        Activity category = Device.follow();
        TabbedFragment tabs = (TabbedFragment) screen(category);
        // The category screen's tab indicator takes the category's color, brown for Specials.
        assertEquals(category.getResources().getColor(R.color.brown), tabs.tabStrip.getIndicatorColor());
        assertEquals("Specials", ((ActionBarActivity) category).getSupportActionBar().getTitle());
        assertTrue(Device.texts(category).containsAll(Arrays.asList("ENDING SOON", "NEAREST", "BEST RATED", "Fresh Friday")));

        // a special's details fade their own bar in as they scroll, and leave the category's as it was
        View bar = category.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // The category bar's background alpha, read through reflection from the private
        // mBackground field.
        int alpha = ((Drawable) ReflectionHelpers.getField(bar, "mBackground")).getAlpha();
        tapRow(category, "Fresh Friday");
        // Scrolling the special's details to their bottom fades in their own bar.
        Device.follow().findViewById(R.id.notifying_scroll_view).scrollTo(0, 10000);
        Device.back();
        // Back in the category, its bar has the alpha it had before.
        assertEquals(alpha, ((Drawable) ReflectionHelpers.getField(bar, "mBackground")).getAlpha());
    }
}
