/*
 * Inherits all behaviour of ActivityLoading and adds no members.
 */
package bw.co.brightlabs.android.shoppingbag.app.activities;

public class ActivityFadingActionBar extends ActivityLoading {
}
