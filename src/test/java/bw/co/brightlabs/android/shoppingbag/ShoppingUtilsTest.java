/*
 * Checks ShoppingUtils' distance and expiry text and the expired and ending-soon states of offers
 * built from JSON. Times come from the system clock, so each case sits an hour or more away from a
 * boundary.
 */
package bw.co.brightlabs.android.shoppingbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import bw.co.brightlabs.android.shoppingbag.app.items.BasketOffer;
import bw.co.brightlabs.android.shoppingbag.app.items.ExpiringOffer;

/** The rules the lists and details rest on: distances, days left and the basket states. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingUtilsTest {
    /**
     * One hour in milliseconds, the unit Date and System.currentTimeMillis use; deal() divides by
     * 1000 to get the seconds that date_end holds.
     */
    static final long HOUR = 3600 * 1000L;

    @Test
    public void distancesFollowTheChosenUnit() {
        Context context = RuntimeEnvironment.getApplication();
        // 2358 read as metres is 2.358 km, shown to one decimal as 2.4; a negative distance shows
        // nothing.
        assertEquals("2.4 km", ShoppingUtils.formatDistance("2358", context));
        assertEquals("", ShoppingUtils.formatDistance("-1", context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("BL_DISTANCE_SCALE", "2").commit();
        // With the scale preference at "2" the same value is shown in miles: 2358 / 1609.344 ≈
        // 1.47, rounded to 1.5.
        assertEquals("1.5 ml", ShoppingUtils.formatDistance("2358", context));
    }

    @Test
    public void daysLeftCountWholeDays() {
        long now = System.currentTimeMillis();
        assertEquals("Expired", ShoppingUtils.formatExpiry(new Date(now - HOUR)));
        assertEquals("Ends Today", ShoppingUtils.formatExpiry(new Date(now + 23 * HOUR)));
        // Partial days are dropped: 47 hours is 1.96 days and shows as 1, 73 hours shows as 3, and
        // anything under 24 hours ends today.
        assertEquals("1 day left", ShoppingUtils.formatExpiry(new Date(now + 47 * HOUR)));
        assertEquals("3 days left", ShoppingUtils.formatExpiry(new Date(now + 73 * HOUR)));
    }

    static ExpiringOffer deal(long hours) throws Exception {
        return new ExpiringOffer(new org.json.JSONObject().put("type", "deal")
                .put("date_end", Long.toString((System.currentTimeMillis() + hours * HOUR) / 1000)));
    }

    @Test
    public void basketStatesTellExpiredFromEndingSoon() throws Exception {
        assertTrue(deal(-1).isExpired());
        // The ending-soon cut lies between 47 and 49 hours ahead, so at about two days.
        assertTrue(deal(47).isAboutToExpire());
        assertFalse(deal(49).isAboutToExpire());
        assertEquals(R.drawable.ic_basket_out_expired, deal(-1).getBasketIcon(true));
        assertEquals(R.drawable.ic_basket_in_about_to_expire_small,
                new BasketOffer(deal(20).getJson(), 1).getSmallBasketIcon());
    }
}
