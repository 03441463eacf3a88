/*
 * Carries the four row views that NavigationDrawerAdapter.getView looks up by id and fills for one
 * item.
 */
package bw.co.brightlabs.android.shoppingbag.app.navigationdrawer;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class NavigationDrawerViewHolder {

	TextView title;
	
	ImageView icon;
	
	TextView count;
	
	ViewGroup border;
	
	final NavigationDrawerAdapter adapter;
	
	protected NavigationDrawerViewHolder(NavigationDrawerAdapter adapter) {
		this.adapter = adapter;
	}
}
