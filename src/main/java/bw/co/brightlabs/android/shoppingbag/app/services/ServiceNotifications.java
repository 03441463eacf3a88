package bw.co.brightlabs.android.shoppingbag.app.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityMain;
import bw.co.brightlabs.android.shoppingbag.app.items.BasketOffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the work happens in onCreate: it checks at most once a day, reschedules itself, then stops.
 * A start while the service is still running does not repeat the check.
 */
public class ServiceNotifications extends Service {

	void scheduleAlarm() {
		// schedule the next check
		Intent serviceIntent = new Intent(this, ServiceNotifications.class);
		// The fixed request code with FLAG_CANCEL_CURRENT replaces any earlier alarm intent, so
		// only one check stays pending.
		PendingIntent servicePendingIntent = PendingIntent.getService(this, 
				131313, 
				serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		// RTC does not wake the device; the check runs at the first wake after one day has passed.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + ShoppingUtils.millisPerDay, servicePendingIntent);
		
		ShoppingUtils.logError("Notifications alarm set");
	}
	
	/**
	 * Tapping opens ActivityMain on drawer position 2, the Shopping List, which
	 * NavigationDrawerFragment.onStart reads. Both notifications use request code 0 with
	 * FLAG_UPDATE_CURRENT, so they share one PendingIntent.
	 */
	void showNotification(int notificationId, String title, String contentText, String tickerText) {
		// create the intent
		Intent activityIntent = new Intent(this, ActivityMain.class);
		// create the intent bundle
		Bundle activityIntentExtras = new Bundle();
		// open the shopping list item of the navigation drawer
		activityIntentExtras.putInt("bw.co.brightlabs.android.shoppingbag.NAV_DRAWER_POSITION_EXTRA", 2);
    	// put the extra in the intent
    	activityIntent.putExtra("bw.co.brightlabs.android.shoppingbag.NAV_DRAWER_INTENT_EXTRA", activityIntentExtras);
		// create the pending intent
		PendingIntent pendingActivityIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// create the notification builder
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
		.setAutoCancel(true)
	        .setContentIntent(pendingActivityIntent)
	        .setContentTitle(title)
	        .setContentText(contentText)
	        .setSmallIcon(R.drawable.ic_notification)
	        .setTicker(tickerText)
	        .setDefaults(Notification.DEFAULT_SOUND)
	        .setWhen(System.currentTimeMillis());
		
		// get build the notification
		Notification notification = notificationBuilder.build();
		
		// post the notification
		NotificationManager notificationManager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
		// Reposting with the same id replaces the earlier notice. 111111 and 111112 differ, so
		// both notices can show at once.
		notificationManager.notify(notificationId, notification);
		
		ShoppingUtils.logError("Notification sent.");
	}
	
	void checkShoppingList() {
		int itemsExpiredCount = 0;
        int itemsAboutToExpireCount = 0;
        
        // get preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Each entry is parsed on its own; a malformed entry is logged and skipped.
        JSONArray cachedShoppingList = ShoppingUtils.getShoppingList(this);
        // get the number of items in the shopping list
        int shoppingListCount = cachedShoppingList.length();
        		
        if(shoppingListCount > 0) {
        	for(int i = 0; i < shoppingListCount; ++i) {
        		try {
	        		// get the shopping list item
	        		JSONObject cachedShoppingItem = new JSONObject(cachedShoppingList.getString(i));
	        		// create the basket offer item
	        		BasketOffer basketOffer = new BasketOffer(cachedShoppingItem);
	        		// check the promo and set the alert if includes
	        		if(basketOffer.isExpired()) {
	        			++itemsExpiredCount;
	        		}
	        		// The checks are separate, so one item can count toward both totals.
	        		if(basketOffer.isAboutToExpire()) {
	        			++itemsAboutToExpireCount;
	        		}
        		} catch(JSONException e) {
        			ShoppingUtils.logError(e.getMessage());
        		}
        	}
        }
		
		// get the user name to display in the notification
		String displayName = sp.getString("BL_DISPLAY_NAME", null);
        // The greeting, "Hi <name>, ", is added only when a name is set and differs from the
        // default display name.
        String niceDisplayName = displayName != null && 
        		!displayName.equalsIgnoreCase(getResources()
        				.getString(R.string.pref_default_display_name)) ? "Hi " + displayName + ", " : "";
		
		if(itemsExpiredCount > 0) {
        	// show expired items notification
        	String itemWord = "item";
        	String notificationTitleEnds = "has";
        	// One item gives "1 item expired" and "has"; three give "3 items expired" and "have".
        	if(itemsExpiredCount > 1) {
        		itemWord = "items";
        		notificationTitleEnds = "have";
        	}
        	String notificationTitle = itemsExpiredCount + " " + itemWord + " expired";
        	String notificationText = niceDisplayName + itemsExpiredCount + " " + itemWord + 
        			" in your Shopping List " + notificationTitleEnds + " expired.";
        	String notificationTickerText = "Promotion has ended";
			showNotification(111111, notificationTitle, notificationText, notificationTickerText);
        }
        
        if(itemsAboutToExpireCount > 0) {
        	// show about to expired items notification
        	String itemWord = "item";
        	String notificationTitleEnds = "is";
        	if(itemsAboutToExpireCount > 1) {
        		itemWord = "items";
        		notificationTitleEnds = "are";
        	}
        	String notificationTitle = "Have you done your shopping yet?";
        	String notificationText = niceDisplayName + itemsAboutToExpireCount + " " + itemWord + 
        			" in your Shopping List " + notificationTitleEnds + " about to expire.\n" + notificationTitle;
        	String notificationTickerText = "Promotion about to end.";
			showNotification(111112, notificationTitle, notificationText, notificationTickerText);
        }
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		ShoppingUtils.logError("Notifications service started.");
		
		/* check if the notifications preference set by the user allows
         * them to receive notifications. If so, check the shopping 
         * list and post notifications if necessary
         */
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference counts as enabled.
        if(sp.getBoolean("BL_NOTIFICATIONS_ENABLED", true)) {
        
	        // check when the shopping list was last checked
	        Long lastNotificationsCheckTime = sp.getLong("BL_NOTIFICATIONS_LAST_CHECK_TIME", 0L);
	        // The stored time defaults to 0, so the first run always checks. The alarm is
	        // rescheduled whichever branch runs.
	        if((System.currentTimeMillis() - lastNotificationsCheckTime) >= ShoppingUtils.millisPerDay) {
	        	
	        	checkShoppingList();
	        	
	        	// reset the last check time
	        	SharedPreferences.Editor edit = sp.edit();
	        	// Stored only after a check has run, so skipped runs do not push back the next
	        	// check.
	        	edit.putLong("BL_NOTIFICATIONS_LAST_CHECK_TIME", System.currentTimeMillis());
	        	edit.apply();
	        } else {
	        	ShoppingUtils.logError("Notification time hasn't expired yet.");
	        }
        } else {
        	ShoppingUtils.logError("Notifications are disabled.");
        }
        
        // schedule the next check
        scheduleAlarm();
        
        // stop service
        stopSelf();
	}
}
