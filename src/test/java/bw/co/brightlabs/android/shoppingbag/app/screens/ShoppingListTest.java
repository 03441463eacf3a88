/*
 * Robolectric tests that drive ActivityMain like a user would: searching, opening a row's options
 * popup, tapping its entries and answering the quantity, rating and confirm dialogs. Each test
 * then checks both the screen and the stored list, which it reads back through
 * ShoppingUtils.getShoppingList. The static helpers work on the newest popup window and dialog
 * that Robolectric recorded, and every click they make is followed by Device.settle so the next
 * lookup sees its result. The field main holds the activity under test and has to be reassigned
 * after a recreate. Some tests instead seed the list as JSON under BL_SHOPPING_LIST_DATA before
 * launch and open the Shopping List screen by its row.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import bw.co.brightlabs.android.shoppingbag.Device;
import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ServerTestBase;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityMain;
import bw.co.brightlabs.android.shoppingbag.app.items.BasketOffer;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest extends ServerTestBase {
    /**
     * The activity every helper call and lookup acts on; after a recreate it is replaced with
     * Device.top(), so stale references must not be kept across one.
     */
    Activity main;

    void openHome() {
        main = Device.launch(ActivityMain.class);
    }

    /**
     * Runs the search in the current main, so after a recreate it needs main reassigned first.
     */
    void search(String query) {
        SearchTest.search(main, query);
    }

    /** Opens the options menu of the row that shows the text and returns the menu's entries. */
    static List<String> openMenu(Activity activity, String text) {
        // The click only posts the popup; settling first lets menuList find it as the latest popup
        // window.
        rowShowing(activity, text).findViewById(R.id.list_item_options_button).performClick();
        Device.settle();
        // Each adapter entry is a MenuItem; a disabled one gets " (off)" appended, so a single
        // list assertion checks titles, order and enabled state, e.g. "Beef Stew is expired
        // (off)".
        ListAdapter entries = menuList().getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < entries.getCount(); i++) {
            MenuItem item = (MenuItem) entries.getItem(i);
            titles.add(item.getTitle() + (item.isEnabled() ? "" : " (off)"));
        }
        return titles;
    }

    static ListView menuList() {
        // The popup's content view is either the ListView itself or a container whose first child
        // is that ListView.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
    }

    /** Taps the open menu's entry with the title. */
    static void tapMenu(String title) {
        ListView list = menuList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every entry whose title matches is clicked, not only the first; a title that matches
            // none clicks nothing and only settles.
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                list.performItemClick(null, i, 0);
            }
        }
        Device.settle();
    }

    static void tapDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Device.settle();
    }

    /** A deal row's menu adds it to the list through the quantity picker, then says it is listed. */
    @Test
    public void dealRowMenuAddsToTheShoppingList() throws Exception {
        openHome();
        search("milk");
        // Before the deal is listed, the first entry offers to add it by product name.
        assertEquals(Arrays.asList("Add Full Cream Milk to Shopping List", "Share", "Rate"), openMenu(main, "Choppies Main Mall - 1L"));
        tapMenu("Add Full Cream Milk to Shopping List");
        // The picker starts at 1, as the next test checks, so two plus clicks make the quantity 3
        // asserted below.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.plus_button);
        picker.performClick();
        picker.performClick();
        tapDialog(AlertDialog.BUTTON_POSITIVE);

        // The stored list holds each entry as a JSON string, hence getString followed by new
        // JSONObject.
        JSONArray list = ShoppingUtils.getShoppingList(main);
        assertEquals(1, list.length());
        assertEquals(3, new JSONObject(list.getString(0)).getInt("quantity"));
        // Once listed, the add entry turns into a disabled notice, while Share and Rate stay.
        assertEquals(Arrays.asList("Full Cream Milk is in your Shopping List (off)", "Share", "Rate"),
                openMenu(main, "Choppies Main Mall - 1L"));
    }

    @Test
    public void defaultRowsShareAndRateAndExpiredDealsCannotBeAdded() {
        openHome();
        // A home row that is not a deal offers only Share and Rate.
        assertEquals(Arrays.asList("Share", "Rate"), openMenu(main, "Fresh Friday"));
        search("beef");
        // An expired deal keeps the add slot, but as a disabled notice.
        assertEquals(Arrays.asList("Beef Stew is expired (off)", "Share", "Rate"), openMenu(main, "Beef Stew"));
    }

    /** The quantity stays within 1..10, Cancel changes nothing; the rating dialog closes either way. */
    @Test
    public void quantityStaysInItsBoundsAndCancelKeepsTheList() {
        openHome();
        search("milk");
        openMenu(main, "Choppies Main Mall - 1L");
        tapMenu("Add Full Cream Milk to Shopping List");
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView number = (TextView) picker.findViewById(R.id.show_number);
        assertEquals("1", number.getText().toString());
        // Twelve clicks run past both bounds, so the number stops at 10 going up and at 1 going
        // down.
        for (int i = 0; i < 12; i++) {
            picker.findViewById(R.id.plus_button).performClick();
        }
        assertEquals("10", number.getText().toString());
        for (int i = 0; i < 12; i++) {
            picker.findViewById(R.id.minus_button).performClick();
        }
        assertEquals("1", number.getText().toString());
        // Cancel closes the picker and stores nothing, so the list stays empty.
        tapDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(picker.isShowing());
        assertEquals(0, ShoppingUtils.getShoppingList(main).length());

        // The rating dialog is opened once per button, to show that either one closes it.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            openMenu(main, "Choppies Main Mall - 1L");
            tapMenu("Rate");
            Dialog rating = ShadowDialog.getLatestDialog();
            assertTrue(rating.findViewById(R.id.select_rating) != null && rating.isShowing());
            tapDialog(button);
            assertFalse(rating.isShowing());
        }

        // turned, either picker has lost its listener and closes rather than failing on a tap
        for (String entry : new String[] {"Add Full Cream Milk to Shopping List", "Rate"}) {
            // Each round searches afresh, because the previous round replaced main by recreating
            // it.
            search("milk");
            openMenu(main, "Choppies Main Mall - 1L");
            tapMenu(entry);
            Device.controller().recreate();
            Device.settle();
            // Later rounds must act on the recreated activity, not the destroyed one.
            main = Device.top();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** An unlisted deal's basket icon adds it; a listed deal shows the in-basket icon. */
    @Test
    public void dealBasketIconAddsTheDeal() throws Exception {
        openHome();
        search("milk");
        // Tapping the row opens the deal screen, and Device.follow returns that started activity.
        tapRow(main, "Choppies Main Mall - 1L");
        Activity deal = Device.follow();
        ImageView basket = (ImageView) deal.findViewById(R.id.shopping_list_status_icon);
        // An unlisted deal shows ic_basket_out; the check compares the resource the drawable was
        // created from.
        assertEquals(R.drawable.ic_basket_out, shadowOf(basket.getDrawable()).getCreatedFromResId());
        basket.performClick();
        Device.settle();
        // Confirming the picker at its default quantity of 1 stores one entry, so its total equals
        // the single price, P10.99.
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        JSONArray list = ShoppingUtils.getShoppingList(main);
        assertEquals(1, list.length());
        assertEquals("P10.99", new BasketOffer(new JSONObject(list.getString(0))).getFormattedTotal());
        assertEquals(R.drawable.ic_basket_in, shadowOf(basket.getDrawable()).getCreatedFromResId());

        // Going back and reopening the deal shows the in-basket icon read from the stored list,
        // not from the earlier screen's state.
        Device.back();
        search("milk");
        tapRow(main, "Choppies Main Mall - 1L");
        basket = (ImageView) Device.follow().findViewById(R.id.shopping_list_status_icon);
        assertEquals(R.drawable.ic_basket_in, shadowOf(basket.getDrawable()).getCreatedFromResId());
    }

    List<String> drawer() {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Device.settle();
        return Device.texts(main.findViewById(R.id.navigation_drawer));
    }

    static String shared(Activity activity) {
        // Sharing goes through a chooser, and the text sits in the wrapped EXTRA_INTENT;
        // getNextStartedActivity also consumes that started intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The list shows each entry with its days left and the totals, and its actions work. */
    @Test
    public void shoppingListShowsTotalsAndItsActionsWork() throws Exception {
        // Count 4 = 2+1+1 and total 2×10.99 + 59.99 + 15.00 = 96.97; the fourth arguments 72, -48
        // and 20 are expected to show as "2 days left", "Expired" and "Ends Today".
        prefs().edit().putString("BL_SHOPPING_LIST_DATA", new JSONArray().put(entry(1, "Full Cream Milk", "10.99", 72, 2))
                .put(entry(4, "Beef Stew", "59.99", -48, 1)).put(entry(5, "Bananas", "15.00", 20, 1)).toString()).commit();
        main = Device.launch(ActivityMain.class);
        // The drawer shows the number of entries, 3, not the item count.
        assertTrue(drawer().containsAll(Arrays.asList("Shopping List", "3")));
        tapRow(main, "Shopping List");
        assertTrue(Device.texts(main).containsAll(Arrays.asList("4", "P96.97", "2 x Full Cream Milk", "2 days left",
                "1 x Beef Stew", "Expired", "1 x Bananas", "Ends Today")));

        // The remove-expired action is shown because Beef Stew is expired.
        assertTrue(main.findViewById(R.id.action_remove_expired).isShown());
        shadowOf(main).clickMenuItem(R.id.action_remove_expired);
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        // Without Beef Stew: 2+1 = 3 items and 21.98 + 15.00 = 36.98.
        assertTrue(Device.texts(main).containsAll(Arrays.asList("3", "P36.98")));
        assertFalse(Device.texts(main).contains("1 x Beef Stew"));
        assertTrue(drawer().containsAll(Arrays.asList("Shopping List", "2")));
        // The list is reopened because drawer() left the drawer open.
        tapRow(main, "Shopping List");

        shadowOf(main).clickMenuItem(R.id.action_share_shopping_list);
        assertTrue(shared(main).contains("Total Items : 3\nGRAND TOTAL : P36.98"));

        assertEquals(Arrays.asList("Edit quantity", "Remove from Shopping List", "Share", "Rate"), openMenu(main, "1 x Bananas"));
        tapMenu("Edit quantity");
        // One plus click from 1 gives 2 Bananas: 2+2 = 4 items and 21.98 + 30.00 = 51.98.
        ShadowDialog.getLatestDialog().findViewById(R.id.plus_button).performClick();
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Device.texts(main).containsAll(Arrays.asList("2 x Bananas", "4", "P51.98")));

        openMenu(main, "2 x Bananas");
        tapMenu("Remove from Shopping List");
        // Removing asks for confirmation under the same title as the menu entry.
        assertEquals("Remove from Shopping List", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, ShoppingUtils.getShoppingList(main).length());
        assertFalse(Device.texts(main).contains("2 x Bananas"));

        // Tapping a listed row opens the deal's screen with its price.
        tapRow(main, "2 x Full Cream Milk");
        assertTrue(Device.texts(Device.follow()).contains("P 10.99"));
        Device.back();
        shadowOf(main).clickMenuItem(R.id.action_clear_shopping_list);
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, ShoppingUtils.getShoppingList(main).length());
        assertTrue(main.findViewById(R.id.empty_image).isShown());
        // Reads the fragment's menu item fields directly to check that clear and share are turned
        // off on an empty list.
        ShoppingListFragment list = (ShoppingListFragment) screen(main);
        assertFalse(list.clearItem.isEnabled() || list.shareItem.isEnabled());
        assertFalse(drawer().contains("1"));

        // filled again elsewhere while the screen was paused, the list gets its actions back
        prefs().edit().putString("BL_SHOPPING_LIST_DATA", new JSONArray().put(entry(4, "Beef Stew", "59.99", -48, 1)).toString()).commit();
        // The single seeded entry is expired, so after the resume all three actions are expected
        // back.
        Device.controller().pause().resume();
        assertTrue(list.clearItem.isEnabled() && list.shareItem.isEnabled() && list.removeExpiredItem.isVisible());
    }

    /** Sharing an item sends its share data under a header with the user's name. */
    @Test
    public void shareSendsTheItemUnderTheUsersName() {
        openHome();
        // The name is set after launch, so the share header is expected to read it when Share is
        // tapped.
        prefs().edit().putString("BL_DISPLAY_NAME", "Thabo").commit();
        openMenu(main, "Fresh Friday");
        tapMenu("Share");
        assertTrue(shared(main).startsWith("\nThabo would like to share the following -\n\nFresh Friday at Choppies Main Mall"));
    }
}
