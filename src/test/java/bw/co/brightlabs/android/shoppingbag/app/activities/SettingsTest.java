/*
 * Opens ActivitySettings on a phone-sized screen and on an xlarge one, and drives its preferences
 * the way a user would, through row taps, list dialogs and raw touch events. Each change is
 * checked twice: in the summaries shown on screen, and in the stored preferences or the static
 * currency prefix. The phone test ends by relaunching ActivityMain, to show the prefix is read
 * back from preferences.
 */
package bw.co.brightlabs.android.shoppingbag.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import bw.co.brightlabs.android.shoppingbag.Device;
import bw.co.brightlabs.android.shoppingbag.ServerTestBase;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTestBase {
    /** The prefix is the app's static state, which outlives a test. */
    @After
    public void restorePrefix() {
        ShoppingUtils.prefix = "P";
    }

    /**
     * Taps the preference row, then clicks the dialog's list item whose text equals entry; entry
     * must be one of the shown texts, since its index among them is the position clicked.
     */
    static void choose(Activity settings, String preference, String entry) {
        tapRow(settings, preference);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> entries = Device.texts(dialog.getListView());
        dialog.getListView().performItemClick(null, entries.indexOf(entry), 0);
        Device.settle();
    }

    /** A finger's tap on a list row, which the list passes on only to a row that can be selected. */
    static void touch(View row) {
        View list = (View) row.getParent();
        // x is half the row's width, which takes the row to start at the list's left edge; y is
        // the row's middle in the list's coordinates.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, at the same point: a plain tap rather than a long
        // press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click the list posts after the up run before the caller checks the result.
        Device.advance(500);
    }

    /**
     * One list on a phone under its title, whose summaries follow the values; the country
     * sets the currency, which outlives a restart and cannot be chosen on its own.
     */
    @Test
    public void phoneSettingsFollowTheirValues() {
        Activity settings = Device.launch(ActivitySettings.class);
        assertEquals("Settings", settings.getActionBar().getTitle());
        List<String> texts = Device.texts(settings);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Display name", "John Smith", "Locale", "Country",
                "Botswana", "Pula (P)", "Search Options", "km", "20 km", "About", "Version: 1.5")));

        tapRow(settings, "Display name");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Thabo");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle();
        choose(settings, "Country", "South Africa");
        // A raw touch rather than tapRow, because a row that cannot be selected must not react to
        // a finger.
        touch(rowShowing(settings, "Currency"));
        // The currency row opens no dialog; the latest dialog is still the country list, now
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        choose(settings, "Distance unit", "miles");
        choose(settings, "Search radius", "5");
        // Tapping the checkbox row turns notifications off, as the stored false shows.
        tapRow(settings, "Expiry notifications");

        texts = Device.texts(settings);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Thabo", "South Africa", "Rand (R)", "miles", "5 miles")));
        // Choosing South Africa changed both the static prefix and the stored symbol.
        assertEquals("R", ShoppingUtils.prefix);
        assertEquals("R", prefs().getString("BL_CURRENCY_SYMBOL", null));
        assertFalse(prefs().getBoolean("BL_NOTIFICATIONS_ENABLED", true));

        ShoppingUtils.prefix = "P"; // a new process
        Device.launch(ActivityMain.class);
        assertEquals("R", ShoppingUtils.prefix);
    }

    /** On an xlarge screen the headers open their fragments. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void xlargeSettingsOpenTheirHeaders() {
        Activity settings = Device.launch(ActivitySettings.class);
        assertTrue(Device.texts(settings).containsAll(Arrays.asList("General", "Locale", "Search Options", "About")));
        tapRow(settings, "About");
        assertTrue(Device.texts(settings).contains("Version: 1.5"));
    }
}
