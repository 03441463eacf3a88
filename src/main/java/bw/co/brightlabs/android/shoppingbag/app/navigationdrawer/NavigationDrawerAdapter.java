/*
 * Renders the navigation drawer rows: getView takes the NavigationDrawerItem at a position, reuses
 * or inflates a navigation_drawer_listitem row, and fills its title, icon, optional border and
 * count badge through a NavigationDrawerViewHolder.
 */
package bw.co.brightlabs.android.shoppingbag.app.navigationdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter {

	protected final Context context;
	
	/**
	 * The same list handed to the superclass; refreshShoppingListItem replaces its index 2 in
	 * place to update the shopping list count.
	 */
	protected List items;
	
	protected int layoutResId;
	
	public NavigationDrawerAdapter(Context context, List items) {
		super(context, R.layout.navigation_drawer_listitem, items);
		this.context = context;
		layoutResId = R.layout.navigation_drawer_listitem;
		this.items = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavigationDrawerItem item = (NavigationDrawerItem)getItem(position);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused; otherwise one is inflated without attaching it, since the
		// ListView adds it to parent itself.
		if(convertView == null) {
			convertView = layoutInflater.inflate(layoutResId, parent, false);
		}
		
		NavigationDrawerViewHolder viewHolder = new NavigationDrawerViewHolder(this);
		if(convertView != null) {
			viewHolder.title = (TextView)convertView.findViewById(R.id.nav_title);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.nav_icon);
			viewHolder.border = (ViewGroup)convertView.findViewById(R.id.nav_border);
			viewHolder.count = (TextView)convertView.findViewById(R.id.nav_count);
			
			// hide border
			viewHolder.border.setVisibility(View.GONE);
			// hide count
			viewHolder.count.setVisibility(View.GONE);
						
			// Border and count are hidden just above because a recycled row may still show them
			// from its previous item; they reappear only when this item asks.
			viewHolder.title.setText(item.title);
			viewHolder.icon.setImageResource(item.iconResId);
			if(item.showBorder) {
				viewHolder.border.setVisibility(View.VISIBLE);
			}
			// A count of 0 or less keeps the badge hidden; a count of 3 shows "3".
			if(item.count > 0) {
				viewHolder.count.setVisibility(View.VISIBLE);
				viewHolder.count.setText(item.count+"");
			}
		}
		
		return convertView;
	}
}
