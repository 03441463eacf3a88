/*
 * Robolectric tests of ServiceNotifications. Each test seeds preferences with a display name, the
 * notifications switch and a shopping list, creates the service, and inspects what the shadow
 * NotificationManager and AlarmManager recorded. The first test also runs the service a second
 * time on the same day to show that nothing new is posted while a next check stays scheduled, and
 * it follows the expired notification's tap intent into ShoppingListFragment. The second test
 * shows that when switched off, nothing is posted but the alarm is still set.
 */
package bw.co.brightlabs.android.shoppingbag.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import bw.co.brightlabs.android.shoppingbag.Device;
import bw.co.brightlabs.android.shoppingbag.ServerTestBase;
import bw.co.brightlabs.android.shoppingbag.app.screens.ShoppingListFragment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends ServerTestBase {
    static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    static String text(Notification notification, String key) {
        // Reads a field the notification was built with, such as Notification.EXTRA_TITLE or
        // EXTRA_TEXT, from its extras.
        return notification.extras.getCharSequence(key).toString();
    }

    /** Expired and ending items are told once a day, the next check is set, and a tap opens the list. */
    @Test
    public void expiringItemsAreToldOnceADay() throws Exception {
        // Two of the four entries, Beef Stew and Bread, have negative fourth arguments, which
        // matches the "2 items expired" count asserted below.
        prefs().edit().putString("BL_DISPLAY_NAME", "Thabo").putString("BL_SHOPPING_LIST_DATA", new JSONArray()
                .put(entry(4, "Beef Stew", "59.99", -48, 1)).put(entry(2, "Bread", "8.50", -1, 1))
                .put(entry(5, "Bananas", "15.00", 20, 1)).put(entry(1, "Milk", "10.99", 72, 2)).toString()).commit();
        // Creating the service is enough to run the check; no start command is sent.
        Robolectric.buildService(ServiceNotifications.class).create();

        // The expired notice and the shopping reminder are looked up by their ids, 111111 and
        // 111112.
        Notification expired = notifications().getNotification(111111);
        assertEquals("2 items expired", text(expired, Notification.EXTRA_TITLE));
        assertEquals("Hi Thabo, 2 items in your Shopping List have expired.", text(expired, Notification.EXTRA_TEXT));
        assertEquals("Have you done your shopping yet?", text(notifications().getNotification(111112), Notification.EXTRA_TITLE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The next check is expected at least 23 hours ahead.
        assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis() + 23 * 3600 * 1000L);

        // After clearing, a second run on the same day posts nothing, yet it still schedules an
        // alarm.
        manager().cancelAll();
        Robolectric.buildService(ServiceNotifications.class).create();
        assertEquals(0, notifications().size());
        assertTrue(alarms().getNextScheduledAlarm() != null);

        // The tap intent, launched as an activity, lands on the Shopping List screen.
        assertTrue(screen(Device.launch(shadowOf(expired.contentIntent).getSavedIntent())) instanceof ShoppingListFragment);
    }

    @Test
    public void switchedOffNothingIsTold() throws Exception {
        // With the switch off, an expired entry still posts nothing, but the next check is
        // scheduled anyway.
        prefs().edit().putBoolean("BL_NOTIFICATIONS_ENABLED", false)
                .putString("BL_SHOPPING_LIST_DATA", new JSONArray().put(entry(4, "Beef Stew", "59.99", -48, 1)).toString()).commit();
        Robolectric.buildService(ServiceNotifications.class).create();
        assertEquals(0, notifications().size());
        assertTrue(alarms().getNextScheduledAlarm() != null);
        assertNull(notifications().getNotification(111111));
    }
}
