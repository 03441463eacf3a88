/*
 * Opens each kind of detail screen from the lists on Home, with the device placed by stored
 * coordinates, and checks the texts, buttons and images they show. Each test starts from a fresh
 * ActivityMain, taps a row or button, and takes the activity it started with Device.follow(). The
 * first few texts, in layout order, pin down the header of each screen. The data, distances and
 * image files come from the test server and its fixed store and offer records.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import bw.co.brightlabs.android.shoppingbag.Device;
import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ServerTestBase;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityFadingActionBar;
import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityMain;
import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityPromoExtra;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageCacheUtils;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends ServerTestBase {
    /**
     * The ActivityMain launched before each test, with coordinates already in preferences.
     */
    Activity main;

    @Before
    public void openHome() {
        // the device is in the middle of Gaborone
        prefs().edit().putString("BL_COORDS_LATITUDE", "-24.658").putString("BL_COORDS_LONGITUDE", "25.912").commit();
        main = Device.launch(ActivityMain.class);
    }

    /**
     * A cast to reach the support action bar, whose title the store screen fades in.
     */
    static ActionBarActivity actionBar(Activity activity) {
        return (ActionBarActivity) activity;
    }

    /** A store row opens the store with its distance, pagers, rating and share boxes. */
    @Test
    @Config(qualifiers = "w360dp-h480dp") // short enough to scroll the store
    public void storeRowOpensTheStore() {
        openTab(main, "STORES");
        tapRow(main, "Spar Riverwalk");
        Activity store = Device.follow();
        assertTrue(store instanceof ActivityFadingActionBar);
        List<String> texts = Device.texts(store);
        // The first five texts in order: the name, the two short labels under it, the address, and
        // the distance from the stored coordinates.
        assertEquals(Arrays.asList("Spar Riverwalk", "Spar", "Riverwalk", "Riverwalk Mall, Gaborone", "2.4 km"),
                texts.subList(0, 5));

        store.findViewById(R.id.rating_box).performClick();
        Device.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        store.findViewById(R.id.share_box).performClick();
        // The share box starts a chooser; the text to share sits on the intent that the chooser
        // wraps.
        Intent chooser = shadowOf(store).getNextStartedActivity();
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .contains("Spar Riverwalk\nRiverwalk Mall, Gaborone"));

        // the title fades in as the store scrolls up to its promotions
        assertEquals("", actionBar(store).getSupportActionBar().getTitle());
        // Scrolling far past the end takes the view to its bottom, wherever that lies on this
        // screen size.
        store.findViewById(R.id.notifying_scroll_view).scrollTo(0, 10000);
        assertEquals("Spar Riverwalk", actionBar(store).getSupportActionBar().getTitle());
        texts = Device.texts(store);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Promotions", "(1)", "Festive Savings")));
    }

    /** A promotion shows its end, nearest store and products; its stores and products open. */
    @Test
    public void promotionRowOpensThePromotionWithItsStoresAndProducts() {
        openTab(main, "PROMOTIONS");
        tapRow(main, "Festive Savings");
        Activity promotion = Device.follow();
        List<String> texts = Device.texts(promotion);
        // The header holds the title, the store label and the expiry text; Ends Today means less
        // than a day is left.
        assertEquals(Arrays.asList("Festive Savings", "Spar", "Ends Today"), texts.subList(0, 3));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Nearest store", "Spar Riverwalk", "2.4 km",
                "Products", "(1)", "Full Cream Milk", "View products")));

        promotion.findViewById(R.id.view_stores).performClick();
        Activity stores = Device.follow();
        assertTrue(stores instanceof ActivityPromoExtra);
        assertEquals(Arrays.asList("Spar Riverwalk", "Riverwalk", "2.4 km"), Device.texts(stores).subList(0, 3));

        // Back returns to the promotion so that its products button can be pressed.
        Device.back();
        promotion.findViewById(R.id.view_products).performClick();
        Activity products = Device.follow();
        assertTrue(Device.texts(products).containsAll(Arrays.asList("ALL PRODUCTS", "Full Cream Milk", "P 11.49")));
    }

    @Test
    public void specialRowOpensTheSpecialWithItsStore() {
        // No tab is opened first, because the special is on the tab Home shows when it starts.
        tapRow(main, "Meat Monday");
        List<String> texts = Device.texts(Device.follow());
        // The special's end has passed, so its header reads Expired.
        assertEquals(Arrays.asList("Meat Monday", "Pick n Pay Game City", "Expired"), texts.subList(0, 3));
    }

    /** A deal shows its price, product and promotion, whose button opens it. */
    @Test
    public void dealOpensWithItsPromotion() {
        openTab(main, "DEALS");
        tapRow(main, "Full Cream Milk");
        Activity deal = Device.follow();
        // A deal's details are a DealFragment inside the started activity.
        assertTrue(screen(deal) instanceof DealFragment);
        List<String> texts = Device.texts(deal);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("P 10.99", "Full Cream Milk", "Fresh full cream milk",
                "1L", "Choppies Main Mall", "2 days left", "Back to School", "Compare prices", "(1)")));

        deal.findViewById(R.id.view_promo).performClick();
        assertEquals("Back to School", Device.texts(Device.follow()).get(0));
    }

    /** Rows and details load their images and icons from the data into the type's cache folder. */
    @Test
    public void imagesLoadIntoTheFolderOfTheirType() {
        File cache = ImageCacheUtils.getCacheDir(main);
        assertNotNull(((ImageView) main.findViewById(R.id.item_image)).getDrawable());
        // Home's rows filled the SPECIAL_IMGS and ICONS folders before any detail opened.
        assertTrue(new File(cache, "SPECIAL_IMGS").list().length > 0);
        assertTrue(new File(cache, "ICONS").list().length > 0);

        openTab(main, "STORES");
        tapRow(main, "Spar Riverwalk");
        Activity store = Device.follow();
        assertNotNull(((ImageView) store.findViewById(R.id.image)).getDrawable());
        assertNotNull(((ImageView) store.findViewById(R.id.icon)).getDrawable());
        // Exactly one store image was saved, named by the MD5 hash of its full URL, so the medium
        // store image is cached once.
        assertArrayEquals(new String[] {ShoppingUtils.md5Hash(server.baseUrl() + "/img/med/store.png")},
                new File(cache, "STORE_IMGS").list());
    }
}
