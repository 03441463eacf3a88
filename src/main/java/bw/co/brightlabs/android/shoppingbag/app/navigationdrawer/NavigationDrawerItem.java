/*
 * Holds what one drawer row shows: a title, an icon resource, whether a border is drawn and a
 * count that the adapter displays only when above zero.
 */
package bw.co.brightlabs.android.shoppingbag.app.navigationdrawer;

public class NavigationDrawerItem {

	final NavigationDrawerFragment fragment;
	
	String title;
	
	int iconResId;
	
	boolean showBorder;
	
	int count;
	
	/**
	 * The shorter constructors default to no border and a count of 0, which hides the badge.
	 */
	NavigationDrawerItem(NavigationDrawerFragment fragment, String title, int iconResId) {
		this.fragment = fragment;
		this.title = title;
		this.iconResId = iconResId;
		this.count = 0;
		this.showBorder = false;
	}
	
	NavigationDrawerItem(NavigationDrawerFragment fragment, String title, int iconResId, boolean showBorder) {
		this.fragment = fragment;
		this.title = title;
		this.iconResId = iconResId;
		this.showBorder = showBorder;
		this.count = 0;
	}
	
	/**
	 * Only the shopping list row uses this form, passing the shopping list length as count.
	 */
	NavigationDrawerItem(NavigationDrawerFragment fragment, String title, int iconResId, boolean showBorder, int count) {
		this.fragment = fragment;
		this.title = title;
		this.iconResId = iconResId;
		this.showBorder = showBorder;
		this.count = count;
	}
	
	public String getTitle() {
		return title;
	}
}
