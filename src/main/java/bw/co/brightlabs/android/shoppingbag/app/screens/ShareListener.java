/*
 * Shares a promotion or special when its share box is tapped, passing shareItem an Offer built
 * from the fragment's data at tap time.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.Offer;

class ShareListener implements View.OnClickListener
{
	final ListItemFragment fragment;
	
	ShareListener(ListItemFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view)
	{
		ShoppingUtils.shareItem(fragment.getActivity(), new Offer(fragment.data));
	}
}
